/*
 * Builds the customer-service hub: an email address line, a social page link, an FAQ entry, and a
 * VIP entry that is shown only for accounts at VIP level 3 or above. Contact details come from the
 * shared Config settings, which may be missing, so each use checks for a null setting or customer
 * block first. Opening, closing and tapping the email or social entry each fire an analytics event
 * through AfFbEvent. Taps on the FAQ and VIP rows move on to CommonProblemsFragment or
 * CustomerVipFragment.
 */
package com.global.sdk.ui.kf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.AfFbEvent;
import com.global.sdk.base.Config;
import com.global.sdk.listenner.HttpRequestCallback;
import com.global.sdk.manager.GmHttpManager;
import com.global.sdk.model.AccountPlatBalanceInfo;
import com.global.sdk.ui.BaseFragment;

/**
 * 客服
 */
public class CustomerServerFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = CustomerServerFragment.class.getSimpleName();
    private View mBack;
    private LinearLayout mEmail;
    private LinearLayout mFacebookPage;
    private LinearLayout mCommonProblemsPage;
    private TextView mEmail_add;
    private LinearLayout mVip;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_login_customerserver, null, false);
        mEmail = view.findViewById(R.id.gm_cs_email);
        mEmail_add = view.findViewById(R.id.gm_cs_emailaddress);
        mVip = view.findViewById(R.id.gm_cs_vip_service);
        mBack = view.findViewById(R.id.gm_cs_back);
        mFacebookPage = view.findViewById(R.id.gm_cs_facebook);
        mCommonProblemsPage = view.findViewById(R.id.gm_cs_common_problems);

        // The balance request is issued from onCreateView, so the VIP row can appear after the
        // page is already on screen, whenever the response lands.
        GmHttpManager.getAccountPlatBalance(new HttpRequestCallback() {
            @Override
            public void onSuccessObj(Object obj) {
                super.onSuccessObj(obj);
                AccountPlatBalanceInfo result = (AccountPlatBalanceInfo) obj;
                if (result != null) {
                    // The level arrives as a string and is parsed as a decimal integer. For
                    // example, "3" or "5" makes the VIP row visible, while "2" leaves it as the
                    // layout defines it. Nothing here hides it again.
                    if (Integer.parseInt(result.getVipLevel()) >= 3) {
                        mVip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mFacebookPage.setOnClickListener(this);
        mCommonProblemsPage.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The VIP row gets its listener even while not visible, so it can be tapped only after the
        // level check above has shown it.
        mVip.setOnClickListener(this);

        // With customer settings present, the label text is followed directly by the configured
        // email. Otherwise only the label is shown.
        if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null) {
            mEmail_add.setText(GMSDK.getActivity().getResources().getText(R.string.gm_cs_emailadd) + Config.getInstance().getSetting().getCustomer().getEmail());
        } else {
            mEmail_add.setText(GMSDK.getActivity().getResources().getText(R.string.gm_cs_emailadd));
        }

        // 埋点customerservice_open
        AfFbEvent.doEvent("fb_customerservice_viewAccount_open", "af_customerservice_viewAccount_open", "fire_customerservice_viewAccount_open", null, null, null);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mFacebookPage.getId()) {
            AfFbEvent.doEvent("fb_customerservice_viewAccount_facebook", "af_customerservice_viewAccount_facebook", "fire_customerservice_viewAccount_facebook", null, null, null);
            // The event is logged before the settings check, so a tap is recorded even when no
            // page is configured and nothing opens.
            if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null) {
                GMSDK.doOpenURL(false, Config.getInstance().getSetting().getCustomer().getFacebook_page());
            }
        } else if (v.getId() == mEmail.getId()) {
            AfFbEvent.doEvent("fb_customerservice_viewAccount_email", "af_customerservice_viewAccount_email", "fire_customerservice_viewAccount_email", null, null, null);
            if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null) {
                // The configured address serves both as the mailto target and in the extras.
                // Subject and body are left empty for the user to fill in.
                Uri uri = Uri.parse("mailto:" + Config.getInstance().getSetting().getCustomer().getEmail());
                String[] tos = {Config.getInstance().getSetting().getCustomer().getEmail()};

                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_CC, tos);
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // A chooser lets the user pick the mail app, titled from a string resource.
                startActivity(Intent.createChooser(intent, GMSDK.getActivity().getResources().getString(R.string.gm_cs_email_choose)));
            }
        } else if (v.getId() == mBack.getId()) {
            onBackPressed();
            // 埋点customerservice_close
            AfFbEvent.doEvent("fb_customerservice_viewAccount_close", "af_customerservice_viewAccount_close", "fire_customerservice_viewAccount_close", null, null, null);
        } else if (v.getId() == mCommonProblemsPage.getId()) {
            // The FAQ screen opens whenever settings exist at all; it does not need the customer
            // block.
            if (Config.getInstance().getSetting() != null) {
                CommonProblemsFragment commonProblemsFragment = new CommonProblemsFragment();
                redirectFragment(commonProblemsFragment);
            }
        } else if (v.getId() == mVip.getId()) {
            CustomerVipFragment customerVipFragment = new CustomerVipFragment();
            redirectFragment(customerVipFragment);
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
