package com.global.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.global.sdk.R;
import com.global.sdk.ui.dialog.OnlyLoadingLoginDialog;

/**
 * Base of the SDK's activities: a fragment container with a back stack and a loading dialog.
 */
public class BaseActivity extends Activity {

    private OnlyLoadingLoginDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_base_activity);
    }

    /**
     * Shows the first page; it is not put on the back stack.
     */
    public void initFragment(Fragment root) {
        getFragmentManager().beginTransaction()
                .replace(R.id.gm_fragment_container, root)
                .commit();
    }

    /**
     * Opens a page on top of the current one; back returns to it.
     */
    public void redirectFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.gm_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new OnlyLoadingLoginDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void dofinish() {
        // PayActivity is mostly used as a plain object made with new: it was never started, so
        // there is nothing to finish.
        if (getBaseContext() != null) {
            finish();
        }
    }
}
