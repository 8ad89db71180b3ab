/*
 * Shows the VIP contact channel and acts on it when tapped. The channel is taken from the
 * configured VIP page string. One substring check picks the label and icon when the view is built,
 * and a separate check on click decides what to do. Pages containing "facebook", "twitter" or
 * "cafe" are opened as a link. Any other page is copied to the clipboard, with a "discord_" or
 * "zalo_" marker removed, and a hint toast is shown.
 */
package com.global.sdk.ui.kf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.global.sdk.base.Config;
import com.global.sdk.ui.BaseFragment;
import com.global.sdk.util.ToastUtil;

/**
 * 客服-Vip服务
 */
public class CustomerVipFragment extends BaseFragment implements View.OnClickListener {
    private View mBack;
    private LinearLayout vip_LL;
    private TextView vip_TV;
    private ImageView vip_IV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gm_vip_service, null, false);
        mBack = view.findViewById(R.id.gm_vip_back);
        vip_LL = view.findViewById(R.id.gm_vip_layout);
        vip_TV = view.findViewById(R.id.gm_vip_channel);
        vip_IV = view.findViewById(R.id.gm_vip_image);
        // With no setting, customer block or VIP page, the label and icon keep whatever the layout
        // defines, and taps on the row do nothing.
        if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null && Config.getInstance().getSetting().getCustomer().getVip_customer_page() != null) {
            String vipPage = Config.getInstance().getSetting().getCustomer().getVip_customer_page();
            boolean isFacebook = vipPage.contains("facebook");
            boolean isTwitter = vipPage.contains("twitter");
            boolean isCafe = vipPage.contains("cafe");
            boolean isDiscord = vipPage.contains("discord");
            boolean isZalo = vipPage.contains("zalo");
            // The checks run in a fixed order, so a page containing several keywords takes the
            // earliest match. For example, a string containing both "twitter" and "discord" gets
            // the twitter label and icon. Matching is case-sensitive, since contains is applied to
            // the string as is.
            if (isFacebook) {
                vip_TV.setText("Facebook");
                vip_IV.setImageResource(R.drawable.ic_login_facebook);
            } else if (isTwitter) {
                vip_TV.setText("Twitter");
                vip_IV.setImageResource(R.drawable.ic_login_twitter);
            } else if (isCafe) {
                vip_TV.setText("Cafe");
                vip_IV.setImageResource(R.drawable.gm_vip_cafe);
            } else if (isDiscord) {
                vip_TV.setText("Discord");
                vip_IV.setImageResource(R.drawable.gm_vip_discord);
            } else if (isZalo) {
                vip_TV.setText("Zalo");
                vip_IV.setImageResource(R.drawable.gm_vip_zalo);
            }
        }
        vip_LL.setOnClickListener(this);
        mBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBack.getId()) {
            onBackPressed();
        }
        if (v.getId() == vip_LL.getId()) {
            // The page is read again from Config on each tap instead of being kept from
            // onCreateView, so the current setting is what gets acted on.
            if (Config.getInstance().getSetting() != null && Config.getInstance().getSetting().getCustomer() != null && Config.getInstance().getSetting().getCustomer().getVip_customer_page() != null) {
                String vipPage = Config.getInstance().getSetting().getCustomer().getVip_customer_page();
                boolean isFacebook = vipPage.contains("facebook");
                boolean isTwitter = vipPage.contains("twitter");
                boolean isCafe = vipPage.contains("cafe");
                // Only the first three keywords are tested here. A page labelled by the discord or
                // zalo check in onCreateView falls through to the copy branch below.
                if (isFacebook) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Config.getInstance().getSetting().getCustomer().getVip_customer_page()));
                    // This branch starts the intent through the fragment itself, while the two
                    // branches below go through GMSDK.getActivity().
                    startActivity(intent);
                } else if (isTwitter) {
                    //根据URL跳转Twitter客户端
                    try {
                        String twitterUrl = Config.getInstance().getSetting().getCustomer().getVip_customer_page();
                        GMSDK.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl)));
                    } catch (ActivityNotFoundException e) {
                        try {
                            GMSDK.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/")));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                } else if (isCafe) {
                    try {
                        String cafeurl = Config.getInstance().getSetting().getCustomer().getVip_customer_page();
                        GMSDK.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cafeurl)));
                    } catch (ActivityNotFoundException e) {
                        try {
                            GMSDK.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafe.naver.com/")));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                } else {
                    // 都不是就直接复制地址
                    String address = Config.getInstance().getSetting().getCustomer().getVip_customer_page();
                    //如果地址的头是discord开头，就是去掉头部
                    if (address.startsWith("discord")) {
                        // replace removes every "discord_" in the string, not only the prefix. For
                        // example, "discord_abc" becomes "abc", while a page that starts with
                        // "discord" but has no underscore is copied unchanged.
                        address = address.replace("discord_", "");
                    }
                    if (address.startsWith("zalo")) {
                        address = address.replace("zalo_", "");
                    }
                    GMSDK.doSetPasteboard(address);
                    // The copy happens before the toast, whose text comes from the gm_vip_hint
                    // string.
                    ToastUtil.toast(GMSDK.getActivity(), getResources().getString(R.string.gm_vip_hint));
                }
            }
        }
    }
}
