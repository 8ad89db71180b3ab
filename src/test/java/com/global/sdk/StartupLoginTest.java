/*
 * Starts the game against the test server and checks what reaches the game's callbacks, each a
 * string of a result code, a space and a JSON payload. Start-up must report the device id (100)
 * and then a login result (110). That login's uid must match what Config holds and what the
 * fastlogin request sent. The other tests change the server between calls by binding, closing or
 * failing an action, then read the next callback. Some tests instead feed connectivity broadcasts
 * or permission results straight to the running GameActivity.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.global.example.GameActivity;
import com.global.sdk.base.Config;
import com.global.sdk.permission.PermissionUtils;
import com.global.sdk.ui.dialog.CloseDownNoticeDialog;
import com.global.sdk.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start-up, login, bind query, device id, network changes, permission result. */
public class StartupLoginTest extends SdkTestBase {

    /**
     * Preferences key where a request that failed while offline is kept until it is resent; the
     * network test waits for it to become non-empty and later empty again.
     */
    private static final String OFFLINE_EVENTS = "GOT_OFFLINE_USER_UPDATA_FAILED";

    @Test
    public void startupGivesDeviceIdThenLoginWithServerUid() throws Exception {
        // TRACKED is static and outlives a test, so it is emptied first and the contains checks
        // below see only this start-up.
        AppsFlyerLib.TRACKED.clear();
        startGame();
        // 100 comes once AppsFlyer has the advertiser id, before the game's login
        String deviceId = AppsFlyerProperties.getInstance().getString("advertiserId");
        // The device number is the advertiser id that AppsFlyerLib.init stored in
        // AppsFlyerProperties.
        assertEquals(deviceId, GMSDK.getDeviceNum());
        assertTrue(callbacks.toString(), callbacks.get(0).startsWith("100 "));
        assertFalse(server.requests("system.active").isEmpty());
        assertFalse(server.requests("system.get_settings").isEmpty());
        waitFor("heartbeat", () -> !server.requests("system.heartbeat").isEmpty());
        // the settings are held by Config
        assertEquals("google,mycard,paypal,codapay", Config.getInstance().getmPayment());
        assertNotNull(Config.getInstance().getSettingShareType());
        assertEquals("ironsource", Config.getInstance().getSettingAdType());
        assertTrue(Config.getInstance().getSetting().getEvaluation().isEnable());
        assertTrue(AppsFlyerLib.TRACKED.toString(), AppsFlyerLib.TRACKED.contains("af_open_game"));
        assertTrue(AppsFlyerLib.TRACKED.contains("af_first_open"));

        // After start-up the game's login result is the last callback; data fails unless it begins
        // with "110 ".
        JSONObject first = data(callbacks.get(callbacks.size() - 1), 110);
        String uid = first.getString("uid");
        assertEquals(deviceId, first.getString("deviceId"));
        // Online the server gives a numeric uid, while the offline login in
        // networkChangesReachTheListener gives an empty one.
        assertTrue(uid, uid.matches("\\d+"));
        assertEquals(uid, Config.getInstance().getmUser().getUid());
        assertFalse(Config.getInstance().getmUser().getToken().isEmpty());
        assertEquals(deviceId, server.requests("user.fastlogin").get(0).get("device_no"));

        // the same device gets the same user again, through both entries
        assertEquals(uid, data(login(), 110).getString("uid"));
        // Emptied so that index 0 is the result of logoutAndLogin and not an earlier callback.
        callbacks.clear();
        GMSDK.logoutAndLogin();
        waitFor("login callback", () -> hasCallback(110));
        assertEquals(uid, data(callbacks.get(0), 110).getString("uid"));
    }

    @Test
    public void queryBindGivesGuestBoundAndFailed() {
        startGame();
        // 602 with 0 means a guest with nothing bound; binding facebook to this device turns it
        // into 601 with 1, and a failing user.get_login_type gives 603 with 0.
        assertEquals("602 0", queryBind());
        server.bindAccount(GMSDK.getDeviceNum(), "facebook");
        assertEquals("601 1", queryBind());
        server.setFailAction("user.get_login_type");
        assertEquals("603 0", queryBind());
    }

    @Test
    public void closedAccountGets112AndNotice() throws Exception {
        startGame();
        server.closeAccount(GMSDK.getDeviceNum());
        // The payload is empty, so the whole callback is the code followed by its separating
        // space.
        assertEquals("112 ", login());
        CloseDownNoticeDialog notice = null;
        // getShownDialogs also lists dialogs shown earlier in the run, so the loop keeps the last
        // close-down notice it finds.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CloseDownNoticeDialog) {
                notice = (CloseDownNoticeDialog) d;
            }
        }
        assertNotNull("close-down notice shown", notice);
        assertTrue(notice.isShowing());
        assertEquals("This account has been closed.",
                ((TextView) notice.findViewById(R.id.gm_close_down_remark)).getText().toString());
        notice.findViewById(R.id.gm_close_down_confirm).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void networkChangesReachTheListener() throws Exception {
        // the game starts offline: its login gets 110 with the device id and an empty uid, and the
        // failed system.active is kept as an offline event
        server.setFailAction("system.active");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the SDK reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        GameActivity activity = startGame();
        JSONObject offline = data(callbacks.get(callbacks.size() - 1), 110);
        assertEquals(GMSDK.getDeviceNum(), offline.getString("deviceId"));
        assertEquals("", offline.getString("uid"));
        assertTrue(server.requests("user.fastlogin").isEmpty());
        // Storing happens after the failure comes back, so the test polls rather than checking at
        // once.
        waitFor("offline event stored", () -> !SharedPreferencesUtil.getString(OFFLINE_EVENTS, "").isEmpty());
        // Cleared so that the resend after reconnecting succeeds and the stored events get
        // removed.
        server.setFailAction(null);

        // The network is still absent, so this broadcast should only toast the network error.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("network toast", () -> activity.getString(R.string.gm_network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GMSDK.isNetConnect());

        // back online: the listener logs in and resends the offline events
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("offline events resent", () -> !server.requests("system.upload_events").isEmpty());
        assertTrue(GMSDK.isNetConnect());
        // Index 0 is the first fastlogin at all, since the offline start made none.
        assertEquals(GMSDK.getDeviceNum(), server.requests("user.fastlogin").get(0).get("device_no"));
        assertTrue(server.requests("system.upload_events").get(0).get("events").contains("device_activation"));
        waitFor("offline events cleared", () -> SharedPreferencesUtil.getString(OFFLINE_EVENTS, "").isEmpty());
    }

    @Test
    public void permissionResultDenialToastsAndGrantRestarts() {
        GameActivity activity = startGame();
        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // One denied permission out of two is enough for the toast asking for permissions.
        activity.onRequestPermissionsResult(PermissionUtils.ResultCode1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.gm_give_app_permission), ShadowToast.getTextOfLatestToast());

        // Forgets earlier requests, so a system.active seen next can only come from the rerun
        // after the grant.
        server.clear();
        activity.onRequestPermissionsResult(PermissionUtils.ResultCode1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor("initMainActivity rerun", () -> !server.requests("system.active").isEmpty());
    }

    /**
     * Returns the first callback after doQueryBind, waiting until one arrives.
     */
    private String queryBind() {
        callbacks.clear();
        GMSDK.doQueryBind();
        waitFor("bind query callback", () -> !callbacks.isEmpty());
        return callbacks.get(0);
    }

    /**
     * For example "110 {\"uid\":\"7\"}" with code 110 gives {"uid":"7"}; a different code fails
     * the assertion, which shows the callback.
     */
    private static JSONObject data(String callback, int code) throws Exception {
        assertTrue(callback, callback.startsWith(code + " "));
        return new JSONObject(callback.substring(callback.indexOf(' ') + 1));
    }
}
