/*
 * Drives ADSDK.doShowAD with JSON requests for banner ("11"), interstitial ("12") and rewarded
 * video ("13") ads. It checks the callback strings the SDK reports and the analytics events
 * mirrored to Facebook, AppsFlyer and Firebase. Each test calls startGame, waits for the loads the
 * settings trigger, then flips IronSource's fill or show-failure switches to steer the next load
 * or show. resetAds clears IronSource and the three event logs before every test, so the contains
 * and frequency checks see only that test's events.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.base.Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends SdkTestBase {

    /**
     * The event lists are static, so without clearing them an event logged by an earlier test
     * would satisfy assertEvent.
     */
    @Before
    public void resetAds() {
        IronSource.reset();
        AppEventsLogger.LOGGED.clear();
        AppsFlyerLib.TRACKED.clear();
        FirebaseAnalytics.LOGGED.clear();
    }

    /**
     * Builds the JSON by concatenation, so adType and info must hold no quotes or backslashes;
     * show("13", "gold") sends {"adType":"13","info":"gold"}.
     */
    private static void show(String adType, String info) {
        ADSDK.getInstance().doShowAD("{\"adType\":\"" + adType + "\",\"info\":\"" + info + "\"}");
    }

    /**
     * Expected callback format: the code, one space, then JSON whose extra echoes the info given
     * to show; result(511, "1", "gold") gives 511 {"status":"1","extra":"gold"}.
     */
    private static String result(int code, String status, String info) {
        return code + " {\"status\":\"" + status + "\",\"extra\":\"" + info + "\"}";
    }

    /** The event reached Facebook (fb_), AppsFlyer (af_) and Firebase (no prefix). */
    private static void assertEvent(String name) {
        assertTrue("fb " + name, AppEventsLogger.LOGGED.contains("fb_" + name));
        assertTrue("af " + name, AppsFlyerLib.TRACKED.contains("af_" + name));
        assertTrue("firebase " + name, FirebaseAnalytics.LOGGED.contains(name));
    }

    /**
     * Returns the first banner child still alive and null when there is none; destroyed layouts
     * are skipped so a banner destroyed earlier in the same test is not found again.
     */
    private static IronSourceBannerLayout bannerIn(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof IronSourceBannerLayout && !((IronSourceBannerLayout) v).isDestroyed()) {
                return (IronSourceBannerLayout) v;
            }
        }
        return null;
    }

    @Test
    public void rewardedVideoCompletesOrFailsAndReloads() {
        startGame();
        // the settings that initMainActivity fetched started the video load
        waitFor("video loaded", IronSource::isRewardedVideoAvailable);
        // With fill off before the show, the reload that follows the close cannot succeed, which
        // sets up the unavailable case below.
        IronSource.setFill(false);
        // Cleared so the list assertion sees only this show's callbacks, not ones produced during
        // start-up.
        callbacks.clear();

        show("13", "gold");
        waitFor("511", () -> hasCallback(511));
        assertEquals(Collections.singletonList(result(511, "1", "gold")), callbacks);
        assertEvent("ads_play_start");
        assertEvent("ads_play_complete");
        assertEvent("ads_play_complete_userClose");

        // no fill: the next one is not available, 512 at once, and a reload is started
        callbacks.clear();
        show("13", "gems");
        // Asserted with no wait, so the 512 with status -1 must arrive synchronously inside
        // doShowAD.
        assertEquals(Collections.singletonList(result(512, "-1", "gems")), callbacks);
        // Restoring fill lets the pending reload succeed; waiting for availability proves the
        // failed show did start one.
        IronSource.setFill(true);
        waitFor("video reloaded", IronSource::isRewardedVideoAvailable);
    }

    @Test
    public void closedInterstitialGives511AndFailedLoadsStopAtEndOfRule() {
        startGame();
        waitFor("interstitial loaded", IronSource::isInterstitialReady);
        assertEvent("ads_iron_Interstitial_request");
        assertEvent("ads_iron_Interstitial_success");
        IronSource.setFill(false);
        // Cleared after the start-up load so the failure count below includes only failures after
        // the close.
        AppsFlyerLib.TRACKED.clear();
        callbacks.clear();

        show("12", "i1");
        // the reload after the close fails; the retries must walk the 2-entry ads rule and stop
        // (run task by task, bounded, since a retry loop would never let the looper go idle)
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // If the retries never stopped, the loop ends after 100 tasks and the count assertion
        // fails instead of the test hanging.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertEquals(Collections.singletonList(result(511, "1", "i1")), callbacks);
        // Two failures match the two entries of the ads rule; a third would mean the retries ran
        // past its end.
        assertEquals(2, Collections.frequency(AppsFlyerLib.TRACKED, "af_ads_iron_Interstitial_failure"));
    }

    @Test
    public void interstitialShowFailuresWalkAdsRuleAndEndIn512() {
        startGame();
        waitFor("interstitial loaded", IronSource::isInterstitialReady);
        // From here every show attempt fails while loads still succeed, so each show uses up one
        // rule entry.
        IronSource.setInterstitialShowFails(true);
        callbacks.clear();

        show("12", "i2");
        // the first failure loads the rule's next entry
        waitFor("next entry loaded", IronSource::isInterstitialReady);
        // A show failure with another entry left reports nothing to the game yet.
        assertTrue(callbacks.toString(), callbacks.isEmpty());
        show("12", "i2");
        waitFor("512", () -> callbacks.size() == 2);
        // Failing on the last entry gives two callbacks in this order: 512 with status 2, then 512
        // with status -1.
        assertEquals(Arrays.asList(result(512, "2", "i2"), result(512, "-1", "i2")), callbacks);
    }

    @Test
    public void bannerAddedAndDestroyedOrRemovedWhenLoadFails() {
        startGame();
        // The content FrameLayout is where the banner is added, so bannerIn searches its children.
        ViewGroup content = game.get().findViewById(android.R.id.content);

        show("11", "b1");
        IronSourceBannerLayout banner = bannerIn(content);
        assertNotNull(banner);
        // at the bottom, wrap height, over the game's content
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
        waitFor("banner loaded", () -> AppEventsLogger.LOGGED.contains("fb_ads_iron_banner_request_success"));
        assertEvent("ads_iron_banner_request");
        assertEvent("ads_iron_banner_request_success");
        // destroyBanner destroys the layout object, which bannerIn then skips through isDestroyed.
        ADSDK.getInstance().destroyBanner();
        assertTrue(banner.isDestroyed());

        // no fill and no other entry to try: removed again and 512
        IronSource.setFill(false);
        callbacks.clear();
        show("11", "b2");
        IronSourceBannerLayout failing = bannerIn(content);
        assertNotNull(failing);
        waitFor("512", () -> callbacks.size() == 2);
        assertEquals(Arrays.asList(result(512, "2", "b2"), result(512, "-1", "b2")), callbacks);
        // indexOfChild returns -1 once the failed banner has been taken out of the content view.
        assertEquals(-1, content.indexOfChild(failing));
        assertEvent("ads_iron_banner_request_failure");
    }

    @Test
    public void withoutSettingsFailsWith2AndFetchesThem() {
        startGame();
        // as before the settings have arrived
        Config.getInstance().setSetting(null);
        // Empties the recorded requests so the wait below passes only on a get_settings request
        // made because of this show.
        server.clear();
        callbacks.clear();

        show("13", "v1");
        // The failure is reported synchronously, before any settings fetch can complete.
        assertEquals(1, callbacks.size());
        assertTrue(callbacks.get(0), callbacks.get(0).startsWith("512 {\"status\":\"2\""));
        waitFor("settings fetched", () -> !server.requests("system.get_settings").isEmpty()
                && Config.getInstance().getSetting() != null);
    }
}
