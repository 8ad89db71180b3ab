package com.global.sdk.ad;

import android.app.Activity;

import com.global.sdk.ui.dialog.OnlyLoadingLoginDialog;

/**
 * Spinner shown while an ad loads; DialogPresenter dismisses it.
 */
public class ADDialog extends OnlyLoadingLoginDialog {

    public ADDialog(Activity activity) {
        super(activity);
    }
}
