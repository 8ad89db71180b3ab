/*
 * Holds the SDK's process-wide state in one lazily created Config instance (user, game, payment,
 * order and settings beans plus login flags, mostly plain getter/setter pairs) and offers static
 * helpers for device info, SDK version and resource lookup. setGameId must run before the
 * get*ByName helpers: it sets isInit, captures GMSDK.getActivity() into mContext and records that
 * activity's package name, which every lookup passes to getIdentifier; until then packageName is
 * "". getDeviceInfo combines the Android release, a MAC address found through a local IPv4
 * address, and the ad value, which getGoogleID fills later on a background thread.
 */
package com.global.sdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerProperties;
import com.global.sdk.GMSDK;
import com.global.sdk.model.GameBean;
import com.global.sdk.model.LoadZip;
import com.global.sdk.model.OrderInfoBean;
import com.global.sdk.model.PListBean;
import com.global.sdk.model.PayinfoBean;
import com.global.sdk.model.SettingBean;
import com.gm.wzsgdcz.sdk.model.User;
import com.gm88.gmutils.SDKLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Config {
    /**
     * Evaluated once, when Config is first loaded, so it holds whatever GMSDK.getActivity()
     * returned at that moment until setGameId replaces it.
     */
    private static Context mContext = GMSDK.getActivity();
    private static String packageName = "";
    /**
     * gameId, packageName and isInit are static, so setGameId, though called on the instance,
     * writes state that the static methods read.
     */
    private static String gameId;
    private static boolean isInit;
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile Config mInstance;

    /**
     * Starts as "" and is filled asynchronously by getGoogleID, so reads made before that task
     * finishes still see "".
     */
    private String ad = "";

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    private String payCurrency;
    private List<LoadZip> zipList;
    private String promote;
    private User mUser;
    private String mPayment;
    private GameBean mGame;
    private PayinfoBean mPayInfo;
    private PListBean mPListBean;
    private OrderInfoBean orderInfo;

    public PListBean getmPListBean() {
        return mPListBean;
    }

    public void setmPListBean(PListBean pListBean) {
        this.mPListBean = pListBean;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public PayinfoBean getmPayInfo() {
        return mPayInfo;
    }

    public void setmPayInfo(PayinfoBean mPayInfo) {
        this.mPayInfo = mPayInfo;
    }

    private int payUsePlat;

    public int getPayUsePlat() {
        return payUsePlat;
    }

    public void setPayUsePlat(int payUsePlat) {
        this.payUsePlat = payUsePlat;
    }
    //区分gpgm账号登陆形式
    private String loginType;
    /**
     * true:显示第三方登陆和第三方账号登陆  false：显示第三方登陆和GM账号登陆
     */
    private boolean thirdNeedLogin;

    public boolean isThirdNeedLogin() {
        return thirdNeedLogin;
    }

    public void setThirdNeedLogin(boolean thirdNeedLogin) {
        this.thirdNeedLogin = thirdNeedLogin;
    }

    //游戏logo
    private String game_image_url;

    public String getGame_image_url() {
        return game_image_url;
    }

    public void setGame_image_url(String game_image_url) {
        this.game_image_url = game_image_url;
    }

    //访客试玩 是否支持支付
    private boolean enable_no_limit_pay;

    public boolean isEnable_no_limit_pay() {
        return enable_no_limit_pay;
    }

    public void setEnable_no_limit_pay(boolean enable_no_limit_pay) {
        this.enable_no_limit_pay = enable_no_limit_pay;
    }

    //支付 是否优先第三方支付
    private Boolean inAppFirst;

    /**
     * inAppFirst is a boxed Boolean that starts null, so this unboxing throws NullPointerException
     * unless setInAppFirst has run first.
     */
    public boolean isInAppFirst() {
        return inAppFirst;
    }

    public void setInAppFirst(boolean inAppFirst) {
        this.inAppFirst = inAppFirst;
    }

    private SettingBean setting;

    public SettingBean getSetting() {
        return setting;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    private String settingShareType;
    private String settingLoginType;
    private String settingAdType;

    public String getSettingShareType() {
        return settingShareType;
    }

    public void setSettingShareType(String settingShareType) {
        this.settingShareType = settingShareType;
    }

    public String getSettingLoginType() {
        return settingLoginType;
    }

    public void setSettingLoginType(String settingLoginType) {
        this.settingLoginType = settingLoginType;
    }

    public String getSettingAdType() {
        return settingAdType;
    }

    public void setSettingAdType(String settingAdType) {
        this.settingAdType = settingAdType;
    }

    /**
     * 这里保存用户登陆sdk返回的数据
     */
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Both access and fast-login flags start false until a setter changes them.
     */
    private boolean shouldSHowAccess = false;
    private String showAds;

    public boolean isShouldSHowAccess() {
        return shouldSHowAccess;
    }

    public void setShouldSHowAccess(boolean shouldSHowAccess) {
        this.shouldSHowAccess = shouldSHowAccess;
    }

    public String getShowAds() {
        return showAds;
    }

    public void setShowAds(String showAds) {
        this.showAds = showAds;
    }

    private boolean onlyFastLogin = false;

    public boolean isOnlyFastLogin() {
        return onlyFastLogin;
    }

    public void setOnlyFastLogin(boolean onlyFastLogin) {
        this.onlyFastLogin = onlyFastLogin;
    }

    public String getmPayment() {
        return mPayment;
    }

    public void setmPayment(String mPayment) {
        this.mPayment = mPayment;
    }

    public List<LoadZip> getZipList() {
        return zipList;
    }

    public void setZipList(List<LoadZip> zipList) {
        this.zipList = zipList;
    }

    public GameBean getmGame() {
        return mGame;
    }

    public void setmGame(GameBean mGame) {
        this.mGame = mGame;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public boolean isLogin() {
        // Login state is only whether a User object is stored, so setmUser(null) is what makes
        // this false again.
        return getmUser() != null;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        Config.gameId = gameId;
        isInit = true;
        // Needs a non-null GMSDK.getActivity(); the package name read from it becomes the package
        // for every later get*ByName lookup.
        mContext = GMSDK.getActivity();
        packageName = mContext.getPackageName();
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static boolean isInitPlatform() {
        return isInit;
    }

    //单例模式
    public static Config getInstance() {
        // The outer check skips the lock once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (Config.class) {
                if (mInstance == null) {
                    mInstance = new Config();
                }
            }
        }
        return mInstance;
    }

    public static String getPromote() {
        // Returns one fixed string on every call; getPromoteName falls back to it.
        return "17";
    }

    public String getPromoteName() {
        // Fills promote from getPromote() the first time it is found unset, then returns the
        // stored value.
        if (promote == null || promote == "") {
            promote = getPromote();
        }
        return promote;
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    public static String getDeviceInfo() {
        // Builds JSON text with keys "oc", "osv", "mac" and "imei"; the "imei" entry carries
        // getAd(), so before getGoogleID finishes it is "", as in
        // {"oc":"android","osv":"13","mac":"0aff…","imei":""}. A failing put is caught, leaving
        // only the keys added before it.
        JSONObject device = new JSONObject();
        try {
            device.put("oc", "android");
            String os = Build.VERSION.RELEASE;
            device.put("osv", os);
            String mac = getLocalMacAddressFromIp();
            String imei = getInstance().getAd();
            device.put("mac", mac);
            device.put("imei", imei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device.toString();
    }

    /**
     * 根据IP地址获取MAC地址
     */
    public static String getLocalMacAddressFromIp() {
        // Stays "" when any step throws: an IP string that does not resolve, no interface owning
        // that address, or a null hardware address reaching byte2hex; every exception is caught.
        String mac_s = "";
        try {
            byte[] mac;
            NetworkInterface ne = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
            mac = ne.getHardwareAddress();
            mac_s = byte2hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac_s;
    }

    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer(b.length);
        String sTemp;
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, so toHexString gives "ff"
            // instead of "ffffffff"; a one-digit result like "a" is padded to "0a". Thus {0x0A,
            // (byte) 0xFF} becomes "0aff", with no separators.
            sTemp = Integer.toHexString(0xff & b[n]);
            if (sTemp.length() == 1) {
                sb.append("0").append(sTemp);
            } else {
                sb.append(sTemp);
            }
        }
        return String.valueOf(sb);
    }

    public static String getLocalIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface networkInterface = nis.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!(address instanceof Inet6Address) && !"127.0.0.1".equals(address.getHostAddress())) {
                        ip = address.getHostAddress();
                        // This break leaves only the inner loop, so later interfaces keep being
                        // scanned and each match overwrites ip: the result is the first qualifying
                        // address of the last interface that has one.
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            Log.i("yao", "SocketException");
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取google id
     */
    public void getGoogleID() {

        // A new single-thread executor is made per call; shutdown() right after execute still lets
        // the queued task run, and the thread ends once the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes whatever AppsFlyer has stored under "advertiserId" at the moment the
                    // task runs, and any exception leaves ad as it was.
                    ad = AppsFlyerProperties.getInstance().getString("advertiserId");
                    SDKLog.d("getGoogleID", ad);
                    setAd(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    public static String getSDKVersion() {
        String version = "1.0.0";
        try {
            // Reads the "game_sdk_version" manifest meta-data entry; a missing entry, a null
            // metaData bundle or any other failure leaves "1.0.0", and the null check below maps a
            // null result to "1.0.0" too.
            version = GMSDK.getActivity().getPackageManager().getApplicationInfo(GMSDK.getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("game_sdk_version", "1.0.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version == null ? "1.0.0" : version;
    }

    //----------R文件中布局、图片、id、字符串、风格、维度、动画等------------------
    //------------获取布局文件-----------
    public static int getLayoutByName(String layoutID) {
        // getIdentifier returns 0 for an unknown name; these lookups use the static mContext and
        // packageName, so they resolve this app's resources only after setGameId has set both.
        return mContext.getResources().getIdentifier(layoutID, "layout", packageName);
    }

    //---------图片文件-------------------
    public static int getDrawableByName(String drawableID) {
        return mContext.getResources().getIdentifier(drawableID, "drawable", packageName);
    }

    //---------获取id-----------------
    public static int getIdByName(String ID) {
        return mContext.getResources().getIdentifier(ID, "id", packageName);
    }

    //---------获取字符串----------------
    public static int getStringByName(String stringID) {
        return mContext.getResources().getIdentifier(stringID, "string", packageName);
    }

    //--------获取字符串数组----------------
    public static int getStringArrayByName(String stringArrayID) {
        return mContext.getResources().getIdentifier(stringArrayID, "array", packageName);
    }

    //--------获取样式(风格)----------------
    public static int getStyleByName(String styleID) {
        return mContext.getResources().getIdentifier(styleID, "style", packageName);
    }

    //--------获取维度 - 尺寸模块----------------
    public static int getDimensByName(String dimenID) {
        return mContext.getResources().getIdentifier(dimenID, "dimen", packageName);
    }

    //-------获取动画---------------------
    public static int getAnimByName(String animID) {
        return mContext.getResources().getIdentifier(animID, "anim", packageName);
    }

    //---------获取styleable---------------------
    public static int getStyleableByName(String styleableID) {
        // Styleables are not in the resource table: they are only fields of R.styleable.
        try {
            // Reads a static int field of R$styleable by reflection, since styleables cannot be
            // found through getIdentifier. An index field such as "MyView_myAttr" works, while an
            // int[] attribute-array field makes getInt throw and yields 0, as does a missing class
            // or field, matching getIdentifier's 0 for not found.
            return Class.forName(packageName + ".R$styleable").getField(styleableID).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
