// Stand-in for the MyCard payment SDK (vendor AAR, not on Maven Central): only the members this SDK calls.
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    /** Extra key of the result JSON in the pay activity's result intent. */
    public static final String PaySDK_Result = "PaySDK_Result";
}
