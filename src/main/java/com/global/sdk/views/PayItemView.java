/*
 * A compound row view that inflates gm_pay_item into itself and shows one payment method's icon,
 * name and optional discount text. Both constructors run initViews to bind the four child views.
 * setData then maps a payment code to its resources and reads discount entries from Config's
 * setting to show or hide the discount badge.
 */
package com.global.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.base.Config;

public class PayItemView extends LinearLayout{

    private static final String TAG = PayItemView.class.getSimpleName();
    private ImageView mIvPayPic ;
    private TextView mTvPayName;
    private TextView mTvPayDuosong;
    private View mTvPayYouhui;
    private Context mContext;

    public PayItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    protected void initViews(){
        // Inflating with this as root attaches the layout as children, so findViewById on the
        // returned view searches this row.
        View view = inflate(mContext, R.layout.gm_pay_item, this);
        mIvPayPic = view.findViewById(R.id.gm_paytype_image);
        mTvPayName = view.findViewById(R.id.gm_paytype_name);
        mTvPayDuosong=view.findViewById(R.id.pay_duosong);
        mTvPayYouhui=view.findViewById(R.id.pay_youhui);

    }

    /**
     * Set payment method display
     * @param payName
     */
    public void setData(String payName){

        // An unmatched code leaves the icon and name as the layout or an earlier call set them;
        // only the discount part below always updates.
        switch (payName){

            case "mycard":
                mIvPayPic.setImageResource(R.drawable.os_paytype_mycard);
                mTvPayName.setText("MyCard Pay ");
                break;
            case "molpay":
                mIvPayPic.setImageResource(R.drawable.os_paytype_molpay);
                mTvPayName.setText("RazerPay ");
                break;
            case "codapay":
                mIvPayPic.setImageResource(R.drawable.os_paytype_coda);
                mTvPayName.setText("CodaPay ");
                break;
            case "esgpay":
                mIvPayPic.setImageResource(R.drawable.os_paytype_esgame);
                mTvPayName.setText(mContext.getString(R.string.gm_pay_esg_card));
                break;
            case "esgpay_wallet":
                mIvPayPic.setImageResource(R.drawable.os_paytype_esgame);
                mTvPayName.setText(mContext.getString(R.string.gm_pay_esg_balance));
                break;

            case  "paypal":
                mIvPayPic.setImageResource(R.drawable.os_paytype_paypal);
                mTvPayName.setText("PayPal");
                break;
            case  "google":
                mIvPayPic.setImageResource(R.drawable.os_paytype_google);
                mTvPayName.setText("Google ");
                break;

        }
        // An empty string from getDiscountPay means no discount, so the text is cleared and the
        // badge hidden; when a discount exists, the lookup runs twice.
        if ("".equals(getDiscountPay(payName))){
            mTvPayDuosong.setText("");
            mTvPayYouhui.setVisibility(GONE);
        }else{
            mTvPayDuosong.setText(getDiscountPay(payName));
            mTvPayYouhui.setVisibility(VISIBLE);
        }

    }

    // Discount info for the payment method, empty if none
    private String getDiscountPay(String payName){

        // Matching is by substring and the first entry wins, e.g. payName esgpay_wallet matches a
        // payment_code of esgpay, and an empty payment_code matches every name; a missing setting
        // or list gives an empty string.
        if (Config.getInstance().getSetting()!=null&&Config.getInstance().getSetting().getDiscount_pay()!=null&&payName!=null){
            for (int i=0;i<Config.getInstance().getSetting().getDiscount_pay().size();i++){
                if (payName.contains(Config.getInstance().getSetting().getDiscount_pay().get(i).getPayment_code())){
                    return Config.getInstance().getSetting().getDiscount_pay().get(i).getInfo();
                }

            }
        }

        return "";
    }
}
