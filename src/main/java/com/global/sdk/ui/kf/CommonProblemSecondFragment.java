/*
 * Shows the second level of the FAQ: the questions inside one category picked on the category
 * list. The category id and heading arrive as fragment arguments and are read when the view is
 * built. Once the host activity exists, they are used to request that category's questions and to
 * label the page. Tapping a question passes its serialized bean on to ProblemDetailFragment, and
 * the back image returns to the previous screen.
 */
package com.global.sdk.ui.kf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.CommonProblemsSecondInfo;
import com.global.sdk.ui.BaseFragment;
import com.global.sdk.ui.adapter.CommonProblemsSecondAdapter;

/**
 * 二级页面
 */
public class CommonProblemSecondFragment extends BaseFragment implements  View.OnClickListener {
    private static final String TAG = CustomerServerFragment.class.getSimpleName();
    private ImageView ivCommonProblemsBack;
    private ListView lvCommonProblems;

    private CommonProblemsSecondAdapter mCommonProblemsAdapter;
    /**
     * Category id and heading come from the "type" and "title" arguments. Both stay null when no
     * arguments were supplied.
     */
    private String type;
    private String title;
    private TextView tvSecondTitleProblem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied from a container.
        View view = inflater.inflate(R.layout.gm_second_common_problem, null, false);
        ivCommonProblemsBack = view.findViewById(R.id.gm_common_problems_back);
        lvCommonProblems = view.findViewById(R.id.lv_common_problems);
        tvSecondTitleProblem = view.findViewById(R.id.tv_second_title_problem);
        ivCommonProblemsBack.setOnClickListener(this);
        Bundle arguments = getArguments();
        // These keys must match the ones CommonProblemsFragment puts in its bundle.
        if(arguments!=null){
            title = arguments.getString("title");
            type = arguments.getString("type");
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts empty and is attached before the request, so the list shows nothing
        // until a response fills it.
        mCommonProblemsAdapter = new CommonProblemsSecondAdapter(baseActivity);
        lvCommonProblems.setAdapter(mCommonProblemsAdapter);
        // onCreateView has already run here, so type holds the argument value, or null when none
        // was given.
        GmHttpManager.getQuestionCommentSecond(type, null, new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                CommonProblemsSecondInfo result = (CommonProblemsSecondInfo) obj;
                // A null response or a null question list leaves the list unchanged, and no error
                // is shown.
                if (result != null) {
                    if (result.getQuestionList() != null) {
                        mCommonProblemsAdapter.setDataList(result.getQuestionList());
                    }
                }
            }
        });
        // The heading is set at once and does not wait for the request to finish.
        tvSecondTitleProblem.setText(title);
        lvCommonProblems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonProblemsSecondInfo.QuestionListBean mTypeListBean = (CommonProblemsSecondInfo.QuestionListBean) parent.getAdapter().getItem(position);
                if(mTypeListBean!=null){
                    Bundle bundle =new  Bundle ();
                    // ProblemDetailFragment reads this bean back under the same "mTypeListBean"
                    // key.
                    bundle.putSerializable("mTypeListBean",mTypeListBean);
                    ProblemDetailFragment problemDetailFragment = new ProblemDetailFragment();
                    redirectFragment(problemDetailFragment, bundle);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ivCommonProblemsBack.getId()) {
            onBackPressed();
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
