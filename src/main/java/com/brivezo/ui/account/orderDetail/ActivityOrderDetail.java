/*
 * Shows one ticket order: a header with movie, cinema, showing time, seats and amounts inside a
 * pull-to-refresh list, plus a status-specific fragment. The order comes from the intent, either
 * whole or as only an id, and is fetched from the server again on every resume and pull-down.
 * After each fetch the header is rebound, and the fragment is replaced only when the status string
 * differs from the one held before. The title bar offers sharing, and header buttons open the
 * cinema detail or the customer-service dialog.
 */
package com.brivezo.ui.account.orderDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.app.FragmentUtils;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.math.BigDecimal;

/**
 * 订单详情
 * <p>根据订单的不同状态，有不同的消息提示：待支付、已取消（超时）、出票中、出票成功、出票失败。
 */
public class ActivityOrderDetail extends CommonTitleActivity implements
        View.OnClickListener, IOnRefreshListener {

    private PRListView lv;
    private TextView tvMovieName;
    private TextView tvCinemaName;
    private TextView tvPlanInfo;
    private TextView tvOrderNo;
    private TextView tvSeatInfo;
    private TextView tvTotalMoney;
    private TextView tvDiscount;
    private TextView tvPayAgio;
    private TextView tvMobile;
    private View layDiscount;
    private View layPayAgio;
    private View layMobile;
    private Button btnCinemaMap;

    private TicketOrder mOrder;
    private ShareDialog<TicketOrder> shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_ptr_lv);

        // initView must run first because bindOrderInfo writes into the header views it creates;
        // initOrder must come before the bind and fragment steps, which read mOrder.
        initView();
        initOrder();
        bindOrderInfo();
        showOrderFragment();

        layTitleBar.displayActionImage(com.brivezo.android.R.drawable.ic_share_white,
                com.brivezo.android.R.drawable.selector_pressed_for_transparent)
                   .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        // Records an analytics point named ticket-order-details each time the screen is created.
        BuryPoint.sendPoint(this, "ticket-order-details", null, null);
    }

    private void initOrder() {
        mOrder = getIntent().getParcelableExtra("extra_order");

        // An id in extra1 overrides any parcelable order with an empty order carrying only that
        // id. bindOrderInfo and showOrderFragment skip empty orders, so the screen fills in only
        // after loadOrderDetail returns. One of the two extras must be present, since later steps
        // dereference mOrder.
        if (!TextUtil.isEmpty(extra1)) {  // 可能只有订单ID，没有其他任何信息
            mOrder = new TicketOrder();
            mOrder.setOrderId(extra1);
            mOrder.setEmpty(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so coming back to this screen always refetches
        // the order.
        layTitleBar.showLoadingProgress();
        loadOrderDetail();
    }

    private void initView() {
        lv = (PRListView) ButterKnife.findById(this, R.id.lv);
        lv.addHeaderView(createHeaderView());
        // The list holds no rows of its own; it hosts the header and gives it pull-to-refresh.
        lv.setAdapter(new EmptyListAdapter(mContext));
        lv.setIOnRefreshListener(this);

        // 下拉刷新　订单的详情信息
    }

    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext,
                com.brivezo.android.R.layout.header_order_detail);
        tvOrderNo = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_order_no);
        tvMovieName = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_movie_name);
        tvCinemaName = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_cinema_name);

        // Caps the cinema name at the screen width less dp180, so a long name cannot take the rest
        // of its row.
        tvCinemaName.setMaxWidth(screenWidth()
                - dimen2px(com.brivezo.core.R.dimen.dp180));

        tvPlanInfo = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_plan_info);
        tvSeatInfo = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_seat_info);
        tvTotalMoney = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_total_money);

        layDiscount = headerView.findViewById(com.brivezo.android.R.id.lay_discount);
        tvDiscount = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_discount);

        layPayAgio = headerView.findViewById(com.brivezo.android.R.id.lay_pay_agio);
        tvPayAgio = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_pay_agio);

        tvMobile = (TextView) headerView.findViewById(com.brivezo.android.R.id.tv_mobile);
        layMobile = headerView.findViewById(com.brivezo.android.R.id.lay_mobile);

        btnCinemaMap = (Button) headerView.findViewById(com.brivezo.android.R.id.btn_cinema_map);
        btnCinemaMap.setOnClickListener(this);
        headerView.findViewById(com.brivezo.android.R.id.btn_contact_server).setOnClickListener(this);

        return headerView;
    }

    private void showShareDialog() {
        // Built once from the order held at the first tap and reused on later taps.
        if (shareDialog == null) {
            shareDialog = ShareDialogUtil.createShareTicketOrder(mContext, mOrder);
        }
        shareDialog.show();
    }

    private void showOrderFragment() {
        // Empty orders get no fragment; loadOrderDetail may call this again once a fetch brings
        // real data.
        if (!mOrder.isEmpty()) {
            Bundle arguments = new Bundle();
            arguments.putParcelable(OrderDetailBaseFragment.KEY_ORDER, mOrder);

            OrderDetailBaseFragment fragment = null;

            String orderStatus = mOrder.getOrderStatus();
            // Overtime moves an unpaid order, status 1, into the cancelled case instead of the
            // payable one.
            boolean isOvertime = ModelHelper.isOrderOvertime(mOrder);
            if ("1".equals(orderStatus) && !isOvertime) {  // 订单待支付
                fragment = new OrderPayableFragment();
            } else if ("2".equals(orderStatus)
                    || "1".equals(orderStatus) && isOvertime  // 订单超时
                    || "10".equals(orderStatus)  // 订单超时
                    ) {
                // Because && binds tighter than ||, this branch matches status 2, status 1 past
                // its time, or status 10.
                fragment = new OrderCancelledFragment();
            } else if ("3".equals(orderStatus)) {  // 订单已支付，正在出票
                fragment = new OrderBuyingTicketFragment();
            } else if ("4".equals(orderStatus)) {  // 订单出票成功
                fragment = new OrderSucceedFragment();
            } else if ("5".equals(orderStatus)  // 订单出票失败
                    || "9".equals(orderStatus)
                    ) {
                fragment = new OrderFailedFragment();
            }

             // Any other status leaves fragment null and keeps whatever fragment is already in
             // lay_order_message.
             if (fragment != null) {
                 FragmentUtils.replace(mManager, com.brivezo.android.R.id.lay_order_message, fragment, arguments);
             }
        }
    }

    /**
     * 加载订单详情信息
     */
    private void loadOrderDetail() {
        OrderQuery.detail(mContext, mOrder.getOrderId(), new com.brivezo.net.Callback<TicketOrder>() {
            @Override
            public void onSuccess(TicketOrder t, HttpResponse response) {
                // A blank new status is compared as an empty string. For example, held status 1
                // and fetched status 4 give true, while a repeated 4 gives false and keeps the
                // current fragment.
                boolean orderStatusChanged = !(TextUtil.isEmpty(t.getOrderStatus()) ? "" : t.getOrderStatus()).equals(mOrder.getOrderStatus());

                mOrder = t;
                bindOrderInfo();
                if (orderStatusChanged) {
                    showOrderFragment();
                }
                // Both the title-bar spinner from onResume and the pull-down indicator are ended
                // on success and failure alike.
                layTitleBar.dismissLoadingProgress();
                lv.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg,
                    HttpResponse response) {
                // On failure mOrder keeps its last value and the screen stays as it was.
                toast(errorMsg);
                layTitleBar.dismissLoadingProgress();
                lv.onRefreshComplete();
            }
        });

    }

    /**
     * 绑定订单信息
     */
    private void bindOrderInfo() {
        if (!mOrder.isEmpty()) {
            MoviePlan mp = mOrder.getPlan();
            if (mp != null) {
                final Movie movie = mp.getMovie();
                final Cinema cinema = mp.getCinema();
                if (movie != null) {
                    tvMovieName.setText(movie.getMovieName());
                }
                if (cinema != null) {
                    tvCinemaName.setText(cinema.getCinemaName());
                    btnCinemaMap.setTag(com.brivezo.core.R.id.first, cinema);
                }

                StringBuilder sb = new StringBuilder();
                sb.append(TimeUtil.formatTime(mp.getPlanTimeLong(), "yyyy年M月d日 HH:mm"));
                if (!TextUtils.isEmpty(mp.getScreenType())) {
                    sb.append(" ").append(mp.getScreenType());
                }

                tvPlanInfo.setText(sb);
            }

            tvOrderNo.setText(mOrder.getOrderId());
            tvSeatInfo.setText(ModelHelper.convertSeatInfos(mOrder));
            // The total is the order's money; agio is the amount actually paid, shown further
            // down, and their difference is the discount.
            tvTotalMoney.setText(strings("%s元", String.valueOf(mOrder.getMoney())));

            // 优惠的金额计算
            BigDecimal bdMoney = new BigDecimal(mOrder.getMoney() + "");
            BigDecimal bdAgio = new BigDecimal(mOrder.getAgio() + "");
            double discount = bdMoney.subtract(bdAgio).doubleValue();
            // A zero or negative difference hides the discount row.
            if (discount > 0) {
                layDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(strings("-%s元", String.valueOf(discount)));
            } else {
                layDiscount.setVisibility(View.GONE);
            }

            // 实付金额
            if (bdAgio.doubleValue() > 0) {
                layPayAgio.setVisibility(View.VISIBLE);
                tvPayAgio.setText(bdAgio.doubleValue() + "元");
            } else {
                layPayAgio.setVisibility(View.GONE);
            }

            // 手机号(有手机号时才显示)
            String mobile = mOrder.getMobile();
            // Text is set before the check, so an empty mobile also clears the field while its row
            // is hidden.
            tvMobile.setText(mobile);
            if (TextUtil.isEmpty(mobile)) {
                layMobile.setVisibility(View.GONE);
            } else {
                layMobile.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 下拉刷新　订单的详情信息
     */
    @Override
    public void onRefresh() {
        loadOrderDetail();
    }

    /**
     * The order detail is a single page, so there is nothing more to load.
     */
    @Override
    public void loadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case com.brivezo.android.R.id.btn_cinema_map:
            // Does nothing while the order lacks a plan or cinema, as with an order known only by
            // its id.
            if (mOrder.getPlan() != null && mOrder.getPlan().getCinema() != null) {
                Cinema cinema = mOrder.getPlan().getCinema();
                ActivityCtrl.gotoCinemaDetail(mContext, cinema);
            }
            break;
        case com.brivezo.android.R.id.btn_contact_server:
            UIController.showContactServiceDialog(mContext);
            break;
        }
    }

}
