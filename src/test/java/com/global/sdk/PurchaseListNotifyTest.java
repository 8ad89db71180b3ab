/*
 * Tests three GMSDK paths against the test server and the billing classes configured through
 * static setters. The first is getPurchaseList, with its success result and two error results. The
 * second is how a purchase notification recorded by PayInfoOrder is saved and sent again. The
 * third is the purchase-history check run by spot type 4. Each test starts after login and payment
 * settings, with empty purchase history, a cleared server log and no cached SerializeUtils
 * instance. Tests call freshSerializeUtils again partway through so the next getInstance reads
 * saved records from disk, as a restarted process would.
 */
package com.global.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.GlobalCallback;
import com.global.sdk.model.PayNotifyBean;
import com.global.sdk.util.PayInfoOrder;
import com.global.sdk.util.SerializeUtils;
import com.global.sdk.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** GMSDK.getPurchaseList, GMSDK.payFailedNotify and the pre-registration check of doSpot("4"). */
public class PurchaseListNotifyTest extends SdkTestBase {

    /**
     * Product ids used as price keys: index i is given the price NT$(30+i) in the first test, so
     * com.global.sdk.coins980 at index 2 expects NT$32.
     */
    private static final String[] SKUS = {"com.global.sdk.coins60", "com.global.sdk.coins300", "com.global.sdk.coins980", "com.global.sdk.prereg"};

    @Before
    public void start() throws Exception {
        startGame();
        // The tests below rely on the payment setting having arrived from the server.
        waitFor("settings", () -> Config.getInstance().getmPayment() != null);
        BillingClient.setPurchaseHistory(Collections.<PurchaseHistoryRecord>emptyList());
        // no pending record left by an earlier test
        new File(SerializeUtils.getInstance().getDiskCacheDir()).delete();
        // Drop the singleton so the next getInstance starts from the file just deleted, not from
        // records still held in memory.
        freshSerializeUtils();
        // The login already produced requests and callbacks; clearing them here makes every count
        // in a test cover only that test's own calls.
        server.clear();
        callbacks.clear();
    }

    @After
    public void billingDefaults() {
        // BillingClient's settings are static and outlive this test, so history is emptied and
        // every SKU is put back to one common price for whatever runs next.
        BillingClient.setPurchaseHistory(Collections.<PurchaseHistoryRecord>emptyList());
        for (String sku : SKUS) {
            BillingClient.setSkuPrice(sku, "$0.99", "USD");
        }
    }

    @Test
    public void purchaseListGivesPricePerProductOrErrorno() throws Exception {
        for (int i = 0; i < SKUS.length; i++) {
            BillingClient.setSkuPrice(SKUS[i], "NT$" + (30 + i), "TWD");
        }
        // Thread-safe lists, as the callback may add from a thread other than the one polling in
        // waitFor.
        List<String> ok = new CopyOnWriteArrayList<>();
        List<String> failed = new CopyOnWriteArrayList<>();
        GlobalCallback cb = new GlobalCallback() {
            @Override
            public void onSuccess(String info) {
                ok.add(info);
            }

            @Override
            public void onFailed(String result) {
                failed.add(result);
            }
        };
        GMSDK.getPurchaseList(cb);
        waitFor("purchase list", () -> !ok.isEmpty());
        JSONObject list = new JSONObject(ok.get(0));
        assertTrue(list.getBoolean("status"));
        assertEquals("TWD", list.getString("currency_symbol"));
        JSONObject prices = new JSONObject(list.getString("purchaselist"));
        for (int i = 0; i < SKUS.length; i++) {
            assertEquals("NT$" + (30 + i), prices.getString(SKUS[i]));
        }

        // Make the purchase_list request fail: the result is expected to be errorno "0", status
        // false, still carrying a currency_symbol key, with onSuccess not called again (ok stays
        // at 1).
        server.setFailAction("order.purchase_list");
        GMSDK.getPurchaseList(cb);
        waitFor("purchase list failure", () -> !failed.isEmpty());
        JSONObject error = new JSONObject(failed.get(0));
        assertEquals("0", error.getString("errorno"));
        assertFalse(error.getBoolean("status"));
        assertTrue(error.has("currency_symbol"));
        assertEquals(1, ok.size());

        // the store is unavailable: no billing connection
        server.setFailAction(null);
        // Only the billing setup fails now; errorno "-1" tells this case apart from the server
        // failure's "0".
        BillingClient.setNextSetupResult(3);
        GMSDK.getPurchaseList(cb);
        // failed already holds the first error, so wait for a second entry.
        waitFor("billing setup failure", () -> failed.size() == 2);
        error = new JSONObject(failed.get(1));
        assertEquals("-1", error.getString("errorno"));
        assertFalse(error.getBoolean("status"));
        assertEquals(1, ok.size());
    }

    @Test
    public void pendingNotifyIsReadAfterRestartRepostedAndCleared() throws Exception {
        // a Google order gives the notify url (the stand-in's billing flow is cancelled)
        Config.getInstance().setmPayment("google");
        // Every role and order field is "1"; only the product fields carry real values.
        Map<String, String> item = new HashMap<>();
        for (String key : new String[]{"roleId", "roleName", "serverId", "serverName", "notifyUrl", "extra"}) {
            item.put(key, "1");
        }
        item.put("productId", SKUS[1]);
        item.put("productName", "300 coins");
        item.put("productPrice", "4.99");
        GMSDK.doPay(item);
        // Only the server's order is needed here; wait for callback 201 before reading the pay
        // info Config stored from it.
        waitFor("pay cancel", () -> hasCallback(201));
        String notifyUrl = Config.getInstance().getmPayInfo().getNotify_url();

        // recorded as PayActivity does before it posts the notification
        String data = "{\"orderId\":\"GPA.7\",\"productId\":\"" + SKUS[1] + "\",\"purchaseToken\":\"tok-7\"}";
        // The purchase id taken from the pay info is passed in; the reloaded record is then
        // expected to carry SKUS[1] as its purchase id.
        PayInfoOrder.doPaySucc(0, data, "sig-7", Config.getInstance().getmPayInfo().getPurchaseId(), new Purchase(data, "sig-7"));

        // a restart: a new SerializeUtils reads the record from its file
        freshSerializeUtils();
        List<PayNotifyBean> pending = PayInfoOrder.doGetNotifyFailed();
        assertEquals(1, pending.size());
        assertEquals(data, pending.get(0).getPurchaseData());
        assertEquals("sig-7", pending.get(0).getDataSignature());
        assertEquals(SKUS[1], pending.get(0).getPurchaseId());

        // the server refuses: the record stays, one failure counted
        server.setFailAction("/notify/");
        GMSDK.payFailedNotify();
        // A refused post keeps the record and raises its retry count from 0 to 1, after exactly
        // one /notify/ request.
        waitFor("retry count", () -> PayInfoOrder.doGetNotifyFailed().get(0).getRetryCount() == 1);
        assertEquals(1, server.requests("/notify/").size());

        // the server accepts: the record is cleared
        server.setFailAction(null);
        GMSDK.payFailedNotify();
        waitFor("record cleared", () -> PayInfoOrder.doGetNotifyFailed().isEmpty());
        List<Map<String, String>> posts = server.requests("/notify/");
        assertEquals(2, posts.size());
        // The accepted post went to the order's notify url: the server's base url plus the
        // recorded request path.
        assertEquals(notifyUrl, server.url() + posts.get(1).get("_path"));
        assertEquals(data, posts.get(1).get("INAPP_PURCHASE_DATA"));
        assertEquals("sig-7", posts.get(1).get("INAPP_DATA_SIGNATURE"));
        // Reload from disk to show that the clearing was saved, not only done in memory.
        freshSerializeUtils();
        assertTrue(PayInfoOrder.doGetNotifyFailed().isEmpty());

        // deleteFile empties the file that the records are saved to
        PayInfoOrder.doPaySucc(0, data, "sig-7", SKUS[1], new Purchase(data, "sig-7"));
        freshSerializeUtils();
        assertEquals(1, PayInfoOrder.doGetNotifyFailed().size());
        SerializeUtils.getInstance().deleteFile();
        freshSerializeUtils();
        assertTrue(PayInfoOrder.doGetNotifyFailed().isEmpty());
    }

    @Test
    public void registrationCheckSendsNoBookingWithoutAVerifiedPurchase() throws Exception {
        // The extra value is itself a JSON string inside the JSON, so its quotes are escaped
        // twice.
        String spot = "{\"spotType\":\"4\",\"extra\":\"{\\\"roleName\\\":\\\"Hero\\\",\\\"roleServer\\\":\\\"2\\\","
                + "\\\"roleLevel\\\":\\\"5\\\",\\\"roleId\\\":\\\"7\\\"}\"}";
        GMSDK.doSpot(spot);
        // The first call runs with empty history; waiting for its role update lets the next call's
        // request be counted as the second.
        waitFor("role update", () -> !server.requests("system.update_role").isEmpty());

        // the pre-registration purchase in the history: its signature cannot verify against
        // GMConfig.xml's placeholder key, so it is skipped
        String prereg = "{\"orderId\":\"11001\",\"productId\":\"com.global.sdk.prereg\",\"packageName\":\"com.global.sdk\","
                + "\"purchaseTime\":\"1700000000000\",\"purchaseToken\":\"tok-pre\"}";
        BillingClient.setPurchaseHistory(Collections.singletonList(new PurchaseHistoryRecord(prereg, "sig-pre")));
        GMSDK.doSpot(spot);
        waitFor("second role update", () -> server.requests("system.update_role").size() == 2);
        // A request that must not appear cannot be waited for, so the main looper runs another 500
        // ms to let a late booking show up before the checks.
        long end = System.currentTimeMillis() + 500;
        waitFor("idle", () -> System.currentTimeMillis() >= end);
        // Skipping the record means no book.create request, no saved registration flag and no
        // consume of its token.
        assertTrue(server.requests("book.create").isEmpty());
        assertFalse(SharedPreferencesUtil.getBoolean("GET_REGISTRATION_SUCCESS", false));
        assertFalse(BillingClient.CONSUMED.contains("tok-pre"));
    }

    /**
     * Clears SerializeUtils' private static instance by reflection, so the next getInstance builds
     * a new one that must reload the saved records.
     */
    private static void freshSerializeUtils() throws Exception {
        Field instance = SerializeUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
