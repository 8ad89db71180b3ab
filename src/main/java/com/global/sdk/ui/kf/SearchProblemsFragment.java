/*
 * Shows a search screen for common customer-service questions. The user types a query and presses
 * the keyboard's search action; requestSearch sends it to GmHttpManager, and the callback either
 * fills the list or shows the empty-result panel. The list adapter is built in onActivityCreated,
 * which runs after onCreateView has found the views, so both steps must have run before results
 * can be shown. Tapping a result opens ProblemDetailFragment with the chosen question. The cancel
 * text goes back, and another view opens the customer Facebook page from the shared Config
 * settings.
 */
package com.global.sdk.ui.kf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.ui.BaseFragment;
import com.global.sdk.ui.adapter.CommonProblemsSecondAdapter;
import com.global.sdk.util.StringUtils;

public class SearchProblemsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CustomerServerFragment.class.getSimpleName();
    private LinearLayout ll_common_problems_no_a;
    private EditText tvSearchProblems;
    private TextView tvSearchProblemQx;
    private TextView ivProblemFBPage;

    private ListView lvCommonProblems;
    private CommonProblemsSecondAdapter mCommonProblemsAdapter;

    public SearchProblemsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and attachToRoot false, so the fragment's
        // container does not supply layout parameters at inflate time.
        View v = inflater.inflate(R.layout.gm_search_common_problem, null, false);

        tvSearchProblemQx = v.findViewById(R.id.tv_search_problem_qx);
        tvSearchProblems = v.findViewById(R.id.tv_search_problems);
        ivProblemFBPage = v.findViewById(R.id.iv_q_problem_go_fs_page);

        lvCommonProblems = v.findViewById(R.id.lv_common_problems);
        ll_common_problems_no_a = v.findViewById(R.id.ll_common_problems_no_a);

        tvSearchProblems.setOnClickListener(this);
        // Only the IME search action triggers a request, and only when the text is not empty by
        // StringUtils.isEmpty. Returning false leaves the event to the editor's default handling.
        tvSearchProblems.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!StringUtils.isEmpty(tvSearchProblems.getText().toString())) {
                    requestSearch(tvSearchProblems.getText().toString());
                }
            }
            return false;
        });

        tvSearchProblemQx.setOnClickListener(this);
        ivProblemFBPage.setOnClickListener(this);
        return v;
    }

    private void requestSearch(String key) {
        // The loading indicator is shown before the request and dismissed in onSuccessObj. The
        // first argument to getQuestionCommentSecond is null, and the key carries the typed search
        // text.
        baseActivity.showLoading();
        GmHttpManager.getQuestionCommentSecond(null, key, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object result) {
                if (baseActivity != null)
                    baseActivity.dismissLoading();
                CommonProblemsSecondInfo commonProblemsSecondInfo = (CommonProblemsSecondInfo) result;
                // A null result, a null question list and an empty list all count as no match. In
                // that case the empty panel is shown, the list is hidden, and the adapter keeps
                // whatever data it held before.
                if (commonProblemsSecondInfo != null && commonProblemsSecondInfo.getQuestionList() != null && commonProblemsSecondInfo.getQuestionList().size() > 0) {
                    ll_common_problems_no_a.setVisibility(View.GONE);
                    lvCommonProblems.setVisibility(View.VISIBLE);
                    mCommonProblemsAdapter.setDataList(commonProblemsSecondInfo.getQuestionList());
                } else {
                    ll_common_problems_no_a.setVisibility(View.VISIBLE);
                    lvCommonProblems.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here rather than in onCreateView, so requestSearch depends on
        // this step having run before a result arrives.
        mCommonProblemsAdapter = new CommonProblemsSecondAdapter(baseActivity);
        lvCommonProblems.setAdapter(mCommonProblemsAdapter);
        lvCommonProblems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's item is read back from the adapter. It is handed to the detail
                // fragment as a Serializable under the key mTypeListBean.
                CommonProblemsSecondInfo.QuestionListBean mTypeListBean = (CommonProblemsSecondInfo.QuestionListBean) parent.getAdapter().getItem(position);

                if (mTypeListBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mTypeListBean", mTypeListBean);
                    ProblemDetailFragment detail = new ProblemDetailFragment();
                    redirectFragment(detail, bundle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. A click on any other registered view, including the
        // search field, does nothing.
        if (v.getId() == tvSearchProblemQx.getId()) {
            onBackPressed();
        } else if (v.getId() == ivProblemFBPage.getId()) {
            gotoFb();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //进入facebook主页面
    public void gotoFb() {
        // Both the settings object and its customer section must be present; otherwise the tap is
        // ignored.
        if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null) {
            GMSDK.doOpenURL(false, Config.getInstance().getSetting().getCustomer().getFacebook_page());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
