/*
 * Covers the rating (access) dialog, the back-press exit dialog, link opening, the clipboard, the
 * time zone string and styleable lookup, each test starting the game with startGame.
 * DialogPresenter keeps the rating dialog in a static field, so freshDialogs nulls it by
 * reflection before every test to keep one test from reusing a dialog bound to another test's
 * activity. Results are read from Robolectric shadows: the latest dialog, the activity's queue of
 * started intents and the latest toast, plus AppsFlyer's tracked events. NoExit turns System.exit
 * into an exception during the exit confirmation and records its status.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.global.example.GameActivity;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.ui.dialog.AccessDialog;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.ui.dialog.GameExitDialog;
import com.global.sdk.util.SharedPreferencesUtil;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Collections;
import java.util.TimeZone;

/** Rating dialog, exit dialog, links and small utilities. */
public class DialogsAndLinksTest extends SdkTestBase {

    @Before
    public void freshDialogs() throws Exception {
        // the rating dialog is held statically, bound to the activity it was first made with
        Field dialog = DialogPresenter.class.getDeclaredField("mAccessDialog");
        dialog.setAccessible(true);
        // For a static field the instance argument of set is ignored, so null writes null into
        // DialogPresenter's field.
        dialog.set(null, null);
        // Cleared so the af_mark_* checks at the end of the rating test see only that test's taps.
        AppsFlyerLib.TRACKED.clear();
    }

    @Test
    public void accessDialogLikeDislikeClose() {
        GameActivity activity = startGame();
        // Read up front because a later step sets the roast link to null.
        String roast = Config.getInstance().getSetting().getEvaluation().getRoast_link();

        // rule group "1": Like starts the in-app review
        AccessDialog dialog = showAccessDialog();
        assertFalse(((TextView) dialog.findViewById(R.id.tv_access_like)).getText().toString().isEmpty());
        assertFalse(((TextView) dialog.findViewById(R.id.tv_access_dislike)).getText().toString().isEmpty());
        // Compared against the count before the tap, since launchCount is static and carries over
        // between tests.
        int launches = ReviewManagerFactory.launchCount;
        dialog.findViewById(R.id.tv_access_like).performClick();
        waitFor("review launched", () -> ReviewManagerFactory.launchCount == launches + 1);
        assertFalse(dialog.isShowing());
        // The SP_ACCESS_SHOW preference is true once Like has been handled.
        assertTrue(SharedPreferencesUtil.getBoolean(EventInfo.SP_ACCESS_SHOW, false));

        // rule group "3": Like opens the store page
        Config.getInstance().getSetting().getEvaluation().setAndroid_rule_group(Collections.singletonList("3"));
        showAccessDialog().findViewById(R.id.tv_access_like).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses the market scheme with this app's package id and is bound to the
        // com.android.vending package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Dislike opens the roast link
        dialog = showAccessDialog();
        dialog.findViewById(R.id.tv_access_dislike).performClick();
        Intent roastIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, roastIntent.getAction());
        assertEquals(roast, roastIntent.getDataString());
        assertFalse(dialog.isShowing());

        // without a feedback link Dislike still closes the dialog
        Config.getInstance().getSetting().getEvaluation().setRoast_link(null);
        dialog = showAccessDialog();
        dialog.findViewById(R.id.tv_access_dislike).performClick();
        assertFalse(dialog.isShowing());
        // Each earlier start was taken off the queue by getNextStartedActivity, so null here means
        // this tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // close dismisses
        dialog = showAccessDialog();
        dialog.findViewById(R.id.iv_access_dismiss).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(AppsFlyerLib.TRACKED.toString(), AppsFlyerLib.TRACKED.contains("af_mark_like"));
        assertTrue(AppsFlyerLib.TRACKED.contains("af_mark_unlike"));
        assertTrue(AppsFlyerLib.TRACKED.contains("af_mark_close"));
    }

    @Test
    public void deferredRatingDialogOpensOnResume() {
        startGame();
        // the login already offered it (today is within evaluation.time_interval)
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AccessDialog && dialog.isShowing());
        dialog.dismiss();
        // what the play-time timers do while the game is in the background
        Config.getInstance().setShouldSHowAccess(true);
        game.pause().resume();
        // Resuming shows the dialog whose display was deferred by the flag set while the game was
        // in the background.
        assertTrue(dialog.isShowing());
        // shown once: a later resume opens nothing
        dialog.dismiss();
        game.pause().resume();
        // The flag was consumed by the first resume, so the second resume leaves the dismissed
        // dialog closed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingDialogOpensOnTheRecreatedActivity() {
        startGame();
        GameActivity recreated = game.recreate().get();
        AccessDialog dialog = showAccessDialog();
        assertTrue(((ContextWrapper) dialog.getContext()).getBaseContext() == recreated);
    }

    @Test
    public void playTimeCountsHoursOfMinuteTicks() {
        GameActivity activity = startGame();
        // Closes the dialog the login showed so the checks below can tell whether a new one
        // appears.
        ShadowDialog.getLatestDialog().dismiss();
        // play_time "2,5" is in hours: the minute counter matches at 120, not at 2
        SharedPreferencesUtil.saveInt(EventInfo.SP_GAME_LIVE_TIME, 1);
        // initMainActivity is called again so the minute counting runs from the value just stored.
        GMSDK.initMainActivity(activity);
        waitFor("minute tick", () -> SharedPreferencesUtil.getInt(EventInfo.SP_GAME_LIVE_TIME, 0) == 2);
        // Waits 300 ms of wall time so a dialog triggered by that tick would have appeared before
        // asserting that none did.
        long end = System.currentTimeMillis() + 300;
        waitFor("idle", () -> System.currentTimeMillis() >= end);
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || Config.getInstance().isShouldSHowAccess());

        // From 119 the next tick reaches 120 minutes, the 2-hour point of play_time, so the dialog
        // is either shown at once or flagged for the next resume.
        SharedPreferencesUtil.saveInt(EventInfo.SP_GAME_LIVE_TIME, 119);
        GMSDK.initMainActivity(activity);
        waitFor("rating dialog after 2 hours", () -> ShadowDialog.getLatestDialog().isShowing() || Config.getInstance().isShouldSHowAccess());
    }

    @Test
    public void backPressedExitDialogCancelAndConfirm() {
        GameActivity activity = startGame();
        callbacks.clear();
        // Back press opens a GameExitDialog instead of finishing the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(exit), exit instanceof GameExitDialog && exit.isShowing());
        assertFalse(((TextView) exit.findViewById(R.id.gm_toast_test_info_tips)).getText().toString().isEmpty());
        exit.findViewById(R.id.tv_id_card_info_tips_cancel_gm).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel closes the dialog without sending any callback to the game.
        assertTrue(callbacks.isEmpty());

        activity.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // confirm ends the process with System.exit(0): block it so the test JVM survives
        NoExit noExit = new NoExit();
        // Installed only around the click and removed in finally, so later code and the test
        // runner can exit normally again.
        System.setSecurityManager(noExit);
        try {
            exit.findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
        } finally {
            System.setSecurityManager(null);
        }
        // Confirm sends a 400 callback with an empty message, dismisses the dialog, finishes the
        // activity and then calls System.exit(0).
        assertEquals(Collections.singletonList("400 "), callbacks);
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(0), noExit.status);
    }

    @Test
    public void linksClipboardAndTimeZone() {
        GameActivity activity = startGame();
        // The settings' Facebook page id, which doOpenURL uses once the Facebook app is installed.
        String pageId = Config.getInstance().getSetting().getCustomer().getFacebook_pageid();

        GMSDK.doOpenURLbyWeb("https://example.com/news");
        assertView("https://example.com/news", activity);
        // without the Facebook app the page's web address opens
        GMSDK.doOpenURL(false, "https://www.facebook.com/gmsdk.example");
        assertView("https://www.facebook.com/gmsdk.example", activity);
        GMSDK.openPlatform("3", "https://example.com/forum", "");
        assertView("https://example.com/forum", activity);
        GMSDK.openPlatform("2", "https://www.facebook.com/gmsdk.example", "12345");
        assertView("https://www.facebook.com/gmsdk.example", activity);
        // with the Facebook app, the settings' page id
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the com.facebook.katana package with the shadow package manager makes the
        // SDK treat the Facebook app as installed.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        GMSDK.doOpenURL(false, "https://www.facebook.com/gmsdk.example");
        assertView("fb://page/" + pageId, activity);
        GMSDK.openPlatform("2", "https://www.facebook.com/gmsdk.example", "12345");
        // openPlatform type 2 uses its own third argument as the page id, not the id from the
        // settings.
        assertView("fb://page/12345", activity);

        // An empty URL starts no activity and shows a toast instead.
        GMSDK.doOpenURL(true, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());

        GMSDK.doSetPasteboard("GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The default time zone is process-wide, so it is restored in finally for later tests.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
            // Only whole hours of the offset are kept, with an explicit sign: +05:30 gives "+5",
            // -03:00 gives "-3", and GMT gives "0" with no sign.
            assertEquals("+5", GMSDK.doTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"));
            assertEquals("-3", GMSDK.doTimeZone());
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            assertEquals("0", GMSDK.doTimeZone());
        } finally {
            TimeZone.setDefault(saved);
        }

        // a styleable's index is found by its name
        assertEquals(R.styleable.FontFamily_fontProviderCerts, Config.getStyleableByName("FontFamily_fontProviderCerts"));
    }

    /**
     * Asks GMSDK for the rating dialog and fails unless the newest dialog is a showing
     * AccessDialog, which is returned for clicking.
     */
    private AccessDialog showAccessDialog() {
        GMSDK.showAccessDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AccessDialog && dialog.isShowing());
        return (AccessDialog) dialog;
    }

    private static void assertView(String url, GameActivity activity) {
        // Takes the next started intent off the queue, so consecutive calls check consecutive
        // starts in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Lets everything through but System.exit, whose status it records. */
    private static class NoExit extends SecurityManager {
        Integer status;

        /**
         * Both checkPermission overloads do nothing, so installing this manager lets every other
         * permission check pass.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Records the status before throwing, so the test can read it after the exception has
            // stopped System.exit.
            this.status = status;
            throw new SecurityException("System.exit(" + status + ") blocked by the test");
        }
    }
}
