package com.global.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the customer service pages, hosted by a BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;

    // onAttach(Activity) runs on every API level (onAttach(Context) calls it from API 23 on).
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        baseActivity = null;
    }

    public void redirectFragment(Fragment fragment) {
        baseActivity.redirectFragment(fragment);
    }

    public void redirectFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        redirectFragment(fragment);
    }

    /**
     * Back to the previous page, or closes the activity on the first page.
     */
    public void onBackPressed() {
        baseActivity.onBackPressed();
    }
}
