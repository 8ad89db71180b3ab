package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.global.sdk.R;

/**
 * A plain spinner with no buttons. The themed super constructor wraps the given context, so
 * getContext() is a ContextWrapper around it (DialogPresenter unwraps it to the Activity).
 */
public class OnlyLoadingLoginDialog extends Dialog {

    public OnlyLoadingLoginDialog(Context context) {
        super(context, R.style.gm_dialog);
        setContentView(R.layout.gm_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
