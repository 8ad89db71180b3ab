package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.global.sdk.R;

/**
 * Explains why the storage permission is asked for; its button runs the given listener (which
 * asks for the permission) and closes the dialog.
 */
public class PermissionsNoticeDialog extends Dialog {

    public PermissionsNoticeDialog(Activity activity, final View.OnClickListener listener) {
        super(activity, R.style.gm_dialog);
        setContentView(R.layout.gm_permissions_notice_dialog);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.gm_permissions_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }
}
