/*
 * Activity that shows a page of other games in a WebView. The page address comes from the URL
 * intent extra, with a fixed fallback when the extra is missing or empty. Links clicked in the
 * page are routed by scheme: phone, messaging and mail links go to outside apps, intent links go
 * to a matching installed app or their browser fallback, store links go to a browser, and all
 * others load in the same WebView. A button closes the activity.
 */
package com.quanevo.bfg.placeholder.UI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevo.cc11.ext.R;

import java.net.URISyntaxException;

public class MoreGames extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while reading the extra or building the view is logged, and the activity
        // closes instead of staying open.
        try {
            String srMoreGamesURL = getIntent().getStringExtra("URL");

            initContent(srMoreGamesURL);
        } catch (Exception e) {
            Log.e("App", "Exception: " + Log.getStackTraceString(e));
            finish();
        }
    }

    protected void initContent(String srMoreGamesURL) {
        setContentView(R.layout.activity_more_games);

        WebView webView = findViewById(R.id.web_more);

        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A WebView cannot show these schemes, so they are handed to whichever app
                    // handles ACTION_VIEW for them; if none does, the click does nothing.
                    if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no app handles this scheme
                        }
                    } else if(url.startsWith("intent:")) {
                        view.stopLoading();

                        try
                        {
                        // The parsed intent is limited to browsable targets, and its component and
                        // selector are cleared so only its action, data and categories choose the
                        // app. If nothing resolves, the browser_fallback_url extra is opened when
                        // present; otherwise the click does nothing.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
                        {
                            startActivity(intent);
                        }
                        else
                        {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                            if (fallbackUrl != null) {
                                startBrowser(fallbackUrl);
                            }
                        }

                        } catch (URISyntaxException e) {
                            // malformed intent URL is ignored
                        }
                    } else if(url.startsWith("https://play.google.com")) {
                        // Store links are taken out of the WebView and opened through
                        // startBrowser.
                        view.stopLoading();
                        startBrowser(url);
                    } else {
                        view.loadUrl(url);
                    }

                    // Returning true for every URL stops the WebView from loading anything itself,
                    // which is why the final else branch calls loadUrl.
                    return true;
                }
            });


            // включаем поддержку JavaScript
            webView.getSettings().setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // указываем страницу загрузки
            if(srMoreGamesURL != null && !srMoreGamesURL.isEmpty()) {
                webView.loadUrl(srMoreGamesURL);
            } else {
                // Used when the URL extra is absent or empty.
                webView.loadUrl("https://games.example/promo-android-free/");
            }

        }

        // The title and button are wired only if the layout contains them.
        TextView title = findViewById(R.id.Title);
        if (title != null) {
            title.setText("Labyrinths of World: Jungle");
        }

        Button btnToGame = findViewById(R.id.to_game);
        if (btnToGame != null){
            btnToGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    private void startBrowser(String url) {
        // The URL is opened as a browsable ACTION_VIEW with no fixed component or selector, so the
        // system chooses the handling app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setComponent(null);
        browserIntent.setSelector(null);

        startActivity(browserIntent);
    }
}
