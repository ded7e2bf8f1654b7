/*
 * Supplies a list view with movie showings (plans), drawing one row per plan or, when a loaded
 * list is empty, a single tip row. getCount and getItemViewType choose between the two row kinds
 * from the backing data. The isEmpty flag is set false by setDataSimple and true by
 * clearDataSimple, and it tells an unloaded list apart from a loaded empty one. Plan rows show the
 * start time, end time, format, hall and a price layout. That layout is chosen from the cinema's
 * platform, whether the showing can still be bought, and its promotion, VIP and standard prices.
 * Taps on buyable rows pass the plan to the ticket listener, while the tip row asks the info
 * listener for the date adapter and to move to the next date.
 */
package com.brivezo.ui.purchase.planList;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.purchase.PlanDateRecyclerAdapter;
import com.brivezo.util.NetworkUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatComButton;
import com.brivezo.widget.flat.FlatTextView;

import java.util.List;

public class MoviePlanAdapter extends AdapterBase<MoviePlan> implements View.OnClickListener {

    /**
     * Holds the views of one plan row, looked up once by id and reused whenever the list recycles
     * that row.
     */
    class ViewHolderPlan {

        private RelativeLayout layRoot;
        private TextView tvPlanTime, tvPlanEnd, tvScreenType, tvHall, tvOddsPrice;
        private FlatTextView tvAveragePrice;
        private TextView tvPrice;
        private FlatButton btnBuy;
        private TextView tvNoBuy;
        private TextView btnTag;
        private LinearLayout layAveragePrice;
        private TextView tvOriginalPrice;
        private RelativeLayout layOriginal;

        private ViewHolderPlan(View root) {
            // The root layout id comes from the core module's resources, unlike the other ids.
            layRoot = (RelativeLayout) root.findViewById(com.brivezo.core.R.id.lay_root);
            tvPlanTime = (TextView) root.findViewById(R.id.tv_plan_time);
            tvPlanEnd = (TextView) root.findViewById(R.id.tv_plan_end);
            tvScreenType = (TextView) root.findViewById(R.id.tv_screen_type);
            tvHall = (TextView) root.findViewById(R.id.tv_hall);
            tvAveragePrice = (FlatTextView) root.findViewById(R.id.tv_average_price);
            tvOddsPrice = (TextView) root.findViewById(R.id.tv_odds_price);
            tvPrice = (TextView) root.findViewById(R.id.tv_price);
            btnBuy = (FlatButton) root.findViewById(R.id.btn_buy);
            btnTag = (TextView) root.findViewById(R.id.btn_tag);
            layAveragePrice = (LinearLayout) root.findViewById(R.id.lay_average_price);
            tvOriginalPrice = (TextView) root.findViewById(R.id.tv_original_price);
            layOriginal = (RelativeLayout) root.findViewById(R.id.lay_original);
            tvNoBuy = (TextView) root.findViewById(R.id.tv_no_buy);
        }

    }

    /**
     * Holds the tip row's message and next-date button, filled in by
     * MoviePlanAdapter$ViewHolderTip_ViewBinding.
     */
    static class ViewHolderTip {

        @BindView(R.id.tv_tip) TextView tvTip;
        @BindView(R.id.btn_plan) FlatComButton btnPlan;

        ViewHolderTip(View root) {
            ButterKnife.bind(this, root);
        }

    }

    public interface IAdapterPlanListener {
        void onBuyTicket(MoviePlan plan);
    }

    /**
     * Gives the tip row what it needs: the date adapter for labelling the next date, whether to
     * offer the next-date button, and the action that button runs.
     */
    public interface IAdapterPlanInfoListener {
        PlanDateRecyclerAdapter getDateAdapter();
        boolean hasPlan();

        void onNextPlan();
    }

    private IAdapterPlanListener ticketListener;
    private IAdapterPlanInfoListener infoListener;
    /**
     * Attached only in the tip branch of getView, which runs only while infoListener is non-null.
     */
    private View.OnClickListener nextPlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            infoListener.onNextPlan();
        }
    };
    /**
     * Loaded from the app assets once per adapter and applied to each plan row's start time.
     */
    private final Typeface mTypeface;

    private Cinema cinema;
    /**
     * Stays true until data is set and becomes true again after clearing. This separates "nothing
     * loaded yet" (no rows) from "loaded but empty" (one tip row).
     */
    private boolean isEmpty = true;

    public MoviePlanAdapter(Context context, Cinema cinema) {
        super(context);
        this.cinema = cinema;
        mTypeface = Typeface.createFromAsset(context.getAssets(), "QuartzRegular.ttf");
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        // With no plans, a loaded empty list yields one row for the tip, and an unloaded or
        // cleared list yields none. For example, setDataSimple(emptyList) followed by getCount
        // returns 1, and that row is of type 1.
        if (size <= 0) {
            return isEmpty ? 0 : 1;
        }
        return size;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a plan row and type 1 is the tip row. The list recycles views per type, which
        // keeps the holder cast in getView matching.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position: every row is a plan while any plan exists, and otherwise the single
        // row is the tip.
        return super.getCount() > 0 ? 0 : 1;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;

        // Rebinds the rows so buyability and prices follow the new cinema, although bindPlan lets
        // a plan's own cinema override it.
        notifyDataSetChanged();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPlan viewHolderPlan = null;
        ViewHolderTip viewHolderTip = null;

        int viewType = getItemViewType(position);
        // A new view is inflated for the row type and keeps its holder as the tag; a recycled view
        // of the same type already carries that holder.
        if (convertView == null) {
            // view
            if (viewType == 0) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_plan);
                convertView.setTag(viewHolderPlan = new ViewHolderPlan(convertView));
            } else {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_plan_tip);
                convertView.setTag(viewHolderTip = new ViewHolderTip(convertView));
            }
        } else {
            // holder
            if (viewType == 0) {
                viewHolderPlan = (ViewHolderPlan) convertView.getTag();
            } else {
                viewHolderTip = (ViewHolderTip) convertView.getTag();
            }
        }

        // data bind
        if (viewType == 0) {
            bindPlan(viewHolderPlan, getItem(position));
        } else if (infoListener != null) {
            // Without an info listener the tip row is returned with whatever text its layout or
            // last binding left on it.
            PlanDateRecyclerAdapter dateAdapter = infoListener.getDateAdapter();

            // When there is no plan, the button is hidden. The message is a no-showings hint if
            // the network is available, and the network error string otherwise.
            if (!infoListener.hasPlan()) {
                viewHolderTip.btnPlan.setVisibility(View.GONE);
                if (NetworkUtil.isAvailable(mContext)) {
                    viewHolderTip.tvTip.setText("暂无可售场次，请切换其他影片");
                } else {
                    viewHolderTip.tvTip.setText(R.string.status_network_error);
                }
            } else {
                // Otherwise the button offers the date after the selected one. For example, with
                // index 0 selected, formatDate receives 1.
                viewHolderTip.btnPlan.setVisibility(View.VISIBLE);
                viewHolderTip.btnPlan.setOnClickListener(nextPlanListener);

                // 设置按钮文本
                String date = dateAdapter.formatDate(dateAdapter.getDateSelection() + 1);
                String text = TextUtil.formatString("查看%s场次", date);
                viewHolderTip.btnPlan.setText(text);

                viewHolderTip.tvTip.setText("暂无可售场次，请选择其他日期或影片");
            }
        }

        return convertView;
    }

    /**
     * Fills one plan row. Because holders are reused across rows, each branch sets the visibility
     * of the views it relies on.
     */
    private void bindPlan(ViewHolderPlan viewHolderPlan, MoviePlan plan) {
        // A plan that carries its own cinema replaces the adapter's cinema field, and the
        // replacement stays in effect for later rows and calls.
        if (plan.getCinema() != null)
            cinema = plan.getCinema();
        long date = plan.getPlanTimeLong();
        // Buyability comes from the start time and the cinema's close-ticket time parsed as an
        // int. It drives both the price layout and the buy button below.
        boolean isBuyable = ModelHelper.isPlanBuyable(date, NumberUtil.parseInt(cinema.getCloseTicketTime()));

        // Colors and typeface are set on every bind because the row may be a recycled one.
        viewHolderPlan.tvPlanTime.setTextColor(color(R.color.app_gray_deep));
        viewHolderPlan.tvScreenType.setTextColor(color(R.color.app_gray_deep));
        viewHolderPlan.tvPlanTime.setTypeface(mTypeface);
        viewHolderPlan.tvPlanTime.setText(TimeUtil.formatTime(date, "HH:mm"));

        int length = NumberUtil.parseInt(plan.getMovie().getMovieLength());
        // A missing or non-positive length falls back to 90, so the end time is computed as if the
        // movie ran 90 minutes.
        length = length <= 0 ? 90 : length;
        String movieEndTime = ModelHelper.getMovieEndTime(date, length);
        viewHolderPlan.tvPlanEnd.setText(strings(R.string.t_plan_plan_time_end, movieEndTime));

        String estore = plan.getScreenType();
        String hallLang = plan.getLanguage();
        // Joins screen type and language with " / ", so "IMAX" and "English" give "IMAX /
        // English". An empty language leaves only the screen type, and an empty screen type leaves
        // text that starts with " / ".
        StringBuilder builder = new StringBuilder();
        if (!TextUtil.isEmpty(estore)) {
            builder.append(estore);
        }
        if (!TextUtil.isEmpty(hallLang)) {
            builder.append(" / ").append(hallLang);
        }
        viewHolderPlan.tvScreenType.setText(builder.toString());
        viewHolderPlan.tvHall.setText(plan.getHallName());
        // Platform decides between real prices with a buy button and a placeholder with a
        // not-yet-open label.
        boolean isOnline = PlatformHelper.isTicket(cinema.getPlatform());
        viewHolderPlan.tvAveragePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        boolean hasPromotionPrice = ModelHelper.hasPromotionPrice(plan);
        if (isOnline) {
            String planShortTitle = plan.getPlanShortTitle();
            // The promotion layout needs all three conditions: still buyable, a non-empty short
            // title for the tag, and a promotion price. Otherwise the VIP and standard prices are
            // compared below.
            if (isBuyable && !TextUtils.isEmpty(planShortTitle) && hasPromotionPrice) {
                // Prices are strings parsed with Double.parseDouble, which throws if the text is
                // not a number. When the promotion is not below the VIP price, only the promotion
                // price and its tag are shown, formatted to one decimal, so 39 becomes "¥39.0".
                if (Double.parseDouble(plan.getPromotionPrice()) >= plan.getVipPrice()) {

                    viewHolderPlan.layAveragePrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.tvOddsPrice.setVisibility(View.GONE);
                    viewHolderPlan.layOriginal.setVisibility(View.GONE);
                    viewHolderPlan.tvAveragePrice.setVisibility(View.GONE);
                    viewHolderPlan.tvOriginalPrice.setVisibility(View.GONE);
                    viewHolderPlan.tvPrice.setVisibility(View.VISIBLE);

                    viewHolderPlan.tvPrice.setText("¥" + String.format("%.1f", Double.parseDouble(plan.getPromotionPrice())));
                    viewHolderPlan.btnTag.setText(planShortTitle);
                    viewHolderPlan.btnTag.setVisibility(View.VISIBLE);

                } else {//划线价的情况
                    // When the promotion undercuts the VIP price, for example 29.9 against 35,
                    // "¥29.9" is shown beside a struck-through "¥35.0".
                    viewHolderPlan.layAveragePrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.tvAveragePrice.setVisibility(View.GONE);
                    viewHolderPlan.tvOddsPrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.layOriginal.setVisibility(View.GONE);
                    viewHolderPlan.tvOriginalPrice.setVisibility(View.GONE);
                    viewHolderPlan.tvPrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.btnTag.setVisibility(View.VISIBLE);

                    viewHolderPlan.tvPrice.setText("¥" + String.format("%.1f", Double.parseDouble(plan.getPromotionPrice())));
                    viewHolderPlan.btnTag.setText(planShortTitle);
                    viewHolderPlan.tvOddsPrice.setText("¥" + String.format("%.1f", plan.getVipPrice()));
                    // setFlags replaces the paint's flags, leaving strike-through and
                    // anti-aliasing as the only flags set.
                    viewHolderPlan.tvOddsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolderPlan.tvOddsPrice.setTextColor(color(R.color.app_gray));
                }
            } else {
                // Without a usable promotion, a VIP price not below the standard price is shown
                // alone in the original layout. A lower one, such as VIP 35 against standard 50,
                // shows "¥35.0" beside a struck-through "¥50.0".
                if (plan.getVipPrice() >= Double.parseDouble(plan.getStandardPrice())) {
                    viewHolderPlan.layAveragePrice.setVisibility(View.GONE);
                    viewHolderPlan.layOriginal.setVisibility(View.VISIBLE);
                    viewHolderPlan.tvOriginalPrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.tvOriginalPrice.setText("¥" + String.format("%.1f", plan.getVipPrice()));
                } else {
                    viewHolderPlan.layAveragePrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.layOriginal.setVisibility(View.GONE);
                    viewHolderPlan.tvOriginalPrice.setVisibility(View.GONE);
                    viewHolderPlan.tvPrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.tvPrice.setText("¥" + String.format("%.1f", plan.getVipPrice()));
                    viewHolderPlan.tvOddsPrice.setVisibility(View.GONE);
                    viewHolderPlan.tvAveragePrice.setText("¥" + String.format("%.1f", Double.parseDouble(plan.getStandardPrice())));
                    viewHolderPlan.tvAveragePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolderPlan.tvAveragePrice.setTextColor(color(R.color.app_gray));

                    // Transparent selector colors give the struck standard price no background.
                    viewHolderPlan.tvAveragePrice.setSelectorColors(color(R.color.transparent), color(R.color.transparent));

                    viewHolderPlan.tvAveragePrice.setVisibility(View.VISIBLE);
                    viewHolderPlan.btnTag.setVisibility(View.GONE);
                }
            }
        } else {
            // Offline cinemas show a "--" placeholder price in orange, with orange and white
            // button colors.
            viewHolderPlan.btnTag.setVisibility(View.GONE);
            viewHolderPlan.tvAveragePrice.setVisibility(View.VISIBLE);
            viewHolderPlan.tvAveragePrice.setText("--");
            viewHolderPlan.tvAveragePrice.setTextColor(color(R.color.app_orange));
            viewHolderPlan.btnBuy.setSelectorColors(color(R.color.white), color(R.color.app_orange));
            viewHolderPlan.btnBuy.setTextColor(colorStateList(R.color.selector_orange_pressed_to_white));
        }

        // Enabled is reset first because a recycled row may have been disabled for a past or
        // unopened showing.
        viewHolderPlan.layRoot.setEnabled(true);
        if (isOnline) {
            if (isBuyable) {
                viewHolderPlan.tvNoBuy.setVisibility(View.GONE);
                viewHolderPlan.btnBuy.setVisibility(View.VISIBLE);
                viewHolderPlan.btnBuy.setText("购票");
                viewHolderPlan.btnBuy.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
                // The plan is stored under the same tag key on the button and on the row root, so
                // onClick finds it whichever one is tapped.
                viewHolderPlan.btnBuy.setTag(com.brivezo.core.R.id.first, plan);
                viewHolderPlan.btnBuy.setOnClickListener(this);

                viewHolderPlan.layRoot.setTag(com.brivezo.core.R.id.first, plan);
                viewHolderPlan.layRoot.setOnClickListener(this);
            } else {

                // A showing past its close-ticket time gets the past-showing label. Its row is
                // disabled and its click listener removed, so it cannot reach the ticket listener.
                viewHolderPlan.tvNoBuy.setVisibility(View.VISIBLE);
                viewHolderPlan.btnBuy.setVisibility(View.GONE);

                viewHolderPlan.tvNoBuy.setText("已过场");
                viewHolderPlan.layRoot.setEnabled(false);
                viewHolderPlan.layRoot.setOnClickListener(null);
                viewHolderPlan.tvNoBuy.setTextColor(color(R.color.app_gray));
            }
        } else {
            // Offline cinemas get the not-yet-open label, no buy button, no prices and a disabled
            // row.
            viewHolderPlan.tvNoBuy.setVisibility(View.VISIBLE);
            viewHolderPlan.btnBuy.setVisibility(View.GONE);
            viewHolderPlan.tvAveragePrice.setVisibility(View.GONE);
            viewHolderPlan.tvPrice.setVisibility(View.GONE);
            viewHolderPlan.tvNoBuy.setText("即将开放");
            viewHolderPlan.layRoot.setEnabled(false);
            viewHolderPlan.layRoot.setOnClickListener(null);
            viewHolderPlan.tvNoBuy.setTextColor(color(R.color.app_gray));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no ticket listener is set; otherwise the plan stored on the
        // tapped view is passed on.
        if (ticketListener != null) {

            MoviePlan plan = (MoviePlan) v.getTag(com.brivezo.core.R.id.first);
            ticketListener.onBuyTicket(plan);
            if (ModelHelper.hasPromotionPrice(plan)) {
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Returns the load flag rather than whether the count is zero, so a loaded empty list
        // reports not empty while it shows its tip row.
        return isEmpty;
    }

    @Override
    public void clearDataSimple() {
        super.clearDataSimple();
        // Returns to the unloaded state, so getCount drops the tip row.
        isEmpty = true;
    }

    @Override
    public void setDataSimple(List<MoviePlan> data) {
        super.setDataSimple(data);
        // Even an empty list marks the adapter as loaded, which makes getCount show the tip row.
        isEmpty = false;
    }

    // listener
    public void setIAdapterPlanTicketListener(IAdapterPlanListener listener) {
        this.ticketListener = listener;
    }

    public void setIAdapterPlanInfoListener(IAdapterPlanInfoListener listener) {
        this.infoListener = listener;
    }

}
