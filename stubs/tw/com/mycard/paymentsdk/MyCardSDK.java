// Stand-in for the MyCard payment SDK (vendor AAR, not on Maven Central): only the members this SDK calls.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {

    private static final int REQUEST_CODE = 9999;

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /** Opens MyCardPayActivity for result (request code 9999) with the auth code. */
    public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
        Intent intent = new Intent(activity, MyCardPayActivity.class);
        intent.putExtra("authCode", authCode);
        intent.putExtra("sandBoxMode", sandBoxMode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
