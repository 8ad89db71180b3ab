/*
 * Hosts the customer-service flow, opening CustomerServerFragment as its first screen once the
 * activity is created.
 */
package com.global.sdk.ui.kf;

import android.os.Bundle;

import com.global.sdk.ui.BaseActivity;

public class KeFuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(new CustomerServerFragment());
    }
}
