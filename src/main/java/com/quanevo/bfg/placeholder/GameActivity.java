/*
 * The launcher activity, where the game's native engine runs. It keeps the running instance and
 * the app's shared preferences for the static callers, holds the unlock state, the billing service
 * and the video ads, and opens the more-games screen, the rate dialog, the store, mail and web
 * pages. It sends FirstStartEvent on the app's first start only.
 */
package com.quanevo.bfg.placeholder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.ads.VideoAdsManager;
import com.quanevo.billing.BillingService;
import com.quanevo.bfg.placeholder.AppAnalytics.Events.FirstStartEvent;
import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.bfg.placeholder.UI.RateAppDialog;

public class GameActivity extends AppCompatActivity {
    private static GameActivity m_GameActivity;

    public static SharedPreferences m_SharedPreferences;
    public boolean m_bIsUnlocked = false;
    /**
     * Stands where the engine's surface is; it holds the focus for the soft keyboard.
     */
    public View mView;

    private BillingService m_BillingService = new BillingService();
    private VideoAdsManager m_VideoAdsManager = new VideoAdsManager();

    public static GameActivity getGameActivity()
    {
        return m_GameActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_GameActivity = this;
        m_SharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        mView = new View(this);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        setContentView(mView);
        mView.requestFocus();

        m_bIsUnlocked = m_SharedPreferences.getBoolean("is_unlocked", false);

        if (!m_SharedPreferences.getBoolean("first_start_sent", false)) {
            new FirstStartEvent().sendEvent();
            m_SharedPreferences.edit().putBoolean("first_start_sent", true).commit();
        }
    }

    public void showMoreGames2(String srURL)
    {
        showMoreGames(srURL);
    }

    public void showMoreGames(String srURL)
    {
        Intent intent = new Intent(this, MoreGames.class);
        intent.putExtra("URL", srURL);
        startActivity(intent);
    }

    public void ExitGame()
    {
        finish();
    }

    public void rateDialog()
    {
        // RateAppDialog raises never_rate_dialog when the player asks not to be asked again.
        if (m_SharedPreferences.getInt("never_rate_dialog", 0) > 0) {
            return;
        }

        runOnUiThread(new Runnable() {
            public void run() {
                new RateAppDialog().show(getSupportFragmentManager(), "rate_dialog");
            }
        });
    }

    public void rateApp()
    {
        showDominiAppPage(getPackageName());
        m_SharedPreferences.edit().putBoolean("app_rated", true).commit();
    }

    public boolean isAppRated()
    {
        return m_SharedPreferences.getBoolean("app_rated", false);
    }

    public void sendMail(String srURL)
    {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(srURL)));
    }

    public void showPage(String srURL)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(srURL)));
    }

    public void showDominiAppPage(String srPageName)
    {
        showPage("market://details?id=" + srPageName);
    }

    public void unlockGame()
    {
        m_bIsUnlocked = true;
    }

    public void saveUnlockState()
    {
        m_SharedPreferences.edit().putBoolean("is_unlocked", m_bIsUnlocked).commit();
    }

    public BillingService getBillingService()
    {
        return m_BillingService;
    }

    public VideoAdsManager getVideoAdsManager()
    {
        return m_VideoAdsManager;
    }
}
