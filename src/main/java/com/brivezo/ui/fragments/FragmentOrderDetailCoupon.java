/*
 * Shows one coupon order's details as the header of a pull-to-refresh list that has no rows of its
 * own. handleOrderQueryResult builds the order from a query result: it takes the first entry of
 * "orders" and copies the expiry date of the first entry of "coupons" into it. fillOrder reads
 * mOrder and writes the card type, cinema, validity, prices, count and status message into the
 * header. It also toggles the overdue stamp and the location button. Pulling to refresh sends the
 * detail query again, the share button passes the order message to a send intent, and a long press
 * on the message opens it in a dialog.
 */
package com.brivezo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.model.Cinema;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.net.result.HttpResult;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.dialog.OrderMessageDialog;
import com.brivezo.widget.improve.PullRefreshListView;

import java.util.List;

/**
 * Implements the coupon variant of the order detail page, parsing and showing a CouponOrder. Its
 * header views are kept as fields so fillOrder can refill them after each query.
 */
public class FragmentOrderDetailCoupon extends FragmentOrderDetailBase<CouponOrder>
                                       implements IOnRefreshListener, View.OnClickListener, View.OnLongClickListener{
    private ImageButton btnShare;
    private ImageButton btnLocation;
    private TextView tvCardType;
    private TextView tvCinemaName;
    private View     viewCinemaNameDivider; // 此divider只用与影院名称下
    private TextView tvValidTime;
    private TextView tvUnitPrice;
    private TextView tvCount;
    private TextView tvTotalPrice;
    private ImageView ivOrderStatus;
    private TextView tvOrderMessage;
    private Button   btnContactServer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared pull-list layout only provides the list; all order details are drawn by the
        // header built in initViews.
        View root = inflater.inflate(R.layout.layout_simple_pull_list, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        View header = initHeaderView();
        lvOrderDetail = (PullRefreshListView) root.findViewById(R.id.lv);
        lvOrderDetail.addHeaderView(header);
        // The empty adapter supplies no rows, so the header is the only visible content, while the
        // list still supports pull-to-refresh.
        lvOrderDetail.setAdapter(new EmptyListAdapter(mContext));
        // Registers this fragment for onRefresh and loadMore.
        lvOrderDetail.setIOnRefreshListener(this);
    }

    private View initHeaderView() {
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_order_detail_coupon, null);
        btnShare = (ImageButton) header.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        btnLocation = (ImageButton) header.findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        tvCardType = (TextView) header.findViewById(R.id.tv_card_type);
        tvCinemaName = (TextView) header.findViewById(R.id.tv_cinema_name);
        tvValidTime = (TextView) header.findViewById(R.id.tv_valid_time);
        tvUnitPrice = (TextView) header.findViewById(R.id.tv_unit_price);
        tvCount = (TextView) header.findViewById(R.id.tv_count);
        tvTotalPrice = (TextView) header.findViewById(R.id.tv_total_price);
        ivOrderStatus = (ImageView) header.findViewById(R.id.iv_order_status);
        viewCinemaNameDivider = header.findViewById(R.id.view_cinema_name_divider);
        tvOrderMessage = (TextView) header.findViewById(R.id.tv_order_message);
        // The message view gets both listeners, but onClick has no case for tv_order_message, so
        // only a long press on it has an effect.
        tvOrderMessage.setOnClickListener(this);
        tvOrderMessage.setOnLongClickListener(this);
        btnContactServer = (Button) header.findViewById(R.id.btn_contact_server);
        btnContactServer.setOnClickListener(this);

        return header;
    }

    @Override
    protected CouponOrder handleOrderQueryResult(HttpResult result) {
        JSONObject data = ParseUtil.parseJSONObject(result.getData());
        // Only the first coupon is used, and only for its expiry date.
        List<Coupon> coupons = JSON.parseArray(ParseUtil.parseString(data, "coupons"), Coupon.class);
        Coupon coupon = null;
        if(!CollectionUtil.isEmpty(coupons)) {
            coupon = coupons.get(0);
        }
        CouponOrder order = null;
        // Only the first order in the array is parsed; any further orders are ignored.
        JSONArray jsonOrders = ParseUtil.parseJSONArray(data, "orders");
        if(null != jsonOrders && jsonOrders.size() > 0) {
            order = JSON.parseObject(jsonOrders.getString(0), CouponOrder.class);
        }
        // If an order was found, its valid date is taken from the coupon when one exists. If no
        // order came back, a new blank CouponOrder is returned instead of null, and any coupon is
        // then dropped.
        if(null != order) {
            if(null != coupon) {
                order.setValidDate(coupon.getExpireDate());
            }
        }else {
            order = new CouponOrder();
        }

        return order;
    }

    @Override
    protected void fillOrder() {
        // 优先从Order中取MaskName, 若为空, 则从Coupon中取
        String maskName = mOrder.getMaskName();
        // When the order has no mask name, the coupon's mask name is used instead. If there is no
        // coupon either, a null or empty name goes into the format string.
        if(TextUtils.isEmpty(maskName)) {
            Coupon coupon = mOrder.getCoupon();
            if(null != coupon) {
                maskName = coupon.getMaskName();
            }
        }
        String text = getString(R.string.order_coupon_type, maskName);
        tvCardType.setText(text);
        // 只在影票有影院信息是显示，影卡券没有影院信息则不显示。
        String cinemaName = mOrder.getCinema().getCinemaName();
        if(TextUtils.isEmpty(cinemaName)) {
            tvCinemaName.setVisibility(View.GONE);
            viewCinemaNameDivider.setVisibility(View.GONE);
        }else {
            tvCinemaName.setVisibility(View.VISIBLE);
            viewCinemaNameDivider.setVisibility(View.VISIBLE);
            text = getString(R.string.order_cinema_name, cinemaName);
            tvCinemaName.setText(text);
        }
        // The validity is shown as a date only, with no time of day.
        String time = TimeUtil.formatTime(mOrder.getValidLongTime(), "yyyy-MM-dd");
        text = getString(R.string.order_coupon_validity, time);
        tvValidTime.setText(text);
        text = getString(R.string.order_unit_price, NumberUtil.format2Integer(mOrder.getUnitPrice()));
        tvUnitPrice.setText(text);
        text = getString(R.string.order_count, mOrder.getCount());
        tvCount.setText(text);
        text = getString(R.string.order_money, NumberUtil.format2Integer(mOrder.getMoney()));
        tvTotalPrice.setText(text);

        setOrderMessageText();

        // overDue is true when the valid time is not after now, which includes a time equal to
        // now.
        boolean overDue = TimeUtil.isAfterNow(mOrder.getValidLongTime()) ? false : true;
        // The stamp is shown only when status "4" and overDue are both true; any other status
        // hides it.
        if("4".equals(mOrder.getOrderStatus()) && overDue) {
            ivOrderStatus.setVisibility(View.VISIBLE);
        }else {
            ivOrderStatus.setVisibility(View.GONE);
        }

        // 影院编号为空或为0时不显示定位按钮
        Cinema cinema = mOrder.getCinema();
        // INVISIBLE, unlike GONE, keeps the button's space in the header, so the layout does not
        // shift when there is no usable cinema id.
        if(null != cinema && !TextUtils.isEmpty(cinema.getCinemaId()) && !"0".equals(cinema.getCinemaId())) {
            btnLocation.setVisibility(View.VISIBLE);
        }else {
            btnLocation.setVisibility(View.INVISIBLE);
        }
    }

    private void setOrderMessageText() {
        String orderMessage = mOrder.getOrderMessage();
        // With no server message, status "3" shows the buying-ticket text and every other status
        // shows the failure text.
        if(TextUtils.isEmpty(orderMessage)) {
            if("3".equals(mOrder.getOrderStatus())){
                tvOrderMessage.setText(R.string.order_detail_buying_ticket);  // 正在出票
            }else {
                tvOrderMessage.setText(R.string.order_detail_order_fail); // 订单失败
            }
        }else {
            tvOrderMessage.setText(orderMessage);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.btn_location:
                // Repeats the cinema id rule from fillOrder, so navigation happens only once an
                // order is loaded and has a cinema id that is neither empty nor "0".
                if(!isOrderEmpty()) {
                    Cinema cinema = mOrder.getCinema();
                    if(null != cinema && !TextUtils.isEmpty(cinema.getCinemaId()) && !"0".equals(cinema.getCinemaId())) {
                        ActivityCtrl.gotoCinemaDetail(mContext, mOrder.getCinema());
                    }
                }
                break;
            case R.id.btn_share:
                resendMailorSMS();
                break;
            case R.id.btn_contact_server:
                UIController.showContactServiceDialog(mContext);
                break;
        }
    }



    /**
     * Shares the order message through ACTION_SEND. If the order is not loaded yet, it shows a
     * toast asking the user to retry.
     */
    protected void resendMailorSMS(){
        if(mOrder == null || mOrder.isEmpty()) {
            toastShort("正在获取订单详情, 请稍后重试");
        }else {
            String smsInfo = mOrder.getOrderMessage();
            // The same message fills both the text and email extras, with a fixed subject line, so
            // either an SMS or a mail app can use it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "抠电影验证信息");
            intent.putExtra(Intent.EXTRA_TEXT, smsInfo);
            intent.putExtra(Intent.EXTRA_EMAIL, smsInfo);
            intent.setType("text/plain");
            startActivity(intent);
        }
    }

    /**
     * The detail view is a single page, so load-more has nothing to fetch.
     */
    @Override
    public void loadMore() {
        // do nothing
    }

    @Override
    public void onRefresh() {
        // A pull gesture re-sends the order detail query.
        sendQueryOrderDetail();
    }

    @Override
    public boolean onLongClick(View v) {
        showOrderMessageDialog();

        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

    private void showOrderMessageDialog() {
        String orderMessage = mOrder.getOrderMessage();
        // Unlike setOrderMessageText, there is no fallback text here: with an empty message, the
        // long press shows nothing.
        if(!TextUtils.isEmpty(orderMessage)) {
            OrderMessageDialog dialog = new OrderMessageDialog(mContext, orderMessage);
            dialog.show();
        }
    }
}
