/*
 * Builds a vertical list of payment-method rows from PaymentConfig entries and keeps at most one
 * row's checkbox checked, reporting the checked payment string to a listener. configPayment
 * rebuilds the rows through createPaymentView, which registers each row's checkbox in checkBoxes
 * and, for pay method -1, keeps that row's text views for updateBalanceInfo. Every checkbox sends
 * its changes to onCheckedChanged, which unchecks the others, and then updateCheckedPayment
 * recomputes checkedBox and notifies the listener only when it differs. updateBalanceInfo does
 * nothing until a row for pay method -1 has been created.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.PaymentHelper;
import com.brivezo.core.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.PaymentConfig;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private TextView balanceText;  //用户余额
    private TextView agioView;     //余额优惠信息
    private List<CheckBox> checkBoxes;
    /**
     * The checkbox last found checked by updateCheckedPayment; its R.id.first tag is the payment
     * string returned by getCheckedPayment.
     */
    private CheckBox checkedBox;

    /**
     * Receives the payment string of the newly checked row, or null once no row is checked.
     */
    public interface IPaymentLayoutListener{
        void onCheckedPaymentChanged(String payment);
    }

    private IPaymentLayoutListener listener;

    public PaymentLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public PaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }


    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * setChecked(false) triggers onCheckedChanged, which already sets checkedBox to null and
     * reports null to the listener; the assignment after it keeps the field null either way.
     */
    public void clearCheckedPayment(){
        if(checkedBox != null){
            checkedBox.setChecked(false);
            checkedBox = null;
        }
    }

    /**
     * Returns the string PaymentHelper.payment produced for the row's pay method, or null while
     * nothing is checked.
     */
    public String getCheckedPayment(){
        return checkedBox != null ? (String) checkedBox.getTag(R.id.first) : null;
    }

    public void configPayment(List<PaymentConfig> list) {
        int totalSize = CollectionUtil.size(list);

        // Old views and selection are dropped without unchecking them, so the listener is not told
        // about this reset.
        removeAllViews();
        checkedBox = null;
        checkBoxes = new ArrayList<>();

        int selectedIndex = -1;
        for (int i = 0; i < totalSize; i++) {
            PaymentConfig config = list.get(i);

            // If several configs are marked selected, the last one wins.
            if(config.isSelected()){
                selectedIndex = i;
            }

            // Pay methods that createPaymentView does not handle return null and get no row.
            View paymentView = createPaymentView(list.get(i));
            if (paymentView == null) {
                continue;
            }

            // The row built from the last config hides its divider so the list has no trailing
            // line; INVISIBLE keeps the divider's space.
            if (i == list.size() - 1) {
                View v = paymentView.findViewById(com.brivezo.android.R.id.divider_common);
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                }
            }

            addView(paymentView);
        }

        // The preselection runs after all rows exist, so onCheckedChanged can uncheck every other
        // box.
        if(selectedIndex != -1){
            checkIndex(selectedIndex);
        }
    }


    /**
     * Shows the discount note only when the balance payment is checked and the price exceeds the
     * balance, e.g. price 50.0 with balance 30.0 shows it and price 20.0 hides it; the balance
     * text is refreshed each call.
     */
    public void updateBalanceInfo(double orderPrice) {
        if (agioView == null || balanceText == null) {
            return;
        }
        double balance = UserManager.getBalance();

        String checkedPayment = getCheckedPayment();

        if ("balance".equalsIgnoreCase(checkedPayment)) {
            if (orderPrice > balance) {
                agioView.setVisibility(View.VISIBLE);
            } else {
                agioView.setVisibility(View.GONE);
            }
        }else{
            agioView.setVisibility(View.GONE);
        }

        balanceText.setText(TextUtil.formatString(context, com.brivezo.android.R.string.pay_order_balance, balance));
    }

    /**
     * Inflates one row, tags its checkbox with the payment string and routes its changes to this
     * layout; returns null for a pay method outside the chain below.
     */
    private View createPaymentView(PaymentConfig config) {
        View layout = ViewUtil.inflate(context, com.brivezo.android.R.layout.layout_payment);
        TextView intro = (TextView) layout.findViewById(com.brivezo.android.R.id.tv_payment_info);
        TextView title = (TextView) layout.findViewById(com.brivezo.android.R.id.tv_payment);
        // For the balance method, the intro view becomes balanceText and the discount view becomes
        // agioView; if several such configs exist, the last one wins.
        if (config.getPayMethod() == -1) {
            balanceText = intro;
            //余额
            agioView = (TextView) layout.findViewById(com.brivezo.android.R.id.tv_banlace_agio);
        }

        View icon = layout.findViewById(com.brivezo.android.R.id.view_payment);
        final CheckBox checkBox = (CheckBox) layout.findViewById(com.brivezo.android.R.id.chk_payment);
        // Rows start unchecked; configPayment applies any preselection afterwards.
        checkBox.setChecked(false);
        checkBox.setTag(R.id.first, PaymentHelper.payment(config.getPayMethod()));
        checkBox.setOnCheckedChangeListener(this);
        checkBoxes.add(checkBox);


        // Each known pay method code sets its own icon and title; the intro is the config's HTML
        // intro, or a fixed default when that is empty.
        if (config.getPayMethod() == 8)//快捷支付
        {
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_alipay);
            title.setText("支付宝移动快捷支付");
            intro.setText(Html.fromHtml(
                    !TextUtils.isEmpty(config.getIntro()) ?
                            config.getIntro() :
                            "支持支付宝余额，各种网银支付"
            ));
        } else if (config.getPayMethod() == 3)//银联在线
        {
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_unionpay);
            title.setText("银联在线支付");
            intro.setText(Html.fromHtml(
                    !TextUtils.isEmpty(config.getIntro()) ?
                            config.getIntro() :
                            "支持各大银行的信用卡和借记卡"
            ));
        }  else if (config.getPayMethod() == 38)//微信
        {
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_weixin);
            title.setText("微信客户端支付");
            intro.setText(Html.fromHtml(
                    !TextUtils.isEmpty(config.getIntro()) ?
                            config.getIntro() :
                            "手机支付简单快捷，推荐使用"
            ));
        } else if (config.getPayMethod() == -1) {
            //余额
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_banlace);
            // The balance row leaves its intro alone because updateBalanceInfo fills it with the
            // formatted balance.
            title.setText("账户余额");
        } else if (config.getPayMethod() == 47) {
            //翼支付
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_yipay);
            title.setText("翼支付");
            intro.setText(Html.fromHtml(!TextUtils.isEmpty(config.getIntro()) ?
                    config.getIntro() : "中国电信移动支付产品"));
        } else if(config.getPayMethod() == 48){
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_jdpay);
            title.setText("京东支付");
            intro.setText(Html.fromHtml(!TextUtils.isEmpty(config.getIntro()) ?
                    config.getIntro() : "京东旗下支付产品，支付安全快捷"));
        } else if(config.getPayMethod() == 51){
            icon.setBackgroundResource(com.brivezo.android.R.drawable.payment_spdpay);
            title.setText("小浦支付");
            intro.setText(Html.fromHtml(!TextUtils.isEmpty(config.getIntro()) ?
                    config.getIntro() : "浦发信用卡小浦支付"));
        } else {
            return null;
        }

        // A tap anywhere on the row toggles the checkbox, which then fires onCheckedChanged.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });

        return layout;
    }


    //当选中某一块支付时，将其它支付框置不可选中状态
    @Override
    public void onCheckedChanged(CompoundButton group, boolean checked) {
        // Unchecking the other boxes re-enters this method with checked false for each one, so
        // updateCheckedPayment runs repeatedly; the listener still fires only when the resulting
        // checked box changes.
        if(checked){
            int size = CollectionUtil.size(checkBoxes);
            for(int i = 0 ; i < size ; i++){
                CheckBox box = checkBoxes.get(i);
                if(box == null || box == group){
                    continue;
                }
                box.setChecked(false);
            }
        }

        updateCheckedPayment();
    }

    /**
     * Scans for the last checked box instead of trusting the event, so the result stays correct
     * after the nested callbacks; the listener gets null when none is checked.
     */
    private void updateCheckedPayment(){
        int size = CollectionUtil.size(checkBoxes);
        CheckBox box = null;
        for(int i = 0 ; i < size ; i++){
            CheckBox child = checkBoxes.get(i);
            if(child != null && child.isChecked()){
                box = child;
            }
        }

        if(box != checkedBox){
            checkedBox = box;
            if(listener != null){
                String payment = box != null ?
                        (String) box.getTag(R.id.first) : null;

                listener.onCheckedPaymentChanged(payment);
            }
        }
    }

    /**
     * 选择下标对应的支付方式
     */
    public void checkIndex(int index) {
        // Indices past the last registered checkbox are ignored, and nothing happens while the
        // layout has no child views.
        if(index >= CollectionUtil.size(checkBoxes)){
            return ;
        }
        if(getChildCount() > 0){
            CheckBox box = checkBoxes.get(index);
            box.setChecked(true);

            // If the box was already checked, setChecked fires no callback, so this call still
            // syncs checkedBox and the listener.
            updateCheckedPayment();
        }
    }

    public void setIPaymentLayoutListener(IPaymentLayoutListener lis){
        listener = lis;
    }
}
