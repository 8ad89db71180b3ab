// Stand-in for the MyCard payment SDK (vendor AAR, not on Maven Central): only the members this SDK calls.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * MyCard's payment screen. No MyCard service here: it finishes at once with RESULT_CANCELED and
 * no data (unpaid), unless setNextResult set the next result JSON, which comes back as RESULT_OK
 * with the JSON under Config.PaySDK_Result.
 */
public class MyCardPayActivity extends Activity {

    private static String nextResult;

    /** The result JSON of the next payment (used once). */
    public static void setNextResult(String resultJson) {
        nextResult = resultJson;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MyCardPayActivity", "authCode=" + getIntent().getStringExtra("authCode")
                + " sandBoxMode=" + getIntent().getBooleanExtra("sandBoxMode", false));
        String result = nextResult;
        nextResult = null;
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
