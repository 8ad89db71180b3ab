/*
 * Shows a closed-account notice with the remark passed in. The constructor sets the layout, the
 * remark text and the OK handler, so the dialog is ready to show as soon as it is built.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.R;

/**
 * Tells the player the account is closed, with the server's remark; OK closes it.
 */
public class CloseDownNoticeDialog extends Dialog {

    public CloseDownNoticeDialog(Context context, String remark) {
        super(context, R.style.gm_dialog);
        setContentView(R.layout.gm_close_down_notice_dialog);
        // Outside touches are ignored, which leaves the OK button or the back key to close it.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.gm_close_down_remark)).setText(remark);
        findViewById(R.id.gm_close_down_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
