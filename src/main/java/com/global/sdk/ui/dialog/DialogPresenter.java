/*
 * Static methods that create, reuse and dismiss the SDK's dialogs, each kept in a static field.
 * The rating entry points read the evaluation settings from Config. They set its in-app-first mode
 * from the first rule-group entry, where "3" selects the store page, then show the shared
 * AccessDialog. The gotoAccessDialog variants honour the enable flag and, unless multi-trigger is
 * on, the SP_ACCESS_SHOW flag that AccessDialog saves; goCPAccessDialog skips both. The login
 * loading dialog exists at most once, and its non-null field counts as showing until
 * dismissLoadingLogin clears it.
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.global.sdk.GMSDK;
import com.global.sdk.ad.ADDialog;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.listenner.ToastTipsClickListenner;
import com.global.sdk.util.SharedPreferencesUtil;

/**
 * Static holders for the SDK's dialogs. A single AccessDialog is reused across calls while the
 * activity it was created with is the one it is shown on.
 */
public class DialogPresenter {

    private static final String TAG = DialogPresenter.class.getName();

    private static ADDialog mADDialog = null;

    private static ToastDialog mTdDialog = null;

    private static AccessDialog mAccessDialog = null;

    private static OnlyLoadingLoginDialog loadingLoginDialog = null;

    public static void gotoAccessDialog() {

        // Missing settings or evaluation data mean no prompt at all.
        if (Config.getInstance().getSetting() == null || Config.getInstance().getSetting().getEvaluation() == null) {
            return;
        }

        if (!Config.getInstance().getSetting().getEvaluation().isEnable()) {
            return;
        }

        //3 、jump to store star
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group().get(0).equals("3")) { //跳转到谷歌商店 应用详情页面
            Config.getInstance().setInAppFirst(false);
        } else {
            Config.getInstance().setInAppFirst(true);
        }

        if (!Config.getInstance().getSetting().getEvaluation().isMulti_trigger()) { //是否多触发 false 只触发一次

            // Once-only mode: the prompt shows until any AccessDialog button saves SP_ACCESS_SHOW.
            if (!SharedPreferencesUtil.getBoolean(EventInfo.SP_ACCESS_SHOW, false)) { //判断 是否展示过一次了，
                // Rebuilt when the held dialog belongs to an activity other than the SDK's current
                // one.
                if (mAccessDialog == null || ownerOf(mAccessDialog) != GMSDK.getActivity()) {
                    mAccessDialog = new AccessDialog(GMSDK.getActivity());
                }
                mAccessDialog.show();
            }

        } else {
            if (mAccessDialog == null || ownerOf(mAccessDialog) != GMSDK.getActivity()) {
                mAccessDialog = new AccessDialog(GMSDK.getActivity());
            }
            mAccessDialog.show();
        }
    }

    /**
     * Shows the prompt regardless of the enable flag and the shown-once flag; only missing
     * settings stop it.
     */
    public static void goCPAccessDialog() {

        if (Config.getInstance().getSetting() == null || Config.getInstance().getSetting().getEvaluation() == null) {
            return;
        }

        //3 、jump to store star
        if (Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group().get(0).equals("3")) { //跳转到谷歌商店 应用详情页面
            Config.getInstance().setInAppFirst(false);
        } else {
            Config.getInstance().setInAppFirst(true);
        }

        if (mAccessDialog == null || ownerOf(mAccessDialog) != GMSDK.getActivity()) {
            mAccessDialog = new AccessDialog(GMSDK.getActivity());
        }
        mAccessDialog.show();

    }

    /**
     * The shared dialog is made anew when it was made with another activity. The in-app-first
     * mode is set from the rule group as in gotoAccessDialog().
     */
    public static void gotoAccessDialog(Activity activity) {
        if (!Config.getInstance().getSetting().getEvaluation().isEnable()) {
            return;
        }
        Config.getInstance().setInAppFirst(!Config.getInstance().getSetting().getEvaluation().getAndroid_rule_group().get(0).equals("3"));
        if (!Config.getInstance().getSetting().getEvaluation().isMulti_trigger()) { //是否多触发 false 只触发一次

            if (!SharedPreferencesUtil.getBoolean(EventInfo.SP_ACCESS_SHOW, false)) { //判断 是否展示过一次了，
                // Compared with the passed activity here, not with GMSDK's current one.
                if (mAccessDialog == null || ownerOf(mAccessDialog) != activity) {
                    mAccessDialog = new AccessDialog(activity);
                }
                mAccessDialog.show();
            }

        } else {
            if (mAccessDialog == null || ownerOf(mAccessDialog) != activity) {
                mAccessDialog = new AccessDialog(activity);
            }
            mAccessDialog.show();
        }
    }


    // The activity a dialog was made with: its context wraps it in the dialog's theme.
    private static Context ownerOf(Dialog dialog) {
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    public static ADDialog loadingDialog(Activity activity) {
        // Each call replaces the held dialog without dismissing the previous one, so
        // dismissLoadingDialog reaches only the latest; the caller shows it.
        mADDialog = new ADDialog(activity);
        return mADDialog;
    }


    public static void dismissLoadingDialog() {
        if (mADDialog != null && mADDialog.isShowing()) {
            mADDialog.dismiss();
        }
    }


    public static void showTipsDialog(Context context, String title, String tips, ToastTipsClickListenner listenner) {
        // The guard checks the SDK's activity, but the dialog is built on the passed context; each
        // call makes a new ToastDialog.
        if (GMSDK.getActivity() != null) {
            mTdDialog = new ToastDialog(context, listenner);
            mTdDialog.show();
            mTdDialog.setTips(title, tips);
        }
    }


    /**
     * Loading弹窗 是否显示
     *
     * @return boolean
     */
    public static boolean isLoadingLoginShow() {
        // True from showLoadingLogin until dismissLoadingLogin, even if the dialog was closed some
        // other way.
        return loadingLoginDialog != null;

    }

    public static void showLoadingLogin(Activity activity) {
        // A live dialog blocks a second one, and a finishing activity gets none.
        if (activity == null || activity.isFinishing() || loadingLoginDialog != null) {
            return;
        }
        loadingLoginDialog = new OnlyLoadingLoginDialog(activity);
        loadingLoginDialog.show();
    }

    public static void dismissLoadingLogin() {
        if (loadingLoginDialog != null) {
            if (loadingLoginDialog.isShowing()) {
                Context context = ownerOf(loadingLoginDialog);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // For a finishing or destroyed owner the dismiss call is skipped and the
                    // reference is just dropped.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        loadingLoginDialog = null;
                        return;
                    }
                }
                loadingLoginDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so the next showLoadingLogin can
            // create a fresh one.
            loadingLoginDialog = null;
        }
    }



}
