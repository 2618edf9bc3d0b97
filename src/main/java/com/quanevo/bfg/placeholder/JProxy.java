/*
 * Static helpers that other code calls for platform services. They build storage paths for the
 * main data file, check files and network state, and pass rating, purchase, ad, page and screen
 * requests to the single GameActivity instance. They also send analytics events to both Flurry and
 * Firebase. Every method goes through App.getApp() or GameActivity.getGameActivity(), so those
 * instances must exist before any call. One static field caches the external resources folder once
 * it is found, so later calls skip the storage scan. Work that touches views is posted with
 * runOnUiThread.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.FirebaseWrapper;
import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;
import com.quanevo.bfg.placeholder.utils.ImageGallery;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class JProxy {
    /**
     * Overwritten on every getDocumentsPath call; nothing else in this class reads it.
     */
    public static String m_srDocumentsPath = "";
    /**
     * Cache for getExternalResourcesPath. An empty value means no storage with the data file has
     * been found yet, so the next call scans again.
     */
    public static String m_srExternalResourcesPath = "";

    public static String getDocumentsPath()
    {
        // Rebuilt on each call from the primary external storage root plus android/obb/<package
        // name>.
        m_srDocumentsPath = Environment.getExternalStorageDirectory().toString() + "/android/obb/" + App.getApp().getPackageName();

        return m_srDocumentsPath;
    }

    public static String getMainObbFileName()
    {
        // Stays empty if the package lookup below throws, and that empty value is returned.
        String srFileName = "";

        try {
            App app = App.getApp();
            PackageManager pm = app.getPackageManager();
            String srPackageName = app.getPackageName();
            int version = pm.getPackageInfo(srPackageName, 0).versionCode;
            // The name always uses the fixed 14.
            String srObbVersion = Integer.toString(14);
            String srExt = ".obb";

            ObbProvider.ObbProviderType obbProviderType = ObbProvider.getObbProviderType();

            if(obbProviderType == ObbProvider.ObbProviderType.INTERNAL_APK) {
                srExt = ".jet";
            }

            // With package a.b.c, EXTERNAL and GOOGLE give main.14.a.b.c.obb. INTERNAL_APK
            // replaces the dots before the extension is added, giving main_14_a_b_c.jet, so the
            // dot of .jet survives.
            srFileName = "main." + srObbVersion + "." + srPackageName;

            if(obbProviderType == ObbProvider.ObbProviderType.INTERNAL_APK) {
                srFileName = srFileName.replace('.', '_');
            }

            srFileName += srExt;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return srFileName;
    }

    public static String getExternalResourcesPathMainObb()
    {
        String srResult = "";

        // INTERNAL_APK yields the bare file name, while EXTERNAL and GOOGLE yield a full path
        // under the primary storage's obb folder. Any other provider type leaves the result empty.
        ObbProvider.ObbProviderType obbProviderType = ObbProvider.getObbProviderType();

        if(obbProviderType == ObbProvider.ObbProviderType.INTERNAL_APK)
        {
            srResult = JProxy.getMainObbFileName();
        }
        else if(obbProviderType == ObbProvider.ObbProviderType.EXTERNAL || obbProviderType == ObbProvider.ObbProviderType.GOOGLE)
        {
            App app = App.getApp();
            String srObbFileName = JProxy.getMainObbFileName();
            srResult = Environment.getExternalStorageDirectory().toString() + "/android/obb/" + app.getPackageName() +  "/" + srObbFileName;
        }

        return srResult;
    }

    public static String getExternalImagesPath()
    {
        String srSdcardPath = Environment.getExternalStorageDirectory().toString();
        // mkdir creates only one level, so Pictures must exist before its subfolder can be made.
        // The result of mkdir is not checked.
        File folder = new File(srSdcardPath + "/Pictures");

        if (!folder.exists()) {
            folder.mkdir();
        }

        folder = new File(srSdcardPath + "/Pictures/Labyrinths of World: Jungle");

        if (!folder.exists()) {
            folder.mkdir();
        }

        // The trailing slash lets callers append a file name directly.
        return srSdcardPath + "/Pictures/Labyrinths of World: Jungle" + "/";
    }

    public static void setImageToGallery(String filePath, byte [] pImageData, int nImageDataSize)
    {
        // The path and the byte array are captured by reference and used later on the UI thread,
        // so the caller must not reuse the array before the gallery call runs.
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                ImageGallery.setImageToGallery(filePath, pImageData, nImageDataSize);
            }
        });
    }

    public static boolean checkIfFileExist(String filePath)
    {
        File f = new File(filePath);
        // A directory at that path counts as missing.
        return f.exists() && !f.isDirectory();
    }

    public static String getExternalResourcesPath()
    {
        // Once a folder is cached it is returned without checking that the file is still there.
        if(!m_srExternalResourcesPath.isEmpty())
        {
            return m_srExternalResourcesPath;
        }

        App app = App.getApp();
        String srResourcesPath = "";
        String srPackageName = app.getPackageName();
        String srMainDataFile = "1024.pak";

        List<StorageUtils.StorageInfo> arrStorages = StorageUtils.getStorageList();
        // Storages are tried in list order, and the first one whose android/obb/<package> folder
        // holds 1024.pak wins. If none match, the cache stays empty and an empty string is
        // returned.
        for(int i = 0; i < arrStorages.size(); i++)
        {
            srResourcesPath = arrStorages.get(i).path + "/android/obb/" + srPackageName;

            if(checkIfFileExist(srResourcesPath + "/" + srMainDataFile))
            {
                m_srExternalResourcesPath = srResourcesPath;
                break;
            }
        }

        return m_srExternalResourcesPath;
    }

    public static String getSystemInfo()
    {
        // Builds a multi-line report. A property that System.getProperty does not know appears as
        // the text null through string concatenation.
        String info = "System info:";
        info += "\nOS vendor: " + System.getProperty("java.vendor");
        info += "\nOS vendor url: " + System.getProperty("java.vendor.url");
        info += "\nOS name: " + System.getProperty("os.name");
        info += "\nOS architecture: " + System.getProperty("os.arch");
        info += "\nOS kernel version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
        info += "\nOS codename : " + Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
        info += "\nOS API Level: " + Build.VERSION.SDK_INT;
        info += "\nManufacturer: " + Build.MANUFACTURER;
        info += "\nDevice: " + Build.DEVICE;
        info += "\nModel (Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";

        return info;
    }
    
    public static AssetManager getAssetManager()
    {
        return GameActivity.getGameActivity().getAssets();
    }

    public static boolean hasConnection()
    {
        ConnectivityManager cm = (ConnectivityManager)App.getApp().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Checks Wi-Fi, then mobile, then the active network, and returns true on the first
        // connected one. Each lookup may be null when the device lacks that network type.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    public static void ShowMoreGames() {
        try {
            if (hasConnection()) {
                // fetchAndActivate returns before its fetch completes, so getString below reads
                // whatever values are already active.
                FirebaseWrapper.mFirebaseRemoteConfig.fetchAndActivate();

                GameActivity.getGameActivity().showMoreGames2(FirebaseWrapper.mFirebaseRemoteConfig.getString("more_games_2_url_ek3_f2p"));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMoreGames(String srURL)
    {
       GameActivity.getGameActivity().showMoreGames(srURL);
    }

    public static void ExitGame()
    {
        GameActivity.getGameActivity().ExitGame();
    }

    public static void rateDialog()
    {
        GameActivity.getGameActivity().rateDialog();
    }

    public static void rateGame()
    {
        GameActivity.getGameActivity().rateApp();
    }

    public static void sendMail(String srURL)
    {
        GameActivity.getGameActivity().sendMail(srURL);
    }

    public static void showPage(String srURL)
    {
        GameActivity.getGameActivity().showPage(srURL);
    }

    public static void showDominiAppPage(String srPageName)
    {
        GameActivity.getGameActivity().showDominiAppPage(srPageName);
    }

    public static boolean isUnlocked()
    {
        return GameActivity.getGameActivity().m_bIsUnlocked;
    }

    public static boolean isAppRated()
    {
        return GameActivity.getGameActivity().isAppRated();
    }

    public static void unlockGame()
    {
        GameActivity.getGameActivity().unlockGame();
    }

    public static void saveUnlockState()
    {
        GameActivity.getGameActivity().saveUnlockState();
    }

    public static void requestPurchaseItemInfo(String srQueue)
    {
        // srQueue is a semicolon-separated list of product ids. StringTokenizer skips empty
        // tokens, so "a;;b;" gives [a, b], and an empty string requests an empty array.
        StringTokenizer st = new StringTokenizer(srQueue, ";");
        ArrayList<String> tmpArrProductIds = new ArrayList<String>(st.countTokens());

        while (st.hasMoreTokens())
        {
            tmpArrProductIds.add(st.nextToken());
        }

        String[] arrProductIds = new String[tmpArrProductIds.size()];
        // toArray fills the presized array, so its length equals the token count.
        arrProductIds = tmpArrProductIds.toArray(arrProductIds);

        GameActivity.getGameActivity().getBillingService().requestDetails(arrProductIds);
    }

    static public void startPurchaseItem(String srProductId, String srQueue, String paramName1, String paramValue1)
    {
        GameActivity.getGameActivity().getBillingService().purchase(srProductId, "");
    }

    static public void consumePurchaseItem(String srPurchaseToken)
    {
        GameActivity.getGameActivity().getBillingService().consume(srPurchaseToken);
    }

    static public void showVideoAds()
    {
        GameActivity.getGameActivity().getVideoAdsManager().showVideoAds();
    }

    static public void DisableSleepTimer()
    {
        // Keep-screen-on is a view flag, so it is set on the UI thread. EnableSleepTimer below
        // clears it the same way.
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.getGameActivity().mView.setKeepScreenOn(true);
            }
        });
    }

    static public void EnableSleepTimer()
    {
        GameActivity.getGameActivity().runOnUiThread(new Runnable() {
            public void run() {
                GameActivity.getGameActivity().mView.setKeepScreenOn(false);
            }
        });
    }

    static public String getSystemLanguage()
    {
        // Only the language code of the default locale is returned, without region.
        return Locale.getDefault().getLanguage();
    }

    public static void showVirtualKeyboard(Boolean bShow)
    {
        InputMethodManager imm = (InputMethodManager)App.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Showing forces the soft input on through toggleSoftInput. Hiding uses the window token
        // of GameActivity's currently focused view, or of its window when no view holds focus.
        if(bShow)
        {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        else
        {
            View focus = GameActivity.getGameActivity().getCurrentFocus();
            imm.hideSoftInputFromWindow((focus != null ? focus : GameActivity.getGameActivity().getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    public static void sendFlurry(String srTapName) {

        // Each tap is logged twice: once to Flurry by name, and once to Firebase as SELECT_CONTENT
        // with the name in the item id, category and name fields.
        FlurryAgent.logEvent(srTapName);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(FirebaseAnalytics.Param.ITEM_ID, srTapName);
        params.put(FirebaseAnalytics.Param.ITEM_CATEGORY, srTapName);
        params.put(FirebaseAnalytics.Param.ITEM_NAME, srTapName);
        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "game");

        AnalyticsWrapper.sendEvent(GameActivity.getGameActivity(), FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static void sendFlurry(String srTapName, String srParamName, String srParamValue) {
        // Flurry gets a one-entry map. For Firebase, the tap name, parameter name and parameter
        // value go into item id, category and name respectively.
        Map<String, String> flurryParamValue = new HashMap<String, String>();

        flurryParamValue.put(srParamName, srParamValue);
        FlurryAgent.logEvent(srTapName, flurryParamValue);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(FirebaseAnalytics.Param.ITEM_ID, srTapName);
        params.put(FirebaseAnalytics.Param.ITEM_CATEGORY, srParamName);
        params.put(FirebaseAnalytics.Param.ITEM_NAME, srParamValue);
        params.put(FirebaseAnalytics.Param.CONTENT_TYPE, "game");

        AnalyticsWrapper.sendEvent(GameActivity.getGameActivity(), FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static void sendAnalyticsJson(String eventName, String paramsJson){
        try {
            SessionEvent event = new SessionEvent(eventName);
            // paramsJson must be a JSON object. Malformed text throws here, which is printed, and
            // no event is sent.
            JSONObject jsonData = new JSONObject(paramsJson);
            JSONArray keys = jsonData.names();

            // names() is null for an empty object, so {} sends the event with no added params.
            if(keys != null) {
                for (int i = 0; i < keys.length (); ++i) {
                    String key = keys.getString (i);

                    // Values are passed exactly as JSONObject.get returns them, so nested objects
                    // and arrays arrive as org.json types.
                    event.addParam(key, jsonData.get(key));
                }
            }
            event.sendEvent();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
