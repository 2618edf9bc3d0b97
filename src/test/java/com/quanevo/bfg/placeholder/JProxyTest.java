/*
 * Robolectric tests that drive the static JProxy calls against a running GameActivity and check
 * what each call leaves behind: paths built from external storage, saved image bytes, device
 * facts, started intents, the rate dialog and its stored counters, the saved unlock state, and
 * lines logged under the FirebaseAnalytics, BillingService and VideoAdsManager tags. setUp clears
 * JProxy's cached resources path and starts an activity before each test. The helpers idle the
 * main looper before they read started intents or the latest dialog, because some calls post their
 * work to the UI thread.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.quanevo.bfg.placeholder.UI.MoreGames;
import com.quanevo.cc11.ext.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JProxyTest {
    /**
     * start() replaces GameActivity's static instance and preferences, so after a restart this
     * field still points at the activity from setUp.
     */
    private GameActivity m_Activity;

    @Before
    public void setUp() {
        // JProxy keeps the resources path once it finds one, as the caching test shows; clearing
        // it makes each test search the storages again.
        JProxy.m_srExternalResourcesPath = "";
        m_Activity = start();
    }

    private static GameActivity start() {
        // setup() runs the activity through create, start and resume, so GameActivity.onCreate has
        // stored its static instance and preferences before this returns.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric's getCurrentFocus reports only the view set on its shadow, not the window's.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        return activity;
    }

    /**
     * Idles the main looper first so that intents started from posted Runnables are recorded; each
     * call takes one intent and gives null once none are left.
     */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(App.getApp()).getNextStartedActivity();
    }

    /**
     * The expected FirebaseAnalytics lines in these tests are the event name followed by its
     * params as key=value pairs.
     */
    private static List<String> logged(String srTag) {
        List<String> arrMessages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(srTag)) {
            arrMessages.add(item.msg);
        }
        return arrMessages;
    }

    /**
     * Throws when no FirebaseAnalytics line exists, so call it only where an event has been sent.
     */
    private static String lastEvent() {
        List<String> arrEvents = logged("FirebaseAnalytics");
        return arrEvents.get(arrEvents.size() - 1);
    }

    @Test
    public void documentsPathIsThePackageObbFolder() {
        // The documents path is the external storage root, then android/obb/, then the package
        // name, with no trailing separator.
        assertEquals(Environment.getExternalStorageDirectory() + "/android/obb/com.quanevo.cc11.ext", JProxy.getDocumentsPath());
    }

    @Test
    public void mainDataFileNameAndPathFollowTheProviderType() {
        // The field is static, so the build's value is saved here and restored in finally, even
        // when an assertion fails, before later tests read it.
        ObbProvider.ObbProviderType buildType = ObbProvider.m_ObbProviderType;
        String srFolder = Environment.getExternalStorageDirectory() + "/android/obb/com.quanevo.cc11.ext/";
        try {
            ObbProvider.m_ObbProviderType = ObbProvider.ObbProviderType.GOOGLE;
            // GOOGLE and EXTERNAL both give the same .obb name inside the documents folder, while
            // INTERNAL_APK gives a bare name with the dots turned into underscores, a .jet ending
            // and no folder.
            assertEquals("main.14.com.quanevo.cc11.ext.obb", JProxy.getMainObbFileName());
            assertEquals(srFolder + "main.14.com.quanevo.cc11.ext.obb", JProxy.getExternalResourcesPathMainObb());
            ObbProvider.m_ObbProviderType = ObbProvider.ObbProviderType.EXTERNAL;
            assertEquals(srFolder + "main.14.com.quanevo.cc11.ext.obb", JProxy.getExternalResourcesPathMainObb());
            ObbProvider.m_ObbProviderType = ObbProvider.ObbProviderType.INTERNAL_APK;
            assertEquals("main_14_com_quanevo_cc11_ext.jet", JProxy.getExternalResourcesPathMainObb());
        } finally {
            ObbProvider.m_ObbProviderType = buildType;
        }
    }

    @Test
    public void resourcesPathIsTheFirstStorageHoldingTheDataFileAndIsCached() throws Exception {
        // A temporary folder is the second storage's root; StorageUtils cuts each secondary files
        // path at /Android/data/, which leaves this folder.
        final File secondary = Files.createTempDirectory("sdcard").toFile();
        final Context base = App.getApp().getBaseContext();
        // Robolectric reports one storage only: a second one stands in the app's files folders.
        ReflectionHelpers.setField(App.getApp(), "mBase", new ContextWrapper(base) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // Index 0 stays the real primary files folder, which StorageUtils skips; index 1
                // is made under the temporary root so that it cuts back to it.
                return new File[] { base.getExternalFilesDir(type), new File(secondary, "Android/data/com.quanevo.cc11.ext/files") };
            }
        });
        File primaryFolder = new File(Environment.getExternalStorageDirectory(), "android/obb/com.quanevo.cc11.ext");
        File secondaryFolder = new File(secondary, "android/obb/com.quanevo.cc11.ext");
        // mkdirs returns false when the folder already exists, so a leftover folder from an
        // earlier run fails here.
        assertTrue(primaryFolder.mkdirs() && secondaryFolder.mkdirs());
        // The primary storage holds a directory named 1024.pak, not a file, so the lookup has to
        // check for a real file.
        assertTrue(new File(primaryFolder, "1024.pak").mkdir());

        // Neither storage holds the file yet, so the path is empty; that empty result is not kept,
        // because the next call still finds the secondary file.
        assertEquals("", JProxy.getExternalResourcesPath());
        assertTrue(new File(secondaryFolder, "1024.pak").createNewFile());
        // The primary storage is searched first, but it holds only the directory, so the secondary
        // obb folder is returned.
        assertEquals(secondaryFolder.getPath(), JProxy.getExternalResourcesPath());

        // Clearing the cache forces a new search; with a real file now in the primary storage, it
        // wins as the first storage.
        JProxy.m_srExternalResourcesPath = "";
        assertTrue(new File(primaryFolder, "1024.pak").delete() && new File(primaryFolder, "1024.pak").createNewFile());
        assertEquals(primaryFolder.getPath(), JProxy.getExternalResourcesPath());
        assertTrue(new File(primaryFolder, "1024.pak").delete());
        // The file is gone, but the cached primary path still comes back, so no new check is made
        // once a path has been found.
        assertEquals(primaryFolder.getPath(), JProxy.getExternalResourcesPath());
    }

    @Test
    public void imageIsSavedInThePicturesFolderAndAddedToTheGallery() throws Exception {
        String srPath = JProxy.getExternalImagesPath() + "shot.png";
        // Only the first nImageDataSize bytes are written: with a size of 3, the fourth byte is
        // dropped, as the read-back below checks.
        JProxy.setImageToGallery(srPath, new byte[] { 1, 2, 3, 4 }, 3);
        // Lets any work posted to the main thread finish before the file and the scanner's
        // recorded paths are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(srPath).toPath()));
        // ShadowMediaScannerConnection records every path passed to scanFile, which ImageGallery
        // calls only after the write succeeds.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(srPath));
    }

    @Test
    public void deviceFactsComeFromAndroid() {
        // The system info is one text with a line for each fact, so the API level is matched
        // together with the newlines around it.
        assertTrue(JProxy.getSystemInfo().contains("\nOS API Level: 35\n"));
        assertEquals(Locale.getDefault().getLanguage(), JProxy.getSystemLanguage());
        assertSame(m_Activity.getAssets(), JProxy.getAssetManager());
        // Robolectric's default ConnectivityManager reports an active network, so hasConnection is
        // true until a test clears it, as the next test does.
        assertTrue(JProxy.hasConnection());
    }

    @Test
    public void moreGamesOpensTheRemoteConfigPageOrAGivenPage() throws Exception {
        // Remote Config values reach the test through a properties file named by the
        // firebase.remoteconfig.file system property; this key holds the page that ShowMoreGames
        // opens.
        File config = File.createTempFile("remote-config", ".properties");
        Files.write(config.toPath(), "more_games_2_url_ek3_f2p=https://games.example/remote\n".getBytes());
        System.setProperty("firebase.remoteconfig.file", config.getPath());
        try {
            JProxy.ShowMoreGames();
        } finally {
            System.clearProperty("firebase.remoteconfig.file");
        }
        Intent intent = nextStarted();
        assertEquals(MoreGames.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://games.example/remote", intent.getStringExtra("URL"));

        // showMoreGames takes the page directly and does not read Remote Config.
        JProxy.showMoreGames("https://games.example/a");
        assertEquals("https://games.example/a", nextStarted().getStringExtra("URL"));
    }

    @Test
    public void withoutNetworkNoMoreGamesPageOpens() {
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, hasConnection is false and ShowMoreGames starts no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(JProxy.hasConnection());
        JProxy.ShowMoreGames();
        assertNull(nextStarted());
    }

    /**
     * rateDialog shows the dialog through runOnUiThread, so the looper is idled before the latest
     * dialog is read; if GameActivity returns early, the previous dialog comes back instead.
     */
    private AlertDialog showRateDialog() {
        JProxy.rateDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Every button also dismisses the dialog, and the check after idling enforces that.
     */
    private void click(AlertDialog dialog, int nButtonId) {
        dialog.findViewById(nButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogSendsTheFirstTimeThenTheRegularEventUntilToldNotToAsk() {
        AlertDialog dialog = showRateDialog();
        assertEquals(m_Activity.getString(R.string.rate_my_app_dialog_title_label),
                ((TextView) dialog.findViewById(R.id.rate_dialogText)).getText().toString());
        // Each time the dialog is shown, rate_count goes up, so the first show leaves it at 1.
        assertEquals(1, GameActivity.m_SharedPreferences.getInt("rate_count", 0));
        click(dialog, R.id.rate_dialog_btn_ok);
        // The first answer goes out as RatingFirstTime and later answers as Rating; the ok button
        // answers yes and opens the store details page for this package.
        assertEquals("RatingFirstTime answer=yes", lastEvent());
        assertEquals("market://details?id=com.quanevo.cc11.ext", nextStarted().getDataString());

        // Cancel answers no and starts nothing.
        click(showRateDialog(), R.id.rate_dialog_btn_cancel);
        assertEquals(2, GameActivity.m_SharedPreferences.getInt("rate_count", 0));
        assertEquals("Rating answer=no", lastEvent());
        assertNull(nextStarted());

        dialog = showRateDialog();
        // Don't-ask answers never and sets never_rate_dialog to 1, so GameActivity.rateDialog then
        // returns before posting: no new dialog appears, and rate_count stays at 3.
        click(dialog, R.id.rate_dialog_btn_dont_ask);
        assertEquals("Rating answer=never", lastEvent());
        assertEquals(1, GameActivity.m_SharedPreferences.getInt("never_rate_dialog", 0));
        assertSame(dialog, showRateDialog());
        assertEquals(3, GameActivity.m_SharedPreferences.getInt("rate_count", 0));
    }

    @Test
    public void rateGameOpensTheStorePageAndIsRemembered() {
        // Fresh preferences hold no app_rated flag; rateGame opens the store page and stores the
        // flag as true.
        assertFalse(JProxy.isAppRated());
        JProxy.rateGame();
        assertEquals("market://details?id=com.quanevo.cc11.ext", nextStarted().getDataString());
        assertTrue(JProxy.isAppRated());
    }

    @Test
    public void mailPageAndMakerAppPageGoToOutsideApps() {
        // sendMail uses ACTION_SENDTO and showPage uses ACTION_VIEW, each with the given URI as
        // its data; showDominiAppPage builds a store details URI from the id it is given.
        JProxy.sendMail("mailto:support@games.example");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@games.example", mail.getDataString());

        JProxy.showPage("https://games.example/news");
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://games.example/news", page.getDataString());

        JProxy.showDominiAppPage("com.example.other");
        assertEquals("market://details?id=com.example.other", nextStarted().getDataString());
    }

    @Test
    public void unlockStateSurvivesARestartOnceSaved() {
        // unlockGame sets only the activity's field, and a restart reads is_unlocked from
        // preferences, so the unlock is lost until saveUnlockState writes it.
        assertFalse(JProxy.isUnlocked());
        JProxy.unlockGame();
        assertTrue(JProxy.isUnlocked());
        start();
        assertFalse(JProxy.isUnlocked());

        JProxy.unlockGame();
        JProxy.saveUnlockState();
        start();
        assertTrue(JProxy.isUnlocked());
    }

    @Test
    public void firstStartEventIsSentOnTheFirstStartOnly() {
        // The start in setUp already sent the event and set first_start_sent, so this second start
        // adds nothing and the log holds exactly one FirstRun line.
        start();
        assertEquals(Arrays.asList("FirstRun version=14 version_name=1.0.7"), logged("FirebaseAnalytics"));
    }

    @Test
    public void purchasesAnswerUnpaidAndUnlockNothing() {
        // Item ids are split on semicolons with the empty ones dropped, so "a;;b;" asks for a and
        // b; each call only logs, and the game stays locked.
        JProxy.requestPurchaseItemInfo("a;;b;");
        JProxy.startPurchaseItem("a", "", "", "");
        JProxy.consumePurchaseItem("token");
        assertEquals(Arrays.asList("requestDetails [a, b]: no details available", "purchase a: not purchased",
                "consume token: nothing to consume"), logged("BillingService"));
        assertFalse(JProxy.isUnlocked());
    }

    @Test
    public void videoAdAnswersThatNoneIsAvailable() {
        JProxy.showVideoAds();
        assertEquals(Arrays.asList("showVideoAds: no ad available"), logged("VideoAdsManager"));
    }

    @Test
    public void sleepTimerAndKeyboardActOnTheGameView() {
        // The looper is idled after each call so that any posted change reaches the game view
        // before keepScreenOn is read.
        JProxy.DisableSleepTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m_Activity.mView.getKeepScreenOn());
        JProxy.EnableSleepTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(m_Activity.mView.getKeepScreenOn());

        InputMethodManager imm = (InputMethodManager) App.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing and hiding are checked through the input method shadow; hiding still works after
        // the activity's current focus is cleared to null.
        JProxy.showVirtualKeyboard(true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        JProxy.showVirtualKeyboard(true);
        shadowOf(m_Activity).setCurrentFocus(null);
        JProxy.showVirtualKeyboard(false);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void analyticsReachFlurryAndFirebase() {
        // The probe checks that Flurry records events in this setup before the sendFlurry calls
        // are checked.
        assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("probe"));
        JProxy.sendFlurry("tap");
        // With one argument, the name fills item_category, item_id and item_name; with three, the
        // second argument becomes item_category and the third item_name.
        assertEquals("select_content content_type=game item_category=tap item_id=tap item_name=tap", lastEvent());
        JProxy.sendFlurry("tap", "level", "3");
        assertEquals("select_content content_type=game item_category=level item_id=tap item_name=3", lastEvent());

        // JSON fields become params and an empty object sends the bare name; unreadable JSON sends
        // nothing, so the last event is still Start.
        JProxy.sendAnalyticsJson("Level", "{\"level\": 3, \"name\": \"cave\"}");
        assertEquals("Level level=3 name=cave", lastEvent());
        JProxy.sendAnalyticsJson("Start", "{}");
        assertEquals("Start", lastEvent());
        JProxy.sendAnalyticsJson("Broken", "{level");
        assertEquals("Start", lastEvent());
    }

    @Test
    public void exitGameFinishesTheGame() {
        JProxy.ExitGame();
        assertTrue(m_Activity.isFinishing());
    }
}
