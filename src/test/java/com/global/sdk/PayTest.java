/*
 * Runs GMSDK.doPay for one fixed item, either through the pay-type dialog or with a single payment
 * channel set in Config. It checks the order.create request, the launched billing SKU, the pay
 * screens started, the posts to return URLs and the callback codes 200 (success), 201 (cancel) and
 * 202 (failure). start waits until the settings have set a payment mode, then clears billing
 * launches, the server's request log and the callbacks, so each test sees only its own traffic.
 * assertOrder, used by most tests, requires exactly one order carrying the channel code and every
 * field of item().
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.global.example.GameActivity;
import com.global.sdk.base.Config;
import com.global.sdk.ui.WebViewActivity;
import com.global.sdk.ui.dialog.PayTypeDialog;
import com.global.sdk.ui.dialog.PlatForPayDialog;
import com.global.sdk.views.PayItemView;
import com.paypal.checkout.PayPalCheckout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** GMSDK.doPay through the pay-type dialog and each single channel, against the stand-ins. */
public class PayTest extends SdkTestBase {

    /**
     * The product id item() sends, expected back in order.create and in BillingClient.LAUNCHED.
     */
    private static final String SKU = "com.global.sdk.coins300";
    private GameActivity activity;

    @Before
    public void start() {
        activity = startGame();
        // getmPayment is set once settings arrive; tests that pick a channel overwrite it after
        // this wait.
        waitFor("settings", () -> Config.getInstance().getmPayment() != null);
        BillingClient.LAUNCHED.clear();
        server.clear();
        callbacks.clear();
    }

    @Test
    public void dialogShowsChannelRowsAndGoogleCancelGives201() throws Exception {
        GMSDK.doPay(item());
        ListView list = payTypeList();
        // The expected names keep their trailing spaces as the rows render them; this order fixes
        // which index each tap below selects.
        String[] names = {"Google ", "MyCard Pay ", "PayPal", "CodaPay "};
        int[] icons = {R.drawable.os_paytype_google, R.drawable.os_paytype_mycard, R.drawable.os_paytype_paypal, R.drawable.os_paytype_coda};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(row instanceof PayItemView);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.gm_paytype_name)).getText().toString());
            ImageView icon = row.findViewById(R.id.gm_paytype_image);
            // getCreatedFromResId shows which drawable resource the row icon was loaded from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // the settings' discount_pay gives MyCard a badge, Google none
        View mycard = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, mycard.findViewById(R.id.pay_youhui).getVisibility());
        assertEquals("+10%", ((TextView) mycard.findViewById(R.id.pay_duosong)).getText().toString());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.pay_youhui).getVisibility());

        // Row 0 is Google; the purchase ending as cancelled yields 201 after the order was created
        // and the SKU launched.
        tap(list, 0);
        waitFor("pay cancel", () -> hasCallback(201));
        assertOrder("google");
        assertEquals(Collections.singletonList(SKU), BillingClient.LAUNCHED);
    }

    @Test
    public void badSignatureGives202AndNoNotify() throws Exception {
        // Setting google directly skips the pay-type dialog.
        Config.getInstance().setmPayment("google");
        // The second Purchase argument is the signature; "bad" does not verify, so this purchase
        // must be rejected with 202.
        Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"tok-1\"}", "bad");
        BillingClient.setNextPurchaseResult(BillingClient.BillingResponseCode.OK, Collections.singletonList(bought));
        GMSDK.doPay(item());
        waitFor("pay failed", () -> hasCallback(202));
        assertOrder("google");
        // Waits half a second so a late notify request would be recorded before asserting that
        // none was sent.
        idle(500);
        assertTrue(server.requests("/notify/").isEmpty());
        assertFalse(hasCallback(200));
    }

    @Test
    public void dialogWebChannelOpensPayUrl() {
        GMSDK.doPay(item());
        // Row 3 is CodaPay, a channel paid on a web page.
        tap(payTypeList(), 3);
        Intent web = waitForStarted(WebViewActivity.class);
        assertOrder("codapay");
        String payUrl = web.getStringExtra(WebViewActivity.EXTRA_URL);
        assertTrue(payUrl.startsWith(server.url() + "/pay/GM"));
        // the pay screen loads that page
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The pay screen's WebView is the first child of its content view.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(payUrl, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void coinsShowOnTheDialogAndPayWithCoinsOrChannelOnly() {
        // Gives the account a balance of 120, so the pay-type dialog shows a balance row and
        // tapping a channel opens the coins dialog.
        server.setAccount(GMSDK.getDeviceNum(), "120", "120 coins", 0);
        // One pass per coins-dialog button; clearing the server log each pass lets assertOrder see
        // exactly one order.
        for (int button : new int[]{R.id.gm_plat_use_coins, R.id.gm_plat_use_channel}) {
            server.clear();
            GMSDK.doPay(item());
            Dialog payType = ShadowDialog.getLatestDialog();
            waitFor("balance row", () -> payType.findViewById(R.id.ll_pay_type_balance).getVisibility() == View.VISIBLE);
            assertTrue(((TextView) payType.findViewById(R.id.tv_account_balance)).getText().toString().endsWith("120 coins"));
            tap(payTypeList(), 3);
            waitFor("coins dialog", () -> ShadowDialog.getLatestDialog() instanceof PlatForPayDialog);
            Dialog coins = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) coins.findViewById(R.id.gm_plat_balance)).getText().toString().endsWith("120 coins"));
            coins.findViewById(button).performClick();
            // Paying with coins adds use_coins=1 to the order; paying by channel only leaves the
            // field out.
            assertEquals(button == R.id.gm_plat_use_coins ? "1" : null, assertOrder("codapay").get("use_coins"));
            // Consumes the web pay intent so the next pass starts with an empty queue.
            waitForStarted(WebViewActivity.class);
        }
    }

    @Test
    public void singleChannelOrdersSendTheirOwnCode() {
        // logged out first: doPay logs in fast, then creates the order
        Config.getInstance().setmUser(null);
        for (String code : new String[]{"codapay", "esgpay", "molpay"}) {
            server.clear();
            Config.getInstance().setmPayment(code);
            GMSDK.doPay(item());
            Intent web = waitForStarted(WebViewActivity.class);
            assertOrder(code);
            assertTrue(web.getStringExtra(WebViewActivity.EXTRA_URL).startsWith(server.url() + "/pay/GM"));
            if (code.equals("codapay")) {
                // Checked on the first pass only, the one that started logged out.
                assertEquals(1, server.requests("user.fastlogin").size());
            }
        }
    }

    @Test
    public void myCardResultIsPostedToReturnUrl() {
        GMSDK.doPay(item());
        tap(payTypeList(), 1);
        ShadowActivity game = shadowOf(activity);
        waitFor("MyCard screen", () -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        assertEquals(9999, started.requestCode);
        assertOrder("mycard");

        // Sets the JSON result the MyCard activity returns when it is built below.
        tw.com.mycard.paymentsdk.MyCardPayActivity.setNextResult("{\"returnCode\":\"1\",\"returnMsg\":\"OK\",\"payResult\":\"3\","
                + "\"facTradeSeq\":\"FAC1\",\"paymentType\":\"INGAME\",\"amount\":\"150\",\"currency\":\"TWD\","
                + "\"myCardTradeNO\":\"MC123\",\"myCardType\":\"1\",\"promoCode\":\"\",\"serialId\":\"S1\"}");
        Activity myCard = Robolectric.buildActivity(tw.com.mycard.paymentsdk.MyCardPayActivity.class, started.intent).setup().get();
        // Hands the MyCard activity's result code and intent back to the game activity, which
        // triggers the post to the return URL.
        game.receiveResult(started.intent, shadowOf(myCard).getResultCode(), shadowOf(myCard).getResultIntent());
        waitFor("MyCard result post", () -> !server.requests("/mycard/").isEmpty());
        Map<String, String> post = server.requests("/mycard/").get(0);
        assertEquals("MC123", post.get("MyCardTradeNo"));
        assertEquals("1", post.get("ReturnCode"));
        // The path after /mycard/ is the order id, and the authCode given to MyCard must embed
        // that id.
        String orderId = post.get("_path").substring("/mycard/".length());
        assertTrue(started.intent.getStringExtra("authCode").startsWith("AUTH-" + orderId + "-"));
    }

    @Test
    public void payPalNonceReachesReturnUrl() {
        Config.getInstance().setmPayment("paypal");
        PayPalCheckout.setNextNonce("nonce-42");
        GMSDK.doPay(item());
        waitFor("pay success", () -> hasCallback(200));
        assertOrder("paypal");
        List<Map<String, String>> posts = server.requests("/paypal/");
        assertEquals(1, posts.size());
        assertEquals("nonce-42", posts.get(0).get("paymentMethodNonce"));
        // The success callback's extra echoes the item's extra field.
        assertTrue(callbacks.toString(), callbacks.toString().contains("\"extra\":\"order-77\""));
        // the paypal case ends there: no web pay page opens
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payPalTokenOrReturnFailureGives202() {
        Config.getInstance().setmPayment("paypal");
        // First the token request fails, then the return post; each must end in 202 and never 200.
        for (String failing : new String[]{"order.getconf", "/paypal/"}) {
            server.clear();
            callbacks.clear();
            server.setFailAction(failing);
            PayPalCheckout.setNextNonce("nonce-42");
            GMSDK.doPay(item());
            waitFor("pay failed after " + failing, () -> hasCallback(202));
            assertFalse(hasCallback(200));
        }
    }

    /**
     * The same item for every test; assertOrder expects these values under the server's field
     * names, for example productPrice as coins and extra as developerinfo.
     */
    private static Map<String, String> item() {
        Map<String, String> m = new HashMap<>();
        m.put("productId", SKU);
        m.put("productName", "300 coins");
        m.put("productPrice", "4.99");
        m.put("roleId", "7");
        m.put("roleName", "Hero");
        m.put("serverId", "2");
        m.put("serverName", "S2");
        m.put("notifyUrl", "https://game.example/notify");
        m.put("extra", "order-77");
        return m;
    }

    /** The one order.create sent, checked for the channel and the game's item. */
    private Map<String, String> assertOrder(String paymentCode) {
        // Waits for the request, then insists on exactly one, so a duplicate order fails the test.
        waitFor("order.create", () -> !server.requests("order.create").isEmpty());
        List<Map<String, String>> orders = server.requests("order.create");
        assertEquals(1, orders.size());
        Map<String, String> o = orders.get(0);
        assertEquals(paymentCode, o.get("payment_code"));
        assertEquals(SKU, o.get("item_id"));
        assertEquals("300 coins", o.get("item_name"));
        assertEquals("4.99", o.get("coins"));
        assertEquals("order-77", o.get("developerinfo"));
        assertEquals("7", o.get("roleid"));
        assertEquals("2", o.get("serverid"));
        assertEquals("https://game.example/notify", o.get("notify_url"));
        return o;
    }

    private ListView payTypeList() {
        // Fails unless the newest dialog is the pay-type dialog, then returns its channel list.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayTypeDialog);
        return ShadowDialog.getLatestDialog().findViewById(R.id.gm_paytype_list);
    }

    private static void tap(ListView list, int position) {
        // Builds a fresh row view and passes position as both the position and the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Intent waitForStarted(Class<? extends Activity> cls) {
        ShadowActivity game = shadowOf(activity);
        // Drops intents for other activities while waiting, so an earlier screen at the head of
        // the queue cannot block the match.
        waitFor(cls.getSimpleName() + " started", () -> {
            Intent next = game.peekNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(cls.getName())) {
                game.getNextStartedActivity();
            }
            return next != null && next.getComponent().getClassName().equals(cls.getName());
        });
        // Takes the matching intent off the queue and returns it.
        return game.getNextStartedActivity();
    }

    private static void idle(long ms) {
        // Passes only once ms of wall time have elapsed; used where a test checks that something
        // did not happen.
        long end = System.currentTimeMillis() + ms;
        waitFor("idle", () -> System.currentTimeMillis() >= end);
    }
}
