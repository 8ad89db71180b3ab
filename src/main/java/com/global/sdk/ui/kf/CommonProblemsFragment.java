/*
 * Lists the FAQ categories and routes the user onward from them. Once the host activity exists, it
 * requests the category list and feeds it to the adapter. Tapping a category opens
 * CommonProblemSecondFragment with that category's id and text as its "type" and "title"
 * arguments. A search entry opens SearchProblemsFragment, and the back image returns to the
 * previous screen.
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
import com.global.sdk.model.CommonProblemsInfo;
import com.global.sdk.ui.BaseFragment;
import com.global.sdk.ui.adapter.CommonProblemsAdapter;

/**
 * 常见问题
 */
public class CommonProblemsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CustomerServerFragment.class.getSimpleName();
    private TextView tvSearchProblems;
    private ImageView ivCommonProblemsBack;
    private ListView lvCommonProblems;

    private CommonProblemsAdapter mCommonProblemsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_kf_common_problem, null, false);
        ivCommonProblemsBack = view.findViewById(R.id.gm_common_problems_back);
        tvSearchProblems = view.findViewById(R.id.tv_search_problems);
        lvCommonProblems = view.findViewById(R.id.lv_common_problems);
        ivCommonProblemsBack.setOnClickListener(this);
        tvSearchProblems.setOnClickListener(this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // baseActivity comes from BaseFragment and serves as the adapter's context. The list stays
        // empty until the response arrives.
        mCommonProblemsAdapter = new CommonProblemsAdapter(baseActivity);
        lvCommonProblems.setAdapter(mCommonProblemsAdapter);
        GmHttpManager.getQuestionComment(new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                CommonProblemsInfo result = (CommonProblemsInfo) obj;
                // Only a non-null response with a non-null type list replaces the adapter data.
                // Anything else leaves the list unchanged.
                if (result != null) {
                    if (result.getTypeList() != null) {
                        mCommonProblemsAdapter.setDataList(result.getTypeList());
                    }
                }
            }
        });

        lvCommonProblems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's bean is fetched through the adapter, so the forwarded id matches the
                // category actually shown at that position.
                CommonProblemsInfo.TypeListBean typeListBean = (CommonProblemsInfo
                        .TypeListBean) parent.getAdapter().getItem(position);
                if(typeListBean!=null){
                    Bundle bundle = new Bundle();
                    // The category's id becomes the second-level request filter, and its content
                    // text becomes that page's heading.
                    bundle.putString("type",typeListBean.getTypeId());
                    bundle.putString("title",typeListBean.getContent());
                    CommonProblemSecondFragment commonProblemSecondFragment = new CommonProblemSecondFragment();
                    redirectFragment(commonProblemSecondFragment, bundle);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Views are matched by id because this one listener serves both the back image and the
        // search entry.
        if (v.getId() == ivCommonProblemsBack.getId()) {
            onBackPressed();
        } else if (v.getId() == tvSearchProblems.getId()) {
            SearchProblemsFragment searchProblemsFragment = new SearchProblemsFragment();
            // Search is opened without arguments, unlike the category drill-down.
            redirectFragment(searchProblemsFragment);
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
