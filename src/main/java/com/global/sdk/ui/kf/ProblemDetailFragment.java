/*
 * Shows one FAQ answer and collects a one-time helpful or unhelpful vote on it. The question bean
 * arrives serialized under the "mTypeListBean" argument and is read while the view is built. Once
 * the host activity exists, it is shown as a "Q:" line, then an "A:" line followed by the reply in
 * a smaller size. Either vote hides both vote buttons, updates the footer text and posts the vote
 * with the question id. An unhelpful vote also reveals a button that opens the configured social
 * page.
 */
package com.global.sdk.ui.kf;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.ui.BaseFragment;
import com.global.sdk.ui.adapter.CommonProblemsAdapter;

/**
 * 常见问题
 */
public class ProblemDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CustomerServerFragment.class.getSimpleName();
    private ImageView ivCommonProblemsBack;
    private ImageView ivQproblemEvaluation1;
    private ImageView ivQproblemEvaluation2;
    private TextView ivQproblemGoFsPpage;

    private CommonProblemsAdapter mCommonProblemsAdapter;
    private String detailId;
    private TextView tvRemarkProblemBottom;
    private TextView tvProblemA;
    private TextView tvProblemQ;
    /**
     * Stays null when no arguments were given. Then nothing is rendered and votes are not sent.
     */
    private CommonProblemsSecondInfo.QuestionListBean mTypeListBean;
    private TextView tv_detail_problem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_problem_detail, null, false);
        ivCommonProblemsBack = view.findViewById(R.id.gm_common_problems_back);
        ivQproblemEvaluation1 = view.findViewById(R.id.iv_q_problem_evaluation1);
        ivQproblemEvaluation2 = view.findViewById(R.id.iv_q_problem_evaluation2);
        tvRemarkProblemBottom = view.findViewById(R.id.tv_remark_problem_bottom);
        ivQproblemGoFsPpage = view.findViewById(R.id.iv_q_problem_go_fs_page);
        tv_detail_problem = view.findViewById(R.id.tv_detail_problem);
        tvProblemQ = view.findViewById(R.id.tv_problem_q);
        tvProblemA = view.findViewById(R.id.tv_problem_a);


        ivCommonProblemsBack.setOnClickListener(this);
        ivQproblemEvaluation1.setOnClickListener(this);
        ivQproblemGoFsPpage.setOnClickListener(this);
        ivQproblemEvaluation2.setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTypeListBean = (CommonProblemsSecondInfo.QuestionListBean) arguments.getSerializable("mTypeListBean");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mTypeListBean has already been read from the arguments.
        if (mTypeListBean != null) {
            tvProblemQ.setText("Q:".concat(mTypeListBean.getContent()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A:
            SpannableString descContent = new SpannableString("A:");
            builder.append(descContent);
            builder.append("\n");
            SpannableString detail = new SpannableString(mTypeListBean.getReply());
            // The size is 12 density-independent pixels because the second argument is true. The
            // span covers the whole reply, and with EXCLUSIVE_INCLUSIVE any text appended at its
            // end would take the same size.
            detail.setSpan(new AbsoluteSizeSpan(12, true), 0, detail.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // 将要输出的内容组合到SpannableStringBuilder中
            builder.append(detail);
            // A:
            //msg
            tvProblemA.setText(builder);


        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ivCommonProblemsBack.getId()) {
            onBackPressed();
        } else if (v.getId() == ivQproblemEvaluation1.getId()) {
            // Hiding both buttons allows one vote per view. "1" marks the answer helpful.
            ivQproblemEvaluation1.setVisibility(View.GONE);
            ivQproblemEvaluation2.setVisibility(View.GONE);
            requestComment("1");
            tvRemarkProblemBottom.setText(baseActivity.getString(R.string.gm_answer_good));
        } else if (v.getId() == ivQproblemEvaluation2.getId()) {
            ivQproblemEvaluation1.setVisibility(View.GONE);
            ivQproblemEvaluation2.setVisibility(View.GONE);
            // Only an unhelpful vote ("2") shows the button that leads to the configured page.
            ivQproblemGoFsPpage.setVisibility(View.VISIBLE);
            tvRemarkProblemBottom.setText(baseActivity.getString(R.string.gm_answer_bad));
            requestComment("2");
        } else if (v.getId() == ivQproblemGoFsPpage.getId()) {
            // Without customer settings the button stays visible but does nothing.
            if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null) {
                GMSDK.doOpenURL(false, Config.getInstance().getSetting().getCustomer().getFacebook_page());
            }
        }

    }

    private void requestComment(String evaluate) {
        if (mTypeListBean != null) {
            // The success callback only defers to its parent. The UI is updated before or
            // regardless of the request, so a failed request does not restore the buttons.
            GmHttpManager.requestComment(mTypeListBean.getQuestionId(), evaluate, new HttpRequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
