/*
 * Shows one movie's showtimes at one cinema as a pull-to-refresh list, under a header that holds a
 * coupon strip, the cinema type and a three-day date selector. refreshData empties the lists,
 * shows the loading state and posts a delayed runnable. That runnable starts the plan query and
 * the coupon query together. Plan results are tied to the shared mMovie and mCinema objects, split
 * into per-day lists by the base class, and a day that has data is chosen before the adapter is
 * filled. Price taps in rows lead either to native seat choice or to a web seat URL request, and
 * coupon buttons lead to coupon purchase, with VIP prices gated by account type.
 */
package com.brivezo.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.adapter.AdapterPlanTicket;
import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.coupon.Coupon;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.data.ExtraData;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.ui.fragments.absfragment.FragmentPlansBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.widget.SelectDateLayout;
import com.brivezo.widget.dialog.VipSuggestDialog;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshListView;

import java.util.List;

/**
 * Acts as the row click listener passed to the adapter and as the list's refresh listener, so
 * price taps arrive in onClick and pulls arrive in onRefresh.
 */
public class FragmentPlanTicket extends FragmentPlansBase<AdapterPlanTicket> implements IOnRefreshListener, View.OnClickListener {
    /**
     * Bound to the looper of the thread that constructs the fragment; it only schedules mRunnable,
     * which onPause removes.
     */
    private Handler mHandler = new Handler();

    private PullRefreshListView lvFeature;

    private RelativeLayout layCoupon;
    private LinearLayout layCoupons;
    private TextView tvCouponTitle;
    private SelectDateLayout laySelectDate;

    protected ImageView ivCinemaType;
    protected TextView tvCinemaType;

    /**
     * Written by every sendQueryPlan call and read inside its callback, so a newer call overwrites
     * the flag that an older, still pending response will see.
     */
    private boolean mShowHasData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created only when none exists yet, and its row clicks are routed to this
        // fragment's onClick.
        if(mAdapterPlan == null) {
            mAdapterPlan = new AdapterPlanTicket(mContext);
            mAdapterPlan.setAtomViewOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_simple_pull_list, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        lvFeature = (PullRefreshListView)view.findViewById(R.id.lv);
        lvFeature.addHeaderView(initHeaderView());
        lvFeature.setAdapter(mAdapterPlan);
        lvFeature.setIOnRefreshListener(this);
        lvFeature.setNoDataTip(R.string.tip_no_plans_pull_to_refresh);
    }

    private View initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_plan_ticket, null);

        layCoupon = (RelativeLayout) headerView.findViewById(R.id.lay_coupon);
        layCoupons = (LinearLayout) headerView.findViewById(R.id.lay_coupons);
        // The strip stays hidden until a coupon response brings at least one coupon.
        layCoupon.setVisibility(View.GONE);

        tvCouponTitle = (TextView) headerView.findViewById(R.id.tv_coupon_title);
        tvCouponTitle.getPaint().setFakeBoldText(true);

        ivCinemaType = (ImageView) headerView.findViewById(R.id.iv_cinema_type);
        tvCinemaType = (TextView) headerView.findViewById(R.id.tv_cinema_type);
        tvCinemaType.getPaint().setFakeBoldText(true);

        laySelectDate = (SelectDateLayout) headerView.findViewById(R.id.lay_select_date);
        // A change of day refills the adapter from the already loaded per-day lists without a new
        // request.
        laySelectDate.setOnCheckedChangeListener(mCheckedChangeListener);

        return headerView;
    }

    @Override
    public void onRefresh() {
        // A manual pull passes false, so the currently selected day is kept even if the new data
        // leaves it empty.
        sendQueryPlan(false);
    }

    @Override
    protected void performAdapterData(int selectDate) {
        super.performAdapterData(selectDate);

        // While the loading progress is showing, an empty adapter does not mean no data, so the
        // empty tip stays hidden between refreshData and the response.
        boolean loading = lvFeature.isShowingLoadingProgress();

        if (mAdapterPlan.isEmpty() && !loading) {
            lvFeature.showHeaderNoDataTip();
        } else {
            lvFeature.hideHeaderNoDataTip();
        }
    }

    @Override
    public void loadMore() {
        // Nothing to do
    }

    protected RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            performAdapterData(laySelectDate.getSelection());
        }
    };

    private RequestTask<?, ?> sendQueryCouponData() {
        // A failed request is handled like an empty result: updateCouponData(null) hides the
        // strip.
        return Request.CouponQuery.inCinema(
                mContext, mCinema.getCinemaId(), new SimpleOnRespondListener<List<Coupon>>() {
                    @Override
                    public void onSuccess(List<Coupon> coupons) {
                        updateCouponData(coupons);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        updateCouponData(null);
                    }
                });
    }

    private void sendOrderAdd(final MoviePlan feature) {
        Request.OrderQuery.addWebsiteTicketOrder(mContext, feature.getPlanId(), new IOnRespondListener() {
            @Override
            public void updateResult(int requestToken, HttpResult result) {
                // This dismisses the progress dialog that onClick shows before calling
                // sendOrderAdd, and it runs before every branch.
                Progress.dismissProgress();

                // Status 0 is success; the seat page URL is read from the seatUrl field of the
                // data JSON.
                if (result.getStatus() == 0) {
                    String seatUrl = ParseUtil.parseString(ParseUtil.parseJSONObject(result.getData()), "seatUrl");

                    if (TextUtils.isEmpty(seatUrl)) {
                        // 未返回需要跳转的购票链接
                        toastShort(R.string.status_network_error);
                    } else {
                        // 跳转到网页选座页面
                        MovieApp.sRefreshOrderList = true;
                        ActivityCtrl.gotoChooseSeatWebView(mContext, mMovie.getMovieName(), seatUrl);
                    }
                } else if (RequestWrapper.isLoginExpired(result)) {
                    UIController.gotoActivityLogin(mContext);
                } else {
                    RequestWrapper.toastResultError(mContext, result);
                }
            }
        });
    }

    private RequestTask<?, ?> sendQueryPlan(final boolean isShowHasData) {
        mShowHasData = isShowHasData;
        // The two null arguments are passed through unchanged; the response returns every plan for
        // this movie and cinema.
        return Request.PlanQuery.plans(mContext, mMovie.getMovieId(), mCinema.getCinemaId(),
                null, null, new SimpleOnRespondListener<List<MoviePlan>>() {
                    @Override
                    public void onSuccess(List<MoviePlan> features) {
                        final int size = CollectionUtil.size(features);
                        // The first plan's movie and cinema details are merged into the shared
                        // mMovie and mCinema. Every plan is then pointed at those same objects, so
                        // row tags in onClick and the coupon flow read the merged details.
                        if (size > 0) {
                            mMovie.combineData(features.get(0).getMovie());
                            mCinema.combineData(features.get(0).getCinema());
                        }

                        for (int i = 0; i < size; i++) {
                            features.get(i).setCinema(mCinema);
                            features.get(i).setMovie(mMovie);
                        }

                        // The pull header is completed in both callbacks, so the list never stays
                        // stuck in refreshing.
                        lvFeature.onRefreshComplete();

                        processFeatureData(features, mShowHasData);
                    }

                    @Override
                    public void onError(int status, String msg) {
                        lvFeature.onRefreshComplete();

                        // An error is processed as an empty result, but it keeps the saved flag,
                        // so the day selection logic still runs.
                        processFeatureData(null, mShowHasData);
                    }
                });
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Both requests go to the base class's task list; the plan query passes true so that
            // an empty selected day can be switched to one with data.
            addAsyncTask(sendQueryPlan(true), sendQueryCouponData());
        }
    };

    @Override
    protected void refreshData() {
        // Old per-day lists and adapter rows are cleared first, so stale showtimes are not shown
        // while the delayed query is pending.
        if (mFeatures != null) {
            mFeatures.clear();
        }

        mAdapterPlan.clearData();
        lvFeature.showLoadingProgress();

        // 延迟请求数据
        mHandler.postDelayed(mRunnable, 400);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the pending runnable stops queries from starting after the fragment is paused,
        // if the 400 ms have not yet passed.
        mHandler.removeCallbacks(mRunnable);
    }

    private void updateCouponData(List<Coupon> coupons) {
        int size = CollectionUtil.size(coupons);
        if (size == 0) {
            // 无优惠券数据, 隐藏
            layCoupon.setVisibility(View.GONE);
        } else {
            layCoupon.setVisibility(View.VISIBLE);
            // Old cards are removed before the new ones are added, so a refresh replaces the strip
            // instead of appending to it; the hiding branch leaves old cards in place but
            // invisible.
            layCoupons.removeAllViews();

            for (int i = 0; i < size; i++) {
                Coupon coupon = coupons.get(i);

                layCoupons.addView(generateCouponCardView(coupon));
            }
        }
    }

    private View.OnClickListener mClickCouponListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both price buttons share this listener, and only the view id tells the VIP price
            // apart.
            boolean isVipPrice = v.getId() == R.id.btn_vip_price;

            if (isVipPrice && !(UserManager.isVipAccount())) {
                // 普通会员不能购买会员优惠券
                VipSuggestDialog.show(mContext);
            } else {
                // The coupon comes from the button tag set in generateCouponCardView. The new
                // MoviePlan carries only the shared cinema and movie, with no plan id or time.
                Coupon coupon = (Coupon) v.getTag();
                MoviePlan movieFeature = new MoviePlan();
                movieFeature.setCinema(mCinema);
                movieFeature.setMovie(mMovie);

                ActivityCtrl.gotoBuyCoupon(mContext, movieFeature, coupon, isVipPrice);
            }
        }
    };

    private View generateCouponCardView(Coupon coupon) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_coupon_info, null);

        TextView tvCouponName = (TextView) view.findViewById(R.id.tv_coupon_name);
        tvCouponName.setText(coupon.getMaskName());

        Button tvGeneralPrice = (Button) view.findViewById(R.id.btn_general_price);
        tvGeneralPrice.setText("普通价 ￥" + NumberUtil.format2Integer(coupon.getPrice()));
        tvGeneralPrice.setTag(coupon);
        tvGeneralPrice.setOnClickListener(mClickCouponListener);

        Button tvVipPrice = (Button) view.findViewById(R.id.btn_vip_price);
        tvVipPrice.setText("淡定会员价 ￥" + NumberUtil.format2Integer(coupon.getVipPrice()));
        tvVipPrice.setTag(coupon);
        tvVipPrice.setOnClickListener(mClickCouponListener);

        // The VIP button keeps its click listener for every account; non-VIP accounts only see a
        // dimmed style, and a tap still reaches the listener, which shows the VIP dialog.
        if(UserManager.isVipAccount()) {
            tvVipPrice.setBackgroundResource(R.drawable.vip_price_blue);
            tvVipPrice.setTextColor(color(R.color.white));
            tvVipPrice.setPadding(dp2px(28), 0, dp2px(12), 0);
        } else {
            tvVipPrice.setBackgroundResource(R.drawable.vip_price_blue_unable);
            tvVipPrice.setTextColor(color(R.color.white_trans));
            tvVipPrice.setPadding(dp2px(28), 0, dp2px(12), 0);
        }

        return view;
    }

    /**
     * 处理数据, 设置选中(智能选中一天有数据的类型), 显示列表, 以及刷新界面
     */
    private void processFeatureData(List<MoviePlan> features,
                                    boolean isShowHasData) {
        // The base class fills mFeatures, and indexes 0, 1 and 2 are then read as today, tomorrow
        // and the day after, so at least three entries must exist.
        handleFeatureData(features);

        final int sizeToday = CollectionUtil.size(mFeatures.get(0));
        final int sizeTomrr = CollectionUtil.size(mFeatures.get(1));
        final int sizeAfter = CollectionUtil.size(mFeatures.get(2));

        int targetPosition = laySelectDate.getSelection();
        int firstExistDay = -1;

        // The first day with plans is chosen in order. For example, counts 0, 3 and 5 give
        // firstExistDay 1; with all three at 0 it stays -1.
        if (sizeToday > 0) {
            firstExistDay = 0;
        } else if (sizeTomrr > 0) {
            firstExistDay = 1;
        } else if (sizeAfter > 0) {
            firstExistDay = 2;
        }

        // The selection moves only when asked to and only when the selected day is empty. With
        // counts 0, 3 and 5, a selection of 0 moves to 1, while a selection of 2 stays at 2. With
        // no data anywhere, or with the flag false, the selection stays as it is.
        if (isShowHasData && firstExistDay >= 0) {
            if (targetPosition == 0 && sizeToday == 0) {
                targetPosition = firstExistDay;
            } else if (targetPosition == 1 && sizeTomrr == 0) {
                targetPosition = firstExistDay;
            } else if (targetPosition == 2 && sizeAfter == 0) {
                targetPosition = firstExistDay;
            }

            setChecked(targetPosition);
        }

        // The adapter is filled directly for the target day, whether or not setChecked also fired
        // the change listener.
        performAdapterData(targetPosition);
    }

    private void setChecked(int targetPosition) {
        laySelectDate.check(targetPosition);
    }

    @Override
    public void onClick(View v) {
        // The row tag is the MoviePlan that was linked in sendQueryPlan to the shared cinema and
        // movie.
        MoviePlan feature = (MoviePlan) v.getTag();
        Cinema cinema = feature.getCinema();
        int platform = cinema.getPlatform();
        ExtraData extra = new ExtraData();
        extra.setCinemaId(cinema.getCinemaId());
        extra.setCinemaName(cinema.getCinemaName());
        extra.setFeatureTime(feature.getPlanTime());
        extra.setFilmName(feature.getMovie().getMovieName());
        extra.setHallName(feature.getHallName());
        extra.setPlanId(feature.getPlanId());

        // The platform decides the path: ticket platforms open native seat choice, while web view
        // platforms log an event, show progress and request a seat URL; any other platform does
        // nothing. The VIP price path first checks the account and shows the VIP dialog to non-VIP
        // users, while the normal price path has no such check.
        switch (v.getId()) {
            case R.id.tv_vip_price: // 会员价
                if (UserManager.isVipAccount()) {
                    if (PlatformHelper.isTicket(platform)) {
                        ActivityCtrl.gotoChooseSeat(mContext,
                                ExtraDataHelper.createChooseSeatExtra(feature), "from_plans");
                    } else if (PlatformHelper.isTicketWebView(platform)) {
                        UMeng.event(mContext, "buy_ticket_4");

                        Progress.showProgress(mContext);
                        sendOrderAdd(feature);
                    }
                } else {
                    // 非会员不能以会员价购票
                    VipSuggestDialog.show(mContext);
                }
                break;

            case R.id.tv_price: // 普通价
                if (PlatformHelper.isTicket(platform)) {
                    ActivityCtrl.gotoChooseSeat(mContext,
                            ExtraDataHelper.createChooseSeatExtra(feature), "from_plans");
                } else if (PlatformHelper.isTicketWebView(platform)) {
                    UMeng.event(mContext, "buy_ticket_4");

                    Progress.showProgress(mContext);
                    sendOrderAdd(feature);
                }
                break;
        }
    }
}
