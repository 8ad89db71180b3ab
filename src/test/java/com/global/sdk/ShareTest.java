/*
 * Tests GMSDK.doShare, which reports af_share_requests to AppsFlyer, posts game.share to the
 * server and starts ShareActivity with a ShareBean built from the reply. The activity's Facebook
 * and Twitter buttons then share that bean's link. Robolectric records a started intent without
 * running it, so openShareActivity finds the intent and builds the activity from it. Before each
 * test, a package named com.facebook.katana is installed in the shadow package manager.
 * ShareDialog's static setNextSuccess and getLastContent set the Facebook result and read what was
 * shared, while the share type in the settings decides which buttons appear and whether anything
 * is shared.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.facebook.share.widget.ShareDialog;
import com.global.sdk.base.Config;
import com.global.sdk.model.ShareBean;
import com.global.sdk.ui.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class ShareTest extends SdkTestBase {

    /**
     * shareID and code are expected back in the share link, for example /share/7?code=INV42.
     */
    private static final String SHARE =
            "{\"shareID\":\"7\",\"shareName\":\"Hero\",\"uName\":\"Alice\",\"server\":\"S1\",\"code\":\"INV42\"}";

    @Before
    public void installFacebookApp() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installed so the SDK finds the Facebook app; AppsFlyer's static record is cleared so
        // af_share_requests is checked afresh in each test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        AppsFlyerLib.TRACKED.clear();
    }

    @Test
    public void doShareOpensShareActivityWithServerBeanAndFacebookSuccessGives501() {
        startGameWithSettings();
        // share_type "facebook" in the settings: Twitter is not offered
        Config.getInstance().setSettingShareType("3");
        GMSDK.doShare(SHARE);
        // The AppsFlyer event is already logged when doShare returns, before the activity is
        // opened.
        assertTrue(AppsFlyerLib.TRACKED.contains("af_share_requests"));
        ShareActivity share = openShareActivity();

        // shareID, code and uName arrive as share_id, share_code and share_uname.
        Map<String, String> request = server.requests("game.share").get(0);
        assertEquals("7", request.get("share_id"));
        assertEquals("INV42", request.get("share_code"));
        assertEquals("Alice", request.get("share_uname"));
        // The bean travels in the intent's shareInfo bundle under shareBeanInfo.
        ShareBean bean = (ShareBean) share.getIntent().getBundleExtra("shareInfo").getSerializable("shareBeanInfo");
        assertEquals(server.url() + "/share/7?code=INV42", bean.getLink());
        assertEquals("permalink", bean.getLink_type());
        assertTrue(bean.getMessage(), bean.getMessage().contains("INV42"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_facebook).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_twitter).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_line).getVisibility());

        // Queue a success for the next Facebook share; the click should then give callback "501
        // 1", share the bean's link and finish the activity.
        ShareDialog.setNextSuccess("post-1");
        share.findViewById(R.id.share_facebook).performClick();
        waitFor("share callback", () -> hasCallback(501));
        assertEquals("501 1", callbacks.get(callbacks.size() - 1));
        assertEquals(bean.getLink(), ShareDialog.getLastContent().getContentUrl().toString());
        assertTrue(share.isFinishing());
    }

    @Test
    public void dynamicShareIdSharesTheShortLinkThroughTwitterAndFacebook() {
        startGameWithSettings();
        // share.json lists share id 8 as dynamic
        GMSDK.doShare(SHARE.replace("\"7\"", "\"8\""));
        ShareActivity share = openShareActivity();
        ShareBean bean = (ShareBean) share.getIntent().getBundleExtra("shareInfo").getSerializable("shareBeanInfo");
        assertEquals("dynamiclink", bean.getLink_type());

        share.findViewById(R.id.share_twitter).performClick();
        // A one-slot array lets the lambda keep its result; a started intent that is not
        // ACTION_VIEW leaves the earlier value in place.
        Uri[] tweet = new Uri[1];
        waitFor("tweet composer", () -> {
            ShadowActivity.IntentForResult i = shadowOf(share).getNextStartedActivityForResult();
            tweet[0] = i != null && Intent.ACTION_VIEW.equals(i.intent.getAction()) ? i.intent.getData() : tweet[0];
            return tweet[0] != null;
        });
        // The tweet's url parameter is the short link, expected under the bean's domain_uri;
        // Facebook must then share that same short link.
        String shortLink = tweet[0].getQueryParameter("url");
        assertTrue(shortLink, shortLink.startsWith(bean.getDomain_uri() + "/"));

        ShareDialog.setNextSuccess("post-2");
        share.findViewById(R.id.share_facebook).performClick();
        waitFor("share callback", () -> hasCallback(501));
        assertEquals(shortLink, ShareDialog.getLastContent().getContentUrl().toString());
    }

    @Test
    public void facebookCancelGives503() {
        startGameWithSettings();
        GMSDK.doShare(SHARE);
        ShareActivity share = openShareActivity();
        // settings share_type "facebook,twitter": both offered
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_twitter).getVisibility());

        // No success is queued, so the Facebook share is expected to end as cancelled, with 503
        // and no 501, and the activity still finishes.
        share.findViewById(R.id.share_facebook).performClick();
        waitFor("share callback", () -> hasCallback(503));
        assertFalse(hasCallback(501));
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareTypeZeroSharesNothing() {
        startGameWithSettings();
        // empty share_type in the settings
        Config.getInstance().setSettingShareType("0");
        GMSDK.doShare(SHARE);
        // With share type "0", not even the AppsFlyer event is sent.
        assertFalse(AppsFlyerLib.TRACKED.contains("af_share_requests"));

        // a share after it is the first game.share the server sees
        Config.getInstance().setSettingShareType("1");
        GMSDK.doShare(SHARE);
        openShareActivity();
        // A single game.share after two doShare calls shows that the first call posted nothing.
        assertEquals(1, server.requests("game.share").size());
    }

    private void startGameWithSettings() {
        startGame();
        waitFor("settings", () -> Config.getInstance().getSetting() != null);
    }

    /** The ShareActivity that doShare started, created from its intent. */
    private ShareActivity openShareActivity() {
        // Drains the application's started intents until one targets ShareActivity, discarding any
        // before it; the array keeps the found intent across polls.
        Intent[] started = new Intent[1];
        waitFor("ShareActivity started", () -> {
            Intent i;
            while (started[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(ShareActivity.class.getName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        // The activity is built and set up from the captured intent, so getIntent returns the
        // extras that doShare put in.
        return Robolectric.buildActivity(ShareActivity.class, started[0]).setup().get();
    }
}
