/*
 * Rating prompt with close, like and dislike buttons, each of which logs an event through
 * AfFbEvent first. Close always saves the SP_ACCESS_SHOW flag and dismisses. Like and dislike
 * return early, leaving the dialog open, when Config has no settings; otherwise they save the flag
 * and dismiss. Like opens the in-app review flow or the store page, as chosen by
 * Config.isInAppFirst, which DialogPresenter sets before showing. Dislike opens the evaluation
 * link from the settings. Neither Back nor a touch outside closes the dialog.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.base.EventInfo;
import com.global.sdk.util.SharedPreferencesUtil;
import com.gm88.gmutils.SDKLog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class AccessDialog extends Dialog {

    private static final String TAG = AccessDialog.class.getSimpleName();
    private TextView mTvLike, mTvDislike;
    private ImageView mIvDissmiss;

    public AccessDialog(Context context) {
        // The gm_dialog style wraps the given context, which is how DialogPresenter later finds
        // the owning activity.
        super(context, R.style.gm_dialog);
        SDKLog.e(TAG, "AccessDialog.show");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen window with a transparent background, so only the inflated layout is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {

        // Inflated from the SDK's current activity rather than the dialog's own context.
        View mView = LayoutInflater.from(GMSDK.getActivity()).inflate(R.layout.gm_access_dialog, null);

        mTvLike = mView.findViewById(R.id.tv_access_like);

        mTvDislike = mView.findViewById(R.id.tv_access_dislike);

        mIvDissmiss = mView.findViewById(R.id.iv_access_dismiss);


        mIvDissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfFbEvent.doEvent(
                        "fb_mark_close",
                        "af_mark_close",
                        "fire_mark_close",
                        null, null, null);
                // Saving the flag keeps DialogPresenter's show-once path from showing the prompt
                // again.
                SharedPreferencesUtil.saveBoolean(EventInfo.SP_ACCESS_SHOW, true);
                dismiss();
            }
        });


        mTvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfFbEvent.doEvent(
                        "fb_mark_like",
                        "af_mark_like",
                        "fire_mark_like",
                        null, null, null);

                // Without settings the tap only logs the event: nothing is saved and the dialog
                // stays open.
                if (Config.getInstance().getSetting() == null) {
                    return;
                }
                SharedPreferencesUtil.saveBoolean(EventInfo.SP_ACCESS_SHOW, true);

                // True unless the first rule-group entry was "3", in which case the store page
                // opens instead.
                if (Config.getInstance().isInAppFirst()) {
                    launchInAppReview();
                } else {
                    launchAppDetail();
                }
                dismiss();
            }
        });

        mTvDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AfFbEvent.doEvent(
                        "fb_mark_unlike",
                        "af_mark_unlike",
                        "fire_mark_unlike",
                        null, null, null);
                if (Config.getInstance().getSetting() == null) {
                    return;
                }
                SharedPreferencesUtil.saveBoolean(EventInfo.SP_ACCESS_SHOW, true);

                launchEx();
                dismiss();
            }
        });


        setContentView(mView);
    }


    public void launchInAppReview() { // android play 内置好评弹窗
        ReviewManager manager = ReviewManagerFactory.create(GMSDK.getActivity());

        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Play is asked for review info first; the review flow starts only when that request
        // succeeds, and otherwise nothing is shown.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(GMSDK.getActivity(), reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.

                });
            }
        });

    }


    public void launchAppDetail() { // 跳转到谷歌商店 应用详情页
        try {
            Uri uri = null;
            uri = Uri.parse("market://details?id=" + GMSDK.getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limited to the Play Store app; if it is missing, startActivity throws and the catch
            // keeps the click from crashing.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GMSDK.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launchEx() {

        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Link taken from the evaluation settings, which the click handler has already checked
            // exist.
            Uri uri = Uri.parse(Config.getInstance().getSetting().getEvaluation().getRoast_link());
            SDKLog.e(TAG,uri.toString());
            intent.setData(uri);
            GMSDK.getActivity().startActivity(intent);
        }catch (Exception e){
            // No link, or nothing can open it: the dialog still closes.
            e.printStackTrace();
        }
    }

    /**
     * Left empty so Back cannot close the prompt; only the three buttons dismiss it.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does not call super, so the dialog's own key handling is skipped and every key is
        // reported as unhandled.
        return false;
    }
}
