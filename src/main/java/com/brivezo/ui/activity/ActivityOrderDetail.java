/*
 * Shows one ticket order in a pull-to-refresh list whose header holds the order's fields, plus a
 * fragment chosen by order status and placed in lay_order_message. onCreate takes the order from
 * the intent, or builds an id-only placeholder when extra1 is set, then fills the header and picks
 * the fragment. Every onResume and every pull-to-refresh fetches the order again through
 * OrderQuery.detail. A successful fetch replaces the shared order field and rebinds the header,
 * and swaps the fragment only when the status string changed. Both callbacks end the title-bar
 * progress and the list's refresh state.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.app.FragmentUtils;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.point.BuryPoint;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.fragments.orders.FragmentOrderDetailBase;
import com.brivezo.ui.fragments.orders.FragmentOrderDetailBuyingTicket;
import com.brivezo.ui.fragments.orders.FragmentOrderDetailCancelled;
import com.brivezo.ui.fragments.orders.FragmentOrderDetailPayable;
import com.brivezo.ui.fragments.orders.FragmentOrderDetailSuccessQrcode;
import com.brivezo.ui.fragments.orders.FragmentOrderDetailTicketFailure;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.math.BigDecimal;

/**
 * 订单详情
 */
public class ActivityOrderDetail extends ActivityBaseCommonTitle implements
        View.OnClickListener, IOnRefreshListener {

    /**
     * Only a scrolling host: its adapter is an EmptyListAdapter, so all content sits in the header
     * view.
     */
    private PRListView orderListView;

    private TextView orderNoText;
    private TextView movieNameText;
    private TextView cinemaNameText;
    private TextView planInfoText;
    private TextView seatInfoText;
    private TextView totalMoneyText;
    private TextView discountText;
    private TextView agioText;
    private TextView mobileText;
    private View discountLayout;
    private Button cinemaMapButton;
    private View agioLayout;
    private View mobileLayout;

    /**
     * Current order, replaced whole by each successful detail response and read by the binder, the
     * fragment chooser, the share dialog and the map button.
     */
    private TicketOrder order;

    /**
     * Built on the first share tap and reused for later taps.
     */
    private ShareDialog<TicketOrder> shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptr_lv);

        // The header views must exist before bindOrderInfo writes into them.
        initListView();

        // Must run before binding and fragment selection, because both dereference order.
        readExtras();
        bindOrderInfo();
        showStatusFragment();

        // 设置分享
        layTitleBar.displayActionImage(com.brivezo.android.R.drawable.ic_share_white,
                com.brivezo.android.R.drawable.selector_bg_title_button_blue).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showShareDialog();
                    }
                });

        BuryPoint.sendPoint(this, "ticket-order-details" ,null,null);
    }

    private void readExtras() {
        order = getIntent().getParcelableExtra("extra_order");

        if (!TextUtil.isEmpty(extra1)) {// 暂时保存orderId获取订单数据
            // A placeholder marked empty makes bindOrderInfo and showStatusFragment skip their
            // work until the detail request returns a full order.
            order = new TicketOrder();
            order.setOrderId(extra1);
            order.setEmpty(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so coming back to this screen
        // always refetches the order.
        layTitleBar.showLoadingProgress();
        requestOrderDetail();
    }

    private void initListView() {
        orderListView = ButterKnife.findById(this, R.id.lv);
        orderListView.addHeaderView(createHeaderView());
        orderListView.setAdapter(new EmptyListAdapter(mContext));
        orderListView.setIOnRefreshListener(this);
    }

    private View createHeaderView() {
        View headView = ViewUtil.inflate(mContext,
                com.brivezo.android.R.layout.header_order_detail);
        orderNoText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_order_no);
        movieNameText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_movie_name);
        cinemaNameText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_cinema_name);
        // Limits the cinema name to the screen width minus the dp180 dimension.
        cinemaNameText.setMaxWidth(screenWidth()
                - dimen2px(com.brivezo.core.R.dimen.dp180));
        planInfoText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_plan_info);
        seatInfoText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_seat_info);
        totalMoneyText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_total_money);
        discountLayout = headView.findViewById(com.brivezo.android.R.id.lay_discount);
        discountText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_discount);
        agioLayout = headView.findViewById(com.brivezo.android.R.id.lay_pay_agio);
        agioText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_pay_agio);
        mobileText = (TextView) headView.findViewById(com.brivezo.android.R.id.tv_mobile);
        mobileLayout = headView.findViewById(com.brivezo.android.R.id.lay_mobile);

        cinemaMapButton = (Button) headView.findViewById(com.brivezo.android.R.id.btn_cinema_map);
        // Both header buttons route to this activity's onClick, which switches on the view id.
        cinemaMapButton.setOnClickListener(this);

        headView.findViewById(com.brivezo.android.R.id.btn_contact_server).setOnClickListener(this);

        return headView;
    }

    private void showShareDialog() {
        if (null == shareDialog) {
            shareDialog = ShareDialogUtil.createShareTicketOrder(mContext,
                    order);
        }
        shareDialog.show();
    }

    private void showStatusFragment() {
        // Empty placeholders get no fragment; the chooser runs again after a fetch whose status
        // differs from the stored one.
        if (!order.isEmpty()) {
            Bundle args = new Bundle();
            args.putParcelable("key_order", order);

            // 根据订单状态选择要显示的界面
            FragmentOrderDetailBase fragment = null;
            String orderStatus = order.getOrderStatus();
            // Status "1" splits on the overtime check: within time it gets the payable fragment,
            // and once overtime it joins "2" and "10" under the cancelled fragment. A status not
            // listed leaves fragment null, so the content already shown stays.
            boolean orderOvertime = ModelHelper.isOrderOvertime(order);
            if ("1".equals(orderStatus) && !orderOvertime) {
                fragment = new FragmentOrderDetailPayable();
            } else if ("2".equals(orderStatus) || ("1".equals(orderStatus) && orderOvertime)
                    || "10".equals(orderStatus)) {
                fragment = new FragmentOrderDetailCancelled();
            } else if ("3".equals(orderStatus)) {
                fragment = new FragmentOrderDetailBuyingTicket();
            } else if ("4".equals(orderStatus)) {
                fragment = new FragmentOrderDetailSuccessQrcode();
            } else if ("5".equals(orderStatus) || "9".equals(orderStatus)) {
                fragment = new FragmentOrderDetailTicketFailure();
            }

            if (fragment != null) {
                // The order reaches the fragment as the "key_order" parcelable in its arguments.
                FragmentUtils.replace(mManager, com.brivezo.android.R.id.lay_order_message, fragment, args);
            }
        }
    }

    private void requestOrderDetail() {
        OrderQuery.detail(mContext, order.getOrderId(),
                new com.brivezo.net.Callback<TicketOrder>() {

                    @Override
                    public void onSuccess(@NonNull TicketOrder obj,
                                          HttpResponse response) {

                        // A missing status becomes "" so equals() can run; a stored "3" against a
                        // response "4" swaps the buying fragment for the QR-code one, while "4"
                        // against "4" swaps nothing.
                        String newOrderStatus = TextUtil.isEmpty(obj
                                .getOrderStatus()) ? "" : obj.getOrderStatus();
                        boolean orderStatusChanged = !newOrderStatus
                                .equals(order.getOrderStatus());

                        // Assigned before bindOrderInfo and showStatusFragment, which both read
                        // the field.
                        order = obj;
                        bindOrderInfo();

                        if (orderStatusChanged) {// 订单状态改变，更新界面
                            showStatusFragment();
                        }

                        // Both callbacks end the loading indicator and the refresh state, so
                        // neither is left spinning.
                        layTitleBar.dismissLoadingProgress();
                        orderListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String message, HttpResponse response) {
                        // On failure the previous order and views stay as they were; only the
                        // message is shown.
                        toast(message);
                        layTitleBar.dismissLoadingProgress();
                        orderListView.onRefreshComplete();
                    }
                });
    }

    private void bindOrderInfo() {
        if (!order.isEmpty()) {
            MoviePlan plan = order.getPlan();
            if (plan != null) {
                Movie movie = plan.getMovie();
                Cinema cinema = plan.getCinema();
                if (movie != null) {
                    movieNameText.setText(movie.getMovieName());// 电影名称
                }
                if (cinema != null) {
                    cinemaNameText.setText(cinema.getCinemaName());// 影院名称
                    cinemaMapButton.setTag(com.brivezo.core.R.id.first, cinema);
                }

                // Formatted plan time followed by a space and the screen type, or the time alone
                // when the screen type is empty.
                String timeInfo = new StringBuilder()
                        .append(TimeUtil.formatTime(plan.getPlanTimeLong(),
                                "yyyy年M月d日 HH:mm"))
                        .append(TextUtils.isEmpty(plan.getScreenType()) ? ""
                                : " " + plan.getScreenType()).toString();
                planInfoText.setText(timeInfo);
            }
            orderNoText.setText(order.getOrderId());
            seatInfoText.setText(ModelHelper.convertSeatInfos(order));
            totalMoneyText
                    .setText(string("%s元", String.valueOf(order.getMoney())));
            // Each BigDecimal is built from the value's string form, so the subtraction works on
            // the printed decimal digits; money 70.0 and agio 56.5 give 13.5, shown as "-13.5元".
            BigDecimal moneyDecimal = new BigDecimal(order.getMoney() + "");
            BigDecimal agioDecimal = new BigDecimal(order.getAgio() + "");
            // 折扣
            double discountMoney = moneyDecimal.subtract(agioDecimal)
                    .doubleValue();
            // With agio 0 the whole money counts as discount, so 70.0 shows "-70.0元" while the
            // paid row is hidden; a zero or negative difference hides the discount row.
            if (discountMoney > 0) {
                discountLayout.setVisibility(View.VISIBLE);
                discountText.setText(string("-%s元",
                        String.valueOf(discountMoney)));
            } else {
                discountLayout.setVisibility(View.GONE);
            }
            // 实付金额
            if (agioDecimal.doubleValue() > 0) {
                agioLayout.setVisibility(View.VISIBLE);
                agioText.setText(agioDecimal.doubleValue() + "元");
            } else {
                agioLayout.setVisibility(View.GONE);
            }

            // 取票手机号
            String mobile = order.getMobile();
            mobileText.setText(mobile);
            // The phone row is shown only when a mobile number is present.
            mobileLayout.setVisibility(TextUtil.isEmpty(mobile) ? View.GONE
                    : View.VISIBLE);
        }
    }

    /**
     * The detail is a single item, so load-more does nothing.
     */
    @Override
    public void loadMore() {
    }

    @Override
    public void onRefresh() {
        // Same request as onResume; its callbacks end the pull-to-refresh state.
        requestOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.brivezo.android.R.id.btn_cinema_map://点击影院地图
                // Plan and cinema may each be null; the tap is then ignored.
                if (null != order.getPlan() && null != order.getPlan().getCinema()) {
                    Cinema cinema = order.getPlan().getCinema();
                    ActivityCtrl.gotoCinemaDetail(mContext, cinema);
                }
                break;
            case com.brivezo.android.R.id.btn_contact_server:
                UIController.showContactServiceDialog(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
