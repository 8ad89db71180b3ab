package com.global.sdk.ad;

import android.app.Activity;
import android.app.Dialog;

import com.global.sdk.R;

/**
 * Spinner shown while an ad loads; DialogPresenter dismisses it.
 */
public class ADDialog extends Dialog {

    public ADDialog(Activity activity) {
        super(activity, R.style.gm_dialog);
        setContentView(R.layout.gm_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
