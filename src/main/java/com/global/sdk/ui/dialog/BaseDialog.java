package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's dialogs: a loading spinner over the dialog.
 */
public class BaseDialog extends Dialog {

    private OnlyLoadingLoginDialog mLoadingDialog;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // May be called again while it is showing.
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new OnlyLoadingLoginDialog(getContext());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
