package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.listenner.ToastTipsClickListenner;

/**
 * A title and a tips text with an OK button that closes it.
 */
public class ToastDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvTips;

    // ToastTipsClickListenner declares no methods, so there is nothing to call on it.
    public ToastDialog(Context context, ToastTipsClickListenner listenner) {
        super(context, R.style.gm_dialog);
        setContentView(R.layout.gm_toast_dialog);
        mTvTitle = findViewById(R.id.gm_toast_title);
        mTvTips = findViewById(R.id.gm_toast_tips);
        findViewById(R.id.gm_toast_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTips(String title, String tips) {
        mTvTitle.setText(title);
        mTvTips.setText(tips);
    }
}
