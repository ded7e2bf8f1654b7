/*
 * Binds ticket orders to list rows, and serves the same orders plus a separate coupon order list
 * as a two-group expandable list. For each ticket row, bindOrder picks labels and colours from the
 * order status. It also picks a click type, 1 for pay and 2 for details, and stores the order and
 * type as view tags that onClick reads back. An interval started by startCountdown refreshes the
 * list every second so the payment countdown on unpaid orders ticks. pauseCountdown and
 * resumeCountdown only skip those refreshes, and stopCountdown ends the interval at its next tick.
 * In the expandable mode, getChildView reuses getView for tickets, strips their click listeners
 * and appends a load-more row per group that reports through the listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.CouponOrder;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * List adapter for ticket orders. Rows with status "1" that are not overtime show a payment
 * countdown, so the list is rebound every second while the countdown runs.
 * <p>
 * The old order tab (ui/fragments/FragmentTabOrder) shows it as an expandable list of two groups:
 * group 0 the same ticket orders, group 1 the coupon orders; a group ends in a load-more row while
 * it loads or has more pages.
 */
public class AdapterOrder extends AdapterBase<TicketOrder>
    implements View.OnClickListener, ExpandableListAdapter {

    /**
     * Receives pay requests from rows with click type 1 and load-more requests from the expandable
     * list; both calls are skipped while it is null.
     */
    private IAdapterOrderListener listener;

    /**
     * True from startCountdown until stopCountdown; the interval checks it on each tick and ends
     * itself once it is false.
     */
    private boolean countingDown;
    /**
     * While true the interval keeps ticking but does not refresh the list, so the countdown text
     * stays frozen until resumeCountdown.
     */
    private boolean countdownPaused;
    /**
     * Width cap for the movie name: the screen width minus the dp160 dimension, computed once here
     * and applied to each holder in createViewHolder.
     */
    private final int maxTextWidth;

    public AdapterOrder(Context context) {
        super(context);

        maxTextWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp160);
    }

    /**
     * Each call starts a new interval. The ticks carry no count: bindOrder recomputes the
     * remaining time from the clock on every refresh, so the ticks only trigger redraws.
     */
    public void startCountdown() {
        countingDown = true;
        // The first tick comes after one second and then every second, delivered on the main
        // thread so notifyDataSetChanged runs on the UI thread.
        Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Throwing from onNext ends the subscription: RxJava routes the exception
                        // to onError, which ignores it, and the interval is unsubscribed, so a
                        // stopped countdown lasts at most one more tick.
                        if(!countingDown){
                            throw new RuntimeException("已经结束");
                        }

                        if (!countdownPaused) notifyDataSetChanged();
                    }
                });
    }

    public void resumeCountdown(){
        countdownPaused = false;
    }

    public void pauseCountdown(){
        countdownPaused = true;
    }

    public void stopCountdown(){
        countingDown = false;
    }

    /**
     * Removes the first element equal to the order via List.remove(Object) and then refreshes. A
     * null order is ignored, and any exception from the removal is printed and swallowed.
     */
    public void removeTicketOrder(TicketOrder order){
        if(order != null)
        try{
            data.remove(order);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets its holder as the plain tag; the keyed tags first and second are set on
        // each bind in bindOrder, so they never collide with it.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_order);

            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind, including binds of recycled rows, rewrites the order and type tags and the
        // click listeners, so a recycled row never clicks through to the order it showed before.
        bindOrder(holder, getItem(position));

        return convertView;
    }

    /**
     * Fills the movie, cinema and time only when the plan and its parts exist, then picks one
     * branch by status string. "1" not overtime is payable (type 1); "2", "1" once overtime, and
     * "6" are cancelled; "10" is timed out; "3" is issuing; "4" succeeded; "5" and "9" failed; any
     * other status only gets its tags. Every branch tags both the status button and the root view
     * with the order and a click type.
     */
    private void bindOrder(ViewHolder holder, TicketOrder order) {
        MoviePlan plan = order.getPlan();
        if (plan != null) {
            Movie movie = plan.getMovie();
            Cinema cinema = plan.getCinema();
            if (movie != null) {
                // Screen type and language are each appended with a leading space only when
                // non-empty; for example, screen type 3D with an empty language gives the movie
                // name followed by " 3D".
                String screenType = !TextUtils.isEmpty(plan.getScreenType()) ? " " + plan.getScreenType() : "";
                String language = !TextUtils.isEmpty(plan.getLanguage()) ? " " + plan.getLanguage() : "";

                holder.movieName.setText(movie.getMovieName() + screenType + language);
            }
            if (cinema != null) {
                holder.cinemaName.setText(cinema.getCinemaName());
            }

            // The plan time is formatted with an unpadded year, month and day followed by a
            // 24-hour time.
            String planDate = TimeUtil.formatTime(plan.getPlanTimeLong(), "yyyy年M月d日 HH:mm");
            holder.planTime.setText(planDate);

        }

        // Reset before branching so a recycled row hides the mark unless the completed branch
        // turns it on again.
        holder.kotaMark.setVisibility(View.GONE);

        String status = order.getOrderStatus();
        // An unpaid order that is overtime falls to the cancelled branch below, not the payable
        // one.
        boolean overtime = ModelHelper.isOrderOvertime(order);
        //待支付
        if ("1".equals(status) && !overtime) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_orange));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.app_orange));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.white));
            holder.statusButton.setText("待支付");

            holder.statusReason.setText("锁座成功");

            //待支付的订单显示提示文字
            holder.orderTip.setVisibility(View.VISIBLE);

            //下单后15分钟内需完成支付
            long invalidTime = order.getOrderTimeLong() + (1000 * 60 * 15);

            long now = System.currentTimeMillis();
            long countdownInSeconds;
            // Remaining time is clamped at zero and truncated to whole seconds. Example: ordered
            // at T with now at T+125500 ms gives 774500 ms, so 774 s, shown as 12分54秒; any time at
            // or past T+900000 ms shows 0分0秒.
            if (now >= invalidTime) countdownInSeconds = 0;
            else {
                countdownInSeconds = (invalidTime - now) / 1000;
            }

            String countdown = (countdownInSeconds / 60) + "分"
                    + (countdownInSeconds % 60) + "秒";

            // Only the countdown part gets the dark grey span; start and end are taken from the
            // builder length around its append, so the span covers exactly that text.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("请在");
            int start = builder.length();
            builder.append(countdown);
            int end = builder.length();
            builder.append("内完成付款，超时将自动取消订单");
            builder.setSpan(new ForegroundColorSpan(Color.argb(255, 50, 50, 50)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.orderTip.setText(builder);

            //查看，并跳转到付款页面
            holder.statusButton.setTag(R.id.first, order);
            // Type 1 makes both the button and the whole row ask the listener to open payment.
            holder.statusButton.setTag(R.id.second, 1);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 1);
            holder.rootView.setOnClickListener(this);
        }
        //已取消
        else if ("2".equals(status)
                || ("1".equals(status) && overtime)) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_light));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.transparent), getColor(com.brivezo.android.R.color.transparent));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.app_gray_light));
            holder.statusButton.setText("已取消");

            //设置状态提示：超时未付款还是已取消
            if (overtime) holder.statusReason.setText("超时未支付");
            else holder.statusReason.setText("已取消");

            holder.orderTip.setVisibility(View.GONE);

            //查看
            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
        //超时未支付
        else if ("10".equals(status)) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_light));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.transparent), getColor(com.brivezo.android.R.color.transparent));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.app_gray_light));
            holder.statusButton.setText("已取消");

            holder.statusReason.setText("超时未支付");

            holder.orderTip.setVisibility(View.GONE);

            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
        //出票中
        else if ("3".equals(status)) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_green));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.app_green));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.white));
            holder.statusButton.setText("出票中");

            holder.statusReason.setText("支付成功");

            holder.orderTip.setVisibility(View.GONE);

            //出票中的订单查看
            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
        //已完成
        else if ("4".equals(status)) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_green));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.app_green));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.white));
            holder.statusButton.setText("购票成功");

            holder.statusReason.setText("购票成功");
            
            //Kota订单显示标记
            if(order.isKota()){
                holder.kotaMark.setVisibility(View.VISIBLE);
            }else{
                holder.kotaMark.setVisibility(View.GONE);
            }

            holder.orderTip.setVisibility(View.GONE);

            //已完成的订单查看
            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
        //失败的订单
        else if ("5".equals(status)
                || "9".equals(status)) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_light));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.app_gray_light));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.white));
            // Statuses "9" and "5" share the failed look and differ only in the button text.
            if("9".equals(status))
                holder.statusButton.setText("已退款");
            else
                holder.statusButton.setText("退款中");

            holder.statusReason.setText("购票失败");

            holder.orderTip.setVisibility(View.GONE);

            //失败的订单仅查看
            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
        //已取消
        else if ("6".equals(status)) {
            holder.statusButton.setStrokeColors(getColor(com.brivezo.android.R.color.app_green));
            holder.statusButton.setSelectorColors(getColor(com.brivezo.android.R.color.app_green));
            holder.statusButton.setTextColor(getColor(com.brivezo.android.R.color.white));
            holder.statusButton.setText("已取消");

            holder.statusReason.setText("已取消");

            holder.orderTip.setVisibility(View.GONE);

            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
        //未指定的
        else {
            // Unrecognised statuses still get type 2 tags, so clicks on them open the order
            // details.
            holder.statusButton.setTag(R.id.first, order);
            holder.statusButton.setTag(R.id.second, 2);
            holder.statusButton.setOnClickListener(this);

            holder.rootView.setTag(R.id.first, order);
            holder.rootView.setTag(R.id.second, 2);
            holder.rootView.setOnClickListener(this);
        }
    }

    /**
     * Looks up a row's views once per inflated row. The root uses the core R id that onClick
     * switches on, while the other views use the android module's ids.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        holder.rootView = convertView.findViewById(R.id.lay_root);

        holder.statusButton = (FlatButton) convertView.findViewById(com.brivezo.android.R.id.btn_order_status);
        holder.statusReason = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_status_reason);
        holder.movieName = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_movie_name);
        holder.cinemaName = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_cinema_name);
        holder.planTime = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_plan_time);

        //订单提示
        holder.orderTip = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_order_tip);
        //Kota的标记
        holder.kotaMark = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_kota_mark);

        //限制电影名字的宽度
        holder.movieName.setMaxWidth(maxTextWidth);

        return holder;
    }

    /**
     * Reads back the order and type stored by the bind. A row tap opens payment for type 1 and the
     * details for anything else. The button does the same for types 1 and 2 and nothing for any
     * other type, and views whose id matches neither case are ignored.
     */
    @Override
    public void onClick(View v) {
        TicketOrder order = (TicketOrder) v.getTag(R.id.first);
        int type = (Integer) v.getTag(R.id.second);

        switch (v.getId()){
            case R.id.lay_root:
                if(type == 1){
                    //进入支付页面
                    if(listener != null) listener.onClickPayOrder(order);
                }else{
                    //进入订单详情页面
                    ActivityCtrl.gotoOrderDetail(mContext, order);
                }
                break;

            case com.brivezo.android.R.id.btn_order_status:
                if(type == 1){
                    //进入支付页面
                    if(listener != null) listener.onClickPayOrder(order);
                }else if(type == 2){
                    //进入订单详情页面
                    ActivityCtrl.gotoOrderDetail(mContext, order);
                }
                break;
        }
    }

    /**
     * Holds the looked-up views of one row so rebinding avoids findViewById. It is kept as the
     * row's plain tag, and getChildView uses that tag to tell ticket rows from text rows.
     */
    static class ViewHolder {
        private View rootView;
        //订单状态
        private FlatButton statusButton;
        private TextView statusReason;
        private TextView movieName;
        private TextView cinemaName;
        private TextView planTime;
        private TextView orderTip;
        private TextView kotaMark;

        private ViewHolder() {
        }
    }

    public void setIAdapterOrderListener(IAdapterOrderListener listener){
        this.listener = listener;
    }

    /**
     * Both methods have empty defaults, so an implementer overrides only the calls its screen
     * uses.
     */
    public interface IAdapterOrderListener{

        default void onClickPayOrder(TicketOrder order) {
        }

        /** 旧的订单页：加载下一页电影票订单（true）或优惠券订单（false） */
        default void loadMore(boolean loadTicketOrder) {
        }
    }

    /*============================= 旧的订单页：两组可展开的列表 =============================*/
    private final List<CouponOrder> couponOrders = new ArrayList<>();
    /**
     * A group gets a trailing load-more row while either its has-more flag or its loading flag is
     * set; each setter below refreshes the list.
     */
    private boolean hasMoreTicketOrder, hasMoreCouponOrder, loadingTicketOrder, loadingCouponOrder;

    /**
     * These ticket methods delegate to the base adapter's data, so the flat list and group 0 of
     * the expandable list share one ticket list.
     */
    public void setTicketOrderData(List<TicketOrder> orders) {
        setData(orders);
    }

    public void addTicketOrderData(List<TicketOrder> orders) {
        addData(orders);
    }

    public void clearTicketOrder() {
        clearData();
    }

    public boolean isTicketOrdersEmpty() {
        return isEmpty();
    }

    public TicketOrder getTicketOrder(int position) {
        return getItem(position);
    }

    public void setHasMoreTicketOrder(boolean hasMore) {
        hasMoreTicketOrder = hasMore;
        notifyDataSetChanged();
    }

    public void setLoadingTicketOrder(boolean loading) {
        loadingTicketOrder = loading;
        notifyDataSetChanged();
    }

    /**
     * Replaces the coupon list, and null leaves it empty. The elements are copied into
     * couponOrders, so later changes to the argument list are not seen here.
     */
    public void setCouponOrderData(List<CouponOrder> orders) {
        couponOrders.clear();
        addCouponOrderData(orders);
    }

    public void addCouponOrderData(List<CouponOrder> orders) {
        if (orders != null) couponOrders.addAll(orders);
        notifyDataSetChanged();
    }

    public void clearCouponOrder() {
        setCouponOrderData(null);
    }

    public boolean isCouponOrdersEmpty() {
        return couponOrders.isEmpty();
    }

    public CouponOrder getCouponOrder(int position) {
        // Out-of-range positions return null, which getChildView treats as the coupon group's
        // load-more row.
        return position >= 0 && position < couponOrders.size() ? couponOrders.get(position) : null;
    }

    public void setHasMoreCouponOrder(boolean hasMore) {
        hasMoreCouponOrder = hasMore;
        notifyDataSetChanged();
    }

    public void setLoadingCouponOrder(boolean loading) {
        loadingCouponOrder = loading;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Fixed at two whatever the sizes: group 0 holds ticket orders and group 1 coupon orders.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: 10 ticket orders with hasMoreTicketOrder true give 11 children, the last being
        // the load-more row. With both flags false there are 10, and an empty group with no more
        // pages has none.
        boolean ticket = groupPosition == 0;
        int count = ticket ? getCount() : couponOrders.size();
        boolean more = ticket ? (hasMoreTicketOrder || loadingTicketOrder) : (hasMoreCouponOrder || loadingCouponOrder);
        return more ? count + 1 : count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group 0 answers with the base adapter's ticket data and group 1 with the coupon list
        // itself.
        return groupPosition == 0 ? getData() : couponOrders;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0 ? getTicketOrder(childPosition) : getCouponOrder(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; getCombinedChildId adds the group to make them unique.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView, which every row from createTextRow
        // is.
        TextView group = convertView instanceof TextView ? (TextView) convertView : createTextRow();
        group.setText(groupPosition == 0 ? "电影票订单" : "优惠券订单");
        return group;
    }

    /**
     * A ticket order is the list's row, whose own click listeners are taken off: the tab's
     * OnChildClickListener pays or opens it. The row after the last order loads the next page.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object order = getChild(groupPosition, childPosition);
        if (order instanceof TicketOrder) {
            // A recycled view is passed on only when its tag is a ViewHolder. Coupon and load-more
            // rows carry no holder, so getView inflates a fresh ticket row instead of casting
            // their tag.
            View row = getView(childPosition, convertView != null && convertView.getTag() instanceof ViewHolder ? convertView : null, parent);
            ViewHolder holder = (ViewHolder) row.getTag();
            // On Android, setOnClickListener(null) still marks the view clickable, so
            // setClickable(false) must follow it; otherwise the row would take the tap and the
            // list's child click would not fire.
            holder.rootView.setOnClickListener(null);
            holder.rootView.setClickable(false);
            holder.statusButton.setOnClickListener(null);
            holder.statusButton.setClickable(false);
            return row;
        }
        TextView text = convertView instanceof TextView ? (TextView) convertView : createTextRow();
        if (order instanceof CouponOrder) {
            CouponOrder coupon = (CouponOrder) order;
            String status = coupon.getOrderStatus();
            // Statuses "1" and "4" get a label and any other status gets none, and the cinema part
            // is left out when the coupon has no cinema. Example: a count of 2 and money of 60 end
            // the second line with "2张  60元".
            text.setText(coupon.getMaskName() + "  " + ("1".equals(status) ? "待支付" : "4".equals(status) ? "购买成功" : "")
                    + "\n" + (coupon.getCinema() != null ? coupon.getCinema().getCinemaName() + "  " : "")
                    + coupon.getCount() + "张  " + coupon.getMoney() + "元");
            // Cleared because a recycled text row may have been a load-more row still carrying its
            // listener.
            text.setOnClickListener(null);
            text.setClickable(false);
        } else {
            final boolean ticket = groupPosition == 0;
            // Any child that is neither kind of order is the load-more row, and its text follows
            // the group's loading flag.
            text.setText((ticket ? loadingTicketOrder : loadingCouponOrder) ? "正在加载…" : "加载更多");
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while the group is already loading or no listener is set, so
                    // repeated taps send one request. Setting the loading flag first refreshes the
                    // list and flips the row text before listener.loadMore is called.
                    if (listener == null || (ticket ? loadingTicketOrder : loadingCouponOrder)) return;
                    if (ticket) setLoadingTicketOrder(true);
                    else setLoadingCouponOrder(true);
                    listener.loadMore(ticket);
                }
            });
        }
        return text;
    }

    private TextView createTextRow() {
        TextView text = new TextView(mContext);
        // the left padding leaves room for the group indicator
        text.setPadding(ResourceUtil.dp2px(mContext, 40), ResourceUtil.dp2px(mContext, 12), 0, ResourceUtil.dp2px(mContext, 12));
        text.setTextColor(getColor(com.brivezo.android.R.color.app_gray_dark));
        return text;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps every child enabled, load-more rows included, so ExpandableListView
        // reports their clicks to its child click listener.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The top bit marks a child, the group sits from bit 32 up, and the child is in the low
        // bits. Example: group 1, child 3 gives 0x8000000100000003, while group 1 itself is
        // 0x100000000, so child and group ids never clash.
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return (groupId & 0x7FFFFFFF) << 32;
    }
}
