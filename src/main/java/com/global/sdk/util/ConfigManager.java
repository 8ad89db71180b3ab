/*
 * Holds the SDK's configuration, read lazily from the GMConfig.xml asset into a flat map. Each key
 * joins an element name and an attribute name with an underscore. The singleton is reached through
 * getInstance. The first getValue call on an empty map triggers readXML2Map, and each typed getter
 * goes through getValue unless its own field already holds a non-empty string. getChannel takes a
 * channel id from the installed APK's META-INF entries and caches it. Lookups are case-sensitive.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.global.sdk.GMSDK;
import com.gm88.gmutils.SDKLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

/**
 * Config 名字大小写严格区分
 */
public class ConfigManager {
    private static final String TAG = ConfigManager.class.getName();

    /**
     * Cached channel id, filled by the first getChannel call that finds it empty.
     */
    private String mChannel;
    private static final String TAG_CHANNEL = "channel_";

    /**
     * Each of these string fields, when non-empty, takes priority over the matching config lookup
     * in its getter. All of them start as empty strings.
     */
    private String google_billing = "";
    private String google_clientId = "";


    private String kefu_urlStart = "";
    private String kefu_urlEnd = "";

    private String line_channel = "";
    private String appflyers_key = "";
    private String googlead_cpkey = "";
    private String googlead_adkey = "";
    private String fbad_adkey = "";
    private String login_type = "";
    private String url_host = "";
    private String pay_url = "";
    private String gameid = "";
    private boolean isTestStatus = false;

    private String sdk_version = "";
    private String sdk_releaseId = "";

    private String pageurl = "";
    private String comsumerkey = "";
    private String comsumersecret = "";

    private String gameurl_test = "";

    /**
     * Flattened config: for a gmsdk element with an appId attribute the key is gmsdk_appId, and
     * the value is that attribute's text.
     */
    private Map<String, String> configMap = new HashMap<>();

    public String getGameurl_test() {
        if (TextUtils.isEmpty(gameurl_test)) {
            return getValue(_GAME_URL, _GAME_URL_TEST);
        }
        return gameurl_test;
    }

    public String getPageurl() {
        if (TextUtils.isEmpty(pageurl)) {
            return getValue(_FB_PAGE, _FB_PAGE_URL);
        }
        return pageurl;
    }

    public String getComsumerkey() {
        if (TextUtils.isEmpty(comsumerkey)) {
            return getValue(_TWITTER, _TWITTER_KEY);
        }
        return comsumerkey;
    }

    public String getComsumersecret() {
        if (TextUtils.isEmpty(comsumersecret)) {
            return getValue(_TWITTER, _TWITTER_SECRET);
        }
        return comsumersecret;
    }

    public String getGameid() {
        if (TextUtils.isEmpty(gameid)) {
            return getValue(_GMSDK, _GMSDK_APPID);
        }
        return gameid;
    }

    public boolean isTestStatus() {
        // Any appMode value other than exactly release counts as test mode, including a missing
        // one.
        return !StringUtils.isEquals(getValue(_GMSDK, _GMSDK_APPMODE), "release");
    }

    public boolean autoTestStatus() {
        // Only an autotest mode value of exactly test turns this on.
        return StringUtils.isEquals(getValue(_AutoTest, _AutoTest_MODE), "test");
    }

    public String getSDKVersion() {
        if (TextUtils.isEmpty(sdk_version)) {
            return getValue(_GMSDK, _GMSDK_SDKVERSION);
        }
        return sdk_version;
    }

    public String getReleaseId() {
        if (TextUtils.isEmpty(sdk_releaseId)) {
            return getValue(_GMSDK, _GMSDK_ReleaseId);
        }
        return sdk_releaseId;
    }

    public String getGoogle_billing() {
        if (TextUtils.isEmpty(google_billing)) {
            return getValue(_GOOGLE, _GOOGLE_PAY);
        }
        return google_billing;
    }

    public String getGoogle_clientId() {
        if (TextUtils.isEmpty(google_clientId)) {
            return getValue(_GOOGLE, _GOOGLE_CLIENTID);
        }
        return google_clientId;
    }

    public String getLine_channel() {
        if (TextUtils.isEmpty(line_channel)) {
            return getValue(_LINE, _LINE_CHANNEL);
        }
        return line_channel;
    }

    public String getAppflyers_key() {
        if (TextUtils.isEmpty(appflyers_key)) {
            return getValue(_APPFLYERS, _APPFLYERS_KEY);
        }
        return appflyers_key;
    }

    public String getGooglead_cpkey() {
        if (TextUtils.isEmpty(googlead_cpkey)) {
            return getValue(_GOOGLEAD, _GOOGLEAD_CPKEY);
        }
        return googlead_cpkey;
    }

    public String getGooglead_adkey() {
        if (TextUtils.isEmpty(googlead_adkey)) {
            return getValue(_GOOGLEAD, _GOOGLEAD_ADKEY);
        }
        return googlead_adkey;
    }

    public String getFbad_adkey() {
        if (TextUtils.isEmpty(fbad_adkey)) {
            return getValue(_FBAD, _FBAD_ADKEY);
        }
        return fbad_adkey;
    }

    public String getLogin_type() {
        if (TextUtils.isEmpty(login_type)) {
            return getValue(_LOGIN, _LOGIN_TYPE);
        }
        return login_type;
    }

    public String getUrl_host() {
        if (TextUtils.isEmpty(url_host)) {
            // Builds the API endpoint from the url attribute of the host element. A url of X
            // yields X/api/index.php.
            return this.getValue(_HOST, "url") + "/api/index.php";
        }
        return url_host;
    }

    public String getPay_host() {
        if (TextUtils.isEmpty(pay_url)) {
            // Uses the same host url attribute, with the payment notify path appended instead of
            // the API path.
            return this.getValue(_HOST, "url") + "/paynotify-notify-0.html";
        }
        return pay_url;
    }

    private volatile static ConfigManager mInstance;

    public static ConfigManager getInstance() {

        // Double-checked locking. The volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Name of the asset that readXML2Map opens; it is looked up at the root of the app's assets.
     */
    private static final String CONFIG_NAME = "GMConfig.xml";

    /**
     * Element and attribute names that form the two halves of config keys. getValue joins them as
     * section_key, so they must match the XML's spelling and case exactly.
     */
    public static final String _GAME_URL = "gameurl";
    public static final String _GAME_URL_TEST = "test";

    public static final String _FB_PAGE = "fbpage";
    public static final String _FB_PAGE_URL = "pageurl";

    public static final String _TWITTER = "twitter";
    public static final String _TWITTER_KEY = "comsumerkey";
    public static final String _TWITTER_SECRET = "comsumersecret";

    public static final String _HOST = "host";
    public static final String _HOST_PAYURL = "payurl";


    public static final String _AutoTest = "autotest";
    public static final String _AutoTest_MODE = "mode";

    public static final String _GMSDK = "gmsdk";
    public static final String _GMSDK_APPID = "appId";
    public static final String _GMSDK_APPMODE = "appMode";
    public static final String _GMSDK_SDKVERSION = "sdkVersion";
    public static final String _GMSDK_ReleaseId = "appReleaseId";

    public static final String _GOOGLE = "google";
    public static final String _GOOGLE_PAY = "billing";
    public static final String _GOOGLE_CLIENTID = "clientId";

    public static final String _LINE = "line";
    public static final String _LINE_CHANNEL = "channel";

    public static final String _APPFLYERS = "appflyers";
    public static final String _APPFLYERS_KEY = "key";

    public static final String _GOOGLEAD = "googlead";
    public static final String _GOOGLEAD_CPKEY = "cpkey";
    public static final String _GOOGLEAD_ADKEY = "adkey";

    /**
     * fbad and googlead both use the attribute name adkey, but their keys stay distinct because
     * the element name comes first: fbad_adkey versus googlead_adkey.
     */
    public static final String _FBAD = "fbad";
    public static final String _FBAD_ADKEY = "adkey";

    public static final String _LOGIN = "login";
    public static final String _LOGIN_TYPE = "type";


    private String getAttrsValue(Node node, String attrsName) {
        SDKLog.d(TAG, "[getAttrsValue ...] :  node name:" + node.getNodeName() + "   attrsName:" + attrsName);
        NamedNodeMap nameNodeMap = node.getAttributes();
        SDKLog.d(TAG, "nameNodeMap is null ??" + nameNodeMap);
        // A missing attribute yields an empty string rather than null.
        Node attrsNode = nameNodeMap.getNamedItem(attrsName);
        return null != attrsNode ? attrsNode.getNodeValue() : "";
    }

    public String getChannel() {
        // The scan result is cached, and the -0 fallback is non-empty too, so normally the APK is
        // scanned once. Only an empty result, such as from an entry named exactly
        // META-INF/channel_, makes a later call scan again.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = getBindInfoFromApk(GMSDK.getApplication(), TAG_CHANNEL);
        }
        return mChannel;
    }

    public String getValue(String section, String key) {
        // The map is loaded on first use. If the asset could not be read and the map stayed empty,
        // each later call parses the file again.
        if (configMap == null || configMap.size() <= 0) {
            configMap = readXML2Map();
        }
        if (section != null && key != null) {
            // Section and key are trimmed and joined with an underscore, so " gmsdk " and "appId"
            // read gmsdk_appId. A key absent from the map gives null from the HashMap, while a
            // null section or key gives an empty string.
            return configMap.get(section.trim().concat("_").concat(key.trim()));
        }
        return "";
    }

    public Map<String, String> readXML2Map() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            Log.e(TAG, String.valueOf(null == GMSDK.getApplication()));
            InputStream in = GMSDK.getApplication().getAssets().open(CONFIG_NAME);
            XmlPullParser parse = Xml.newPullParser();
            parse.setInput(in, "UTF-8");
            int eventCode = parse.getEventType();
            // Only START_TAG events store anything, and every attribute of every element is kept.
            // A later element with the same name and attribute overwrites the earlier value.
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parse.getName();
                        int size = parse.getAttributeCount();
                        for (int i = 0; i < size; i++) {
                            map.put(tag + "_" + parse.getAttributeName(i),
                                    parse.getAttributeValue(i));
                        }
                        break;

                    default:
                        break;
                }
                eventCode = parse.next();
            }
            in.close();
        } catch (Exception e) {
            SDKLog.e(TAG, "解析xml失败", e);
        }

        return map;
    }

    /**
     * 从apk中获取渠道号
     *
     * @param context Context
     *
     * @return String
     */
    private static String getBindInfoFromApk(Context context,
                                             String stringStartWith) {
        // 获取applicationInfo
        ApplicationInfo appinfo = context.getApplicationInfo();

        // 获取到apk文件的路径
        String sourceDir = appinfo.sourceDir;
        // Stays empty unless an entry matches, which leads to the -0 result below.
        String channelNumber = "";
        ZipFile zipfile = null;
        try {
            // 创建一个zip文件
            zipfile = new ZipFile(sourceDir);

            // 获取到zip文件内所有的文件
            Enumeration<?> entries = zipfile.entries();

            // 遍历文件
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                /* 获得文件名 */
                String entryName = entry.getName();

                // The first entry whose path starts with META-INF/ plus the prefix wins; later
                // matches are not looked at.
                if (entryName.startsWith("META-INF/" + stringStartWith)) {
                    channelNumber = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            // A failure to open or read the APK leaves channelNumber empty, so the method returns
            // -0.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The channel is the text after the last underscore. For example, META-INF/channel_abc_123
        // gives 123, and META-INF/channel_456 gives 456.
        if (!"".equals(channelNumber)) {
            return channelNumber
                    .substring(channelNumber.lastIndexOf("_") + 1);
        } else {
            return "-0";
        }
    }
}
