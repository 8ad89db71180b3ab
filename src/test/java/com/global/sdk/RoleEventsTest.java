/*
 * Drives GMSDK.doSpot and GMSDK.doEventInfo in the running example game. It checks what reaches
 * the server and the three analytics classes, whose static collections record event names. doSpot
 * takes a JSON payload holding spotType and an extra field; extra carries the role as a JSON
 * string built by the spot and extra helpers. The tests cover the system.update_role request sent
 * for each spot, the per-user role store, the rating dialog shown at a listed level, and the
 * resend of a refused role update after a connectivity broadcast. Analytics records and
 * DialogPresenter's kept dialog are static, so both are cleared before each test.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.ui.dialog.AccessDialog;
import com.global.sdk.ui.dialog.DialogPresenter;
import com.global.sdk.util.SharedPreferencesUtil;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoleEventsTest extends SdkTestBase {
    /**
     * SharedPreferences key where a role update the server refused is kept until resent; its value
     * contains the role id.
     */
    private static final String OFFLINE = "GOT_OFFLINE_USER_UPDATA_FAILED";

    @Before
    public void clearEvents() throws Exception {
        AppEventsLogger.LOGGED.clear();
        AppsFlyerLib.TRACKED.clear();
        FirebaseAnalytics.LOGGED.clear();
        // the rating dialog is kept across calls: start without one bound to an earlier activity
        Field dialog = DialogPresenter.class.getDeclaredField("mAccessDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /**
     * The role is always the same and only the level varies, so level "5" gives roleName Hero,
     * roleServer s1, roleLevel 5 and roleId r1.
     */
    private static String extra(String level) throws Exception {
        return new JSONObject().put("roleName", "Hero").put("roleServer", "s1").put("roleLevel", level)
                .put("roleId", "r1").toString();
    }

    /**
     * extra is put in as a string, not as a nested JSON object.
     */
    private static void spot(String type, String level) throws Exception {
        GMSDK.doSpot(new JSONObject().put("spotType", type).put("extra", extra(level)).toString());
    }

    /**
     * Each name doubles as the failure message, so a missing event is named in the report.
     */
    private static void assertLogged(String fb, String af, String firebase) {
        assertTrue(fb, AppEventsLogger.LOGGED.contains(fb));
        assertTrue(af, AppsFlyerLib.TRACKED.contains(af));
        assertTrue(firebase, FirebaseAnalytics.LOGGED.contains(firebase));
    }

    @Test
    public void spotTypesReportRoleAndEvents() throws Exception {
        startGame();
        // Type 4 is sent twice to check that a repeated role is stored only once.
        for (String type : new String[] {"1", "2", "3", "4", "4"}) {
            spot(type, "5");
        }
        // The statuses are sorted before comparing, so the order in which requests reach the
        // server does not matter.
        waitFor("5 role updates", () -> server.requests("system.update_role").size() == 5);
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : server.requests("system.update_role")) {
            types.add(r.get("status"));
            assertEquals("Hero", r.get("role_name"));
            assertEquals("s1", r.get("server_id"));
            assertEquals("5", r.get("game_level"));
            assertEquals("r1", r.get("role_id"));
            // Each request carries the logged-in user's token.
            assertEquals(Config.getInstance().getmUser().getToken(), r.get("token"));
        }
        Collections.sort(types);
        assertEquals(Arrays.asList("1", "2", "3", "4", "4"), types);
        assertLogged("fb_create_role", "af_create_role", "create_role");
        assertLogged("fb_mobile_tutorial_completion", "af_tutorial_completion", "tutorial_completion");
        assertLogged("fb_mobile_level_achieved", "af_level_achieved", "level_achieved");
        // type 4 twice with the same role: stored once
        String key = EventInfo.SP_GAME_ROLE_LIST_INFO + Config.getInstance().getmUser().getUid();
        // The stored value equals the extra of a single spot; a duplicate entry would have changed
        // the stored string.
        assertEquals(extra("5"), SharedPreferencesUtil.getString(key, ""));
    }

    @Test
    public void listedLevelOpensRatingDialogAndLikeWorks() throws Exception {
        startGame();
        waitFor("settings", () -> Config.getInstance().getSetting() != null);
        // the login may already have shown it (evaluation.time_interval): close it, and forget the
        // in-app-first mode that showing set, as when the level is the first trigger
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        // Setting inAppFirst back to null returns Config to its state before any rating dialog was
        // shown.
        Field inAppFirst = Config.class.getDeclaredField("inAppFirst");
        inAppFirst.setAccessible(true);
        inAppFirst.set(Config.getInstance(), null);

        // Level 11 must not show the dialog (there is none, or it was dismissed) while level 10
        // must, so the trigger is expected at certain levels, not at every level from 10 up.
        spot("3", "11");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        spot("3", "10");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AccessDialog);
        assertTrue(dialog.isShowing());

        // Read before the click, since earlier tests may already have raised this static counter.
        int launches = ReviewManagerFactory.launchCount;
        dialog.findViewById(R.id.tv_access_like).performClick();
        assertFalse(dialog.isShowing());
        waitFor("in-app review", () -> ReviewManagerFactory.launchCount == launches + 1);
        assertLogged("fb_mark_like", "af_mark_like", "mark_like");
    }

    @Test
    public void failedRoleUpdateIsResentWhenNetworkReturns() throws Exception {
        startGame();
        server.setFailAction("system.update_role");
        spot("1", "7");
        waitFor("offline role", () -> SharedPreferencesUtil.getString(OFFLINE, "").contains("r1"));

        server.setFailAction(null);
        // A connectivity broadcast from the game activity is expected to make the SDK resend what
        // it stored offline, as a system.upload_events request.
        game.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("upload_events", () -> !server.requests("system.upload_events").isEmpty());
        JSONArray events = new JSONArray(server.requests("system.upload_events").get(0).get("events"));
        // The last event whose page_name is "role" is kept; if none is present, role stays null
        // and the next line fails.
        JSONObject role = null;
        for (int i = 0; i < events.length(); i++) {
            if ("role".equals(events.getJSONObject(i).optString("page_name"))) {
                role = events.getJSONObject(i);
            }
        }
        assertEquals("r1", role.getString("roleId"));
        assertEquals("7", role.getString("roleLevel"));
        // Once the upload succeeds, the stored offline events are expected to be emptied.
        waitFor("offline events cleared", () -> SharedPreferencesUtil.getString(OFFLINE, "").isEmpty());
    }

    @Test
    public void eventInfoReachesTheThreeAnalytics() {
        startGame();
        // The checks follow with no waitFor, so all the events must be logged within this call;
        // Facebook also receives fb_mobile_achievement_unlocked.
        GMSDK.doEventInfo("level_3_achieved");
        assertLogged("fb_level_3_achieved", "af_level_3_achieved", "level_3_achieved");
        assertTrue(AppEventsLogger.LOGGED.contains("fb_mobile_achievement_unlocked"));
    }
}
