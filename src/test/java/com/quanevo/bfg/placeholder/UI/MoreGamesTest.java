/*
 * Robolectric tests for the MoreGames screen, which is opened with an Intent whose URL extra names
 * the page. They check which page the web view loads, that the back button finishes the screen,
 * and how the WebViewClient routes links. tel: and mailto: links go to outside apps, store links
 * go out as browsable intents, other web links load in place, and intent: links open their app or
 * a browser fallback. Each test opens its own screen, and started intents are read from the
 * screen's shadow one at a time.
 */
package com.quanevo.bfg.placeholder.UI;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanevo.cc11.ext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
    /**
     * A null srURL leaves the extra out entirely, so the missing-extra case is tested apart from
     * the empty string.
     */
    private static MoreGames open(String srURL) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreGames.class);
        if (srURL != null) {
            intent.putExtra("URL", srURL);
        }
        return Robolectric.buildActivity(MoreGames.class, intent).setup().get();
    }

    /**
     * This is the last URL the web view was asked to load; Robolectric does not fetch the page.
     */
    private static String loaded(MoreGames screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web_more)).getLastLoadedUrl();
    }

    @Test
    public void showsTheGivenPageOrTheFallbackWithTitleAndBackButton() {
        MoreGames screen = open("https://games.example/a");
        assertEquals("https://games.example/a", loaded(screen));
        assertTrue(((TextView) screen.findViewById(R.id.Title)).getText().length() > 0);
        screen.findViewById(R.id.to_game).performClick();
        assertTrue(screen.isFinishing());

        // A missing URL and an empty URL both fall back to the same default page.
        assertEquals("https://games.example/promo-android-free/", loaded(open(null)));
        assertEquals("https://games.example/promo-android-free/", loaded(open("")));
    }

    @Test
    public void linksAreRoutedByScheme() throws Exception {
        MoreGames screen = open("https://games.example/a");
        WebView webView = (WebView) screen.findViewById(R.id.web_more);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning true means the client handled the link itself, here by starting ACTION_VIEW
        // with the link as data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:123", intent.getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the mailto link still returns true, so that failure does not escape the client.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@games.example"));
        // Turned off again so that the later starts need no resolving activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=x");
        intent = shadowOf(screen).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://play.google.com/store/apps/details?id=x", intent.getDataString());

        // Other web links stay in the web view: it loads them and starts nothing.
        client.shouldOverrideUrlLoading(webView, "https://games.example/b");
        assertEquals("https://games.example/b", loaded(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void intentLinksOpenTheirAppOrTheBrowserFallback() throws Exception {
        MoreGames screen = open("https://games.example/a");
        WebView webView = (WebView) screen.findViewById(R.id.web_more);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // With no app for the intent link, its percent-decoded S.browser_fallback_url is opened;
        // with no fallback, or with no closing end, nothing starts.
        client.shouldOverrideUrlLoading(webView, "intent://open#Intent;scheme=game;S.browser_fallback_url=https%3A%2F%2Fgames.example%2Fget;end");
        assertEquals("https://games.example/get", shadowOf(screen).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(webView, "intent://open#Intent;scheme=game;end");
        assertNull(shadowOf(screen).getNextStartedActivity());
        client.shouldOverrideUrlLoading(webView, "intent://open#Intent;scheme=game");
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Registering an app for the parsed intent, with the browsable category added, makes the
        // link resolvable; the started intent carries the game data but not the component named in
        // the link.
        Intent target = Intent.parseUri("intent://open#Intent;scheme=game;end", Intent.URI_INTENT_SCHEME);
        target.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.game";
        app.activityInfo.name = "com.example.game.Main";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(target, app);
        client.shouldOverrideUrlLoading(webView, "intent://open#Intent;scheme=game;component=com.other/.X;end");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("game://open", intent.getDataString());
        assertNull(intent.getComponent());
    }
}
