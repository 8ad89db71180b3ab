/*
 * Bridges the game SDK to the MyCard payment library. doMyCardPay reads the current activity and a
 * sandbox flag from shared SDK singletons, remembers the notify URL and launches the library's
 * payment screen. The host activity must then forward its onActivityResult here, so that a
 * successful result can be posted to that remembered URL. A second path runs through the two
 * nested AsyncTask classes: it posts form data to a remote endpoint and either launches payment
 * with the returned auth code or shows the response in a dialog. The single instance holds all of
 * this state, so only one payment is tracked at a time.
 */
package com.global.sdk.mycard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.global.sdk.GMSDK;
import com.global.sdk.manager.GameHttpManager;
import com.global.sdk.util.ConfigManager;
import com.gm88.gmutils.SDKLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;
import tw.com.mycard.paymentsdk.https.CustomHttpURLConnection;

public class MyCardPay {

    /**
     * Owns the dialogs and is passed to every MyCardSDK instance; setActivity sets it and
     * doMyCardPay overwrites it, and it must be non-null before any dialog is shown or payment
     * launched.
     */
    private Activity mActivity;
    /**
     * Filled only by a successful GetAuthCode response and read by makePostDataByTradeQuery, which
     * sends an empty string until then.
     */
    private String AuthCode = "";
    /**
     * Regenerated on each makePostDataByGetAuthCode call.
     */
    private String TradeSeq = "";
    /**
     * Written by doMyCardPay and read later in onActivityResult; a second payment started before
     * the first result arrives replaces it, so only the latest URL receives the success post.
     */
    private String Notify_url;

    /**
     * Refreshed from ConfigManager on each doMyCardPay call, false until then, and sent as the
     * text true or false in both form bodies.
     */
    private boolean SandBoxMode = false;
    private GetAuthCode authCodeTask;

    private static MyCardPay mInstance;
    /**
     * Created lazily; the null check is repeated inside the lock so a thread that waited on the
     * lock does not build a second instance.
     */
    public static MyCardPay getInstance() {
        if (mInstance == null) {
            synchronized (MyCardPay.class) {
                if (mInstance == null) {
                    mInstance = new MyCardPay();
                }
            }
        }
        return mInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sets the state that onActivityResult relies on: the activity replaces any value given to
     * setActivity, and notify_url is kept for the success post. The order number goes straight to
     * the payment screen.
     */
    public void doMyCardPay(String order_no, String notify_url) {
        mActivity = GMSDK.getActivity();
        SandBoxMode = ConfigManager.getInstance().isTestStatus();
        MyCardSDK client = new MyCardSDK(mActivity);
        Notify_url = notify_url;
        client.StartPayActivityForResult(SandBoxMode, order_no);
    }

    /**
     * Scans every installed package for the exact name com.android.chrome; a null or empty package
     * list gives false.
     */
    public static boolean isChromeAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List packages = packageManager.getInstalledPackages(0);
        boolean installed = false;

        if ((packages != null) && (packages.size() != 0)) {
            for (int i = 0; i < packages.size(); i++) {
                if (((PackageInfo) packages.get(i)).packageName.equals("com.android.chrome")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Must run on the UI thread, which holds for its callers because AsyncTask.onPostExecute runs
     * there; the button listener is empty, so pressing it only closes the dialog.
     */
    private void ShowAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity); //創建訊息方塊
        builder.setTitle("MyCard S2S API");
        builder.setMessage(msg);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode", "requestCode = " + requestCode);
        // Other request or result codes are ignored. data must be
        // non-null on this path.
        if (requestCode == 9999 && Activity.RESULT_OK == resultCode) {
            SDKLog.e("mycard_request ", data.toString());
            try {
                // The payment result arrives as a JSON string extra; malformed JSON is caught
                // below and nothing is posted.
                JSONObject json = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
                SDKLog.e("mycard_request ", json.toString());
                // Only returnCode 1 together with payResult 3 counts as success; returnCode 1 with
                // payResult 0, for example, is logged and dropped.
                if (json.optInt("returnCode") == 1 && json.optInt("payResult") == 3) {
                    GameHttpManager.doPostPaySucc(Notify_url, json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get AuthCode
     */
    public ContentValues makePostDataByGetAuthCode() {
        // Milliseconds since the epoch prefixed with Fac, so a clock reading of 123 gives Fac123;
        // two calls within the same millisecond produce the same sequence.
        TradeSeq = "Fac" + String.valueOf(new Date().getTime());
        ContentValues data_contentValues = new ContentValues();
        data_contentValues.put("FacServiceId", "");    //這裡是商家的guid
        data_contentValues.put("FacTradeSeq", TradeSeq);            //交易編號
        data_contentValues.put("CustomerId", getCustomerID());    //付款方的會員編號
        data_contentValues.put("ProductName", "");
        data_contentValues.put("Amount", "");
        data_contentValues.put("Currency", "");
        data_contentValues.put("TradeType", "1");
        data_contentValues.put("SandBoxMode", String.valueOf(SandBoxMode));
        // getHashKey runs SHA-256 and logs the digest each time this body is built.
        data_contentValues.put("Hash", getHashKey());
        data_contentValues.put("PaymentType", "");
        data_contentValues.put("ItemCode", "");

        return data_contentValues;
    }

    /**
     * Trade Result
     */
    public ContentValues makePostDataByTradeQuery() {
        ContentValues data_contentValues = new ContentValues();
        data_contentValues.put("AuthCode", AuthCode);
        data_contentValues.put("SandBoxMode", String.valueOf(SandBoxMode));
        return data_contentValues;
    }

    class GetAuthCode extends AsyncTask<String, Integer, String> {
        String Url;
        ContentValues contentValues;

        /**
         * isLiveTest only chooses which of two endpoints receives the post; the form body is used
         * as given.
         */
        public GetAuthCode(boolean isLiveTest, ContentValues data_contentValues) {
            contentValues = data_contentValues;
            //取得AuthCode的API
            if (isLiveTest) {
                Url = "http://test.mycard520.com.tw/MyBillingPaySampleCode/Auth.aspx";
            } else {
                Url = "http://test1.mycard520.com.tw/MyBillingPaySampleCode/Auth.aspx";
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any exception from the post is swallowed and leaves result null, which
                // onPostExecute reports as a network failure.
                result = CustomHttpURLConnection.postByHttpURLConnection(Url, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(this.getClass().getSimpleName().toString(), String.valueOf(result));
            if (null != result) {
                JSONObject my_json;
                String ReturnMsg;
                int ReturnCode;
                try {
                    my_json = new JSONObject(result);
                    ReturnCode = my_json.optInt("ReturnCode");
                    // ReturnCode 1 marks the code as usable: it is stored for later trade queries,
                    // and payment is launched with sandbox forced to false whatever SandBoxMode
                    // holds.
                    if (ReturnCode == 1) {
                        AuthCode = my_json.optString("AuthCode");
                        MyCardSDK client = new MyCardSDK(mActivity);
                        client.StartPayActivityForResult(false, AuthCode);
                    } else {
                        ReturnMsg = my_json.optString("ReturnMsg");
                        ShowAlertDialog("取得AuthCode失敗\n 錯誤：" + ReturnMsg);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and no dialog appears in that case.
                    e.printStackTrace();
                }
            } else {
                ShowAlertDialog("取得AuthCode失敗\n 錯誤：網路連線失敗");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    class TradeResult extends AsyncTask<String, Integer, String> {
        String Url;
        ContentValues contentValues;

        public TradeResult(boolean isLiveTest, ContentValues data_contentValues) {
            contentValues = data_contentValues;
            //查詢交易結果的API
            if (isLiveTest) {
                Url = "http://test.mycard520.com.tw/MyBillingPaySampleCode/TradeResult.aspx";
            } else {
                Url = "http://test1.mycard520.com.tw/MyBillingPaySampleCode/TradeResult.aspx";
            }
        }

        @Override
        protected void onPreExecute() {
            Log.e("mycardsdks TradeResult", "start");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = CustomHttpURLConnection.postByHttpURLConnection(Url, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != result) {
                // Shows the raw response text without parsing it.
                ShowAlertDialog("TradeResult API\n Msg：" + result);
            } else {
                ShowAlertDialog("TradeResult API\n 錯誤：網路連線失敗");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Builds a 15-character string: 36 followed by the last digit of the length of each of 13
     * Build fields. A BRAND of google (length 6) adds 6, and a MODEL of length 12 adds 2. It
     * depends only on build values, so devices whose field lengths match get the same ID.
     */
    private String getCustomerID() {
        String UUID = "36";
        UUID += Build.BOARD.length() % 10;
        UUID += Build.BRAND.length() % 10;
        UUID += Build.CPU_ABI.length() % 10;
        UUID += Build.DEVICE.length() % 10;
        UUID += Build.DISPLAY.length() % 10;
        UUID += Build.HOST.length() % 10;
        UUID += Build.ID.length() % 10;
        UUID += Build.MANUFACTURER.length() % 10;
        UUID += Build.MODEL.length() % 10;
        UUID += Build.PRODUCT.length() % 10;
        UUID += Build.TAGS.length() % 10;
        UUID += Build.TYPE.length() % 10;
        UUID += Build.USER.length() % 10;
        return UUID;
    }

    /**
     * Hashes the key text through Encrypt and lowercases the hex, which bytes2Hex already writes
     * in lowercase.
     */
    private String getHashKey() {
        String HashKey;
        HashKey = "";
        HashKey = Encrypt(HashKey).toLowerCase();
        return HashKey;
    }

    /**
     * Hashes the default-charset bytes of strSrc with SHA-256 and hex-encodes the 32-byte digest
     * into 64 characters; it returns null if the platform lacks SHA-256 and logs the hex on
     * success.
     */
    public String Encrypt(String strSrc) {
        MessageDigest md = null;
        String strDes = null;
        byte[] bt = strSrc.getBytes();
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(bt);
            strDes = bytes2Hex(md.digest()); //to HexString
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        if (null != strDes) {
            Log.e("Encrypt", strDes);
        } else {
            Log.e("Encrypt", "NULL");
        }
        return strDes;
    }

    /**
     * Masks each byte with 0xFF to read it as 0 to 255, then left-pads a one-digit hex value with
     * 0: byte 10 gives a, which becomes 0a, and byte -1 gives ff. The output is lowercase and
     * twice as long as the input.
     */
    public String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

}
