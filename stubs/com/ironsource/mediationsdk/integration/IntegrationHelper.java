// Stand-in for the IronSource mediation SDK, legacy API (not served on Maven Central): only the members this SDK calls.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {

    /** Logs the integration check; the only network here is this stand-in. */
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "validateIntegration " + activity.getPackageName() + ": IronSource stand-in, no ad networks");
    }
}
