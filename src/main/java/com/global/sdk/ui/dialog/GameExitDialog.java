/*
 * Exit confirmation dialog: cancel only closes it. Confirm reports 400 to CallBackManager, closes
 * the login loading dialog, finishes the passed activity and the SDK's current activity, then ends
 * the process with System.exit(0).
 */
package com.global.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.manager.CallBackManager;

public class GameExitDialog extends Dialog implements View.OnClickListener {

    private final static String TAG = GameExitDialog.class.getName();
    private RelativeLayout close_RL;
    private TextView cancel_TV,confirm_TV;
    private TextView tips_TV;
    private Activity activity;

    public GameExitDialog(Activity activity) {
        super(activity, R.style.gm_dialog_nobac);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        // Reuses the fast-login tips layout; the tips view is looked up, but its text is left as
        // the layout sets it.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.gm_login_fast_tips, null, false);
        cancel_TV = mView.findViewById(R.id.tv_id_card_info_tips_cancel_gm);
        confirm_TV = mView.findViewById(R.id.tv_id_card_info_tips_confirm_gm);
        tips_TV = mView.findViewById(R.id.gm_toast_test_info_tips);
        cancel_TV.setOnClickListener(this);
        confirm_TV.setOnClickListener(this);
        setContentView(mView);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == cancel_TV.getId()){
            dismiss();
        }
        if(v.getId() == confirm_TV.getId()){
            // The callback goes first so the game hears of the exit before the activities and the
            // process end.
            CallBackManager.makeCallBack(400);
            DialogPresenter.dismissLoadingLogin();
            dismiss();
            // If finishing an activity throws, the exception is only printed and System.exit is
            // skipped too.
            try {
                if(activity!=null){
                    activity.finish();
                }
                // Skipped when the SDK's activity is already finishing, as it is when it is the
                // same activity finished just above.
                if(GMSDK.getActivity()!=null && !GMSDK.getActivity().isFinishing()){
                    GMSDK.getActivity().finish();
                }
                // Ends the whole process, so no later code in this click runs.
                System.exit(0);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
