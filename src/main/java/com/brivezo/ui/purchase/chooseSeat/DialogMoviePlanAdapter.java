/*
 * Fills a list of movie showtimes (MoviePlan) for the plan change dialog and reports which plan
 * the user picked. getView inflates or recycles a row, keeping a ViewHolder in the row's tag, and
 * bindPlan sets the time, end time, screen type, hall, price layout and buy state from the plan
 * and its cinema. Taps on the buy button or on an enabled row reach onClick, which reads the plan
 * stored in the view's tag and passes it to the IAdapterPlanListener if one is set. The plan whose
 * id equals selectedPlanId is shown as the current one and cannot be tapped.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.content.Context;
import android.graphics.Color;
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
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class DialogMoviePlanAdapter extends AdapterBase<MoviePlan> implements View.OnClickListener {

    /**
     * Loaded once from assets in the constructor and reused for the start time of every row.
     */
    private final Typeface mTypeface;

    /**
     * Fallback cinema for plans that carry none of their own; it may be null, as the dialog passes
     * null here.
     */
    private Cinema cinema;
    /**
     * Id of the plan already chosen; bindPlan marks and disables its row. If null or empty, no row
     * is marked.
     */
    private String selectedPlanId;
    private IAdapterPlanListener planListener;


    public DialogMoviePlanAdapter(Context context,Cinema cinema,String selectedPlanId) {
        super(context);

        this.cinema = cinema;
        this.selectedPlanId=selectedPlanId;
        mTypeface = Typeface.createFromAsset(context.getAssets(), "QuartzRegular.ttf");

    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;

        // Rebinding the visible rows is needed because rows whose plan has no cinema read their
        // platform and close-ticket time from this field.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps the visibility, text, enabled state and listeners that the previous
        // plan left on it, so bindPlan sets these explicitly instead of relying on layout
        // defaults.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_plan);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        MoviePlan plan = getItem(position);
        bindPlan(holder, plan);

        return convertView;
    }

    private void bindPlan(final ViewHolder holder, MoviePlan plan) {
        // The plan's own cinema takes precedence; this.cinema is read only when the plan has none.
        // Its close-ticket time and platform drive the branches below.
        Cinema cinema = plan.getCinema() != null ? plan.getCinema() : this.cinema;
        final long planTime = plan.getPlanTimeLong();
        // planbuyable decides between the buy button and the "已过场" label further down, and it
        // gates the promotion layout.
        final boolean planbuyable = ModelHelper.isPlanBuyable(planTime, NumberUtil
                .parseInt(cinema.getCloseTicketTime()));

        holder.tvPlanTime.setTextColor(color(R.color.app_gray_deep));
        holder.tvScreenType.setTextColor(color(R.color.app_gray_deep));
        String planTimeText = TimeUtil.formatTime(planTime, "HH:mm");
        holder.tvPlanTime.setTypeface(mTypeface);
        holder.tvPlanTime.setText(planTimeText);

        // Plan time end, assuming 90 minutes when the movie length is unknown
        int movieLength = NumberUtil.parseInt(plan.getMovie().getMovieLength());
        movieLength = movieLength > 0 ? movieLength : 90;
        String movieEndTime = ModelHelper.getMovieEndTime(planTime, movieLength);
        holder.tvPlanEnd.setText(strings(R.string.t_plan_plan_time_end, movieEndTime));

        // Screen type
        String screenType = plan.getScreenType();
        String language = plan.getLanguage();

        // Joins the parts with " / ": screen type "3D" and language "English" give "3D / English".
        // With only a language the text starts with the separator, and with neither part the text
        // is empty.
        StringBuilder sb = new StringBuilder();

        if (!TextUtil.isEmpty(screenType))
            sb.append(screenType);

        if (!TextUtil.isEmpty(language))
            sb.append(" / ").append(language);

        holder.tvScreenType.setText(sb.toString());
        holder.tvHall.setText(plan.getHallName());

        boolean platformTicket = PlatformHelper.isTicket(cinema.getPlatform());
        // Reset to 14sp on every bind because this view is reused across rows.
        holder.tvAveragePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        boolean promotionPrice = ModelHelper.hasPromotionPrice(plan);

        // tvPrice tvOriginalPrice
        if (platformTicket) {
            final String tag = plan.getPlanShortTitle();
            // The promotion layout needs all three: a buyable plan, a non-empty short title used
            // as the tag text, and a promotion price. Anything else falls through to the plain
            // price branch.
            if (planbuyable && !TextUtils.isEmpty(tag) && promotionPrice) {
                double promotion = Double.parseDouble(plan.getPromotionPrice());
                // A promotion at or above the VIP price is shown alone with its tag; for example,
                // promotion 35 and VIP 30 show "¥35.0". Otherwise, promotion 25 and VIP 30 show
                // "¥25.0" with "30.0" struck through in gray.
                if (promotion >= plan.getVipPrice()) {
                    holder.layAveragePrice.setVisibility(View.VISIBLE);
                    holder.tvOddsPrice.setVisibility(View.GONE);
                    holder.layOriginal.setVisibility(View.GONE);
                    holder.tvAveragePrice.setVisibility(View.GONE);
                    holder.tvOriginalPrice.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText("¥" + String.format("%.1f", Double.parseDouble(plan.getPromotionPrice())));
                    holder.btnTag.setText(tag);
                    holder.btnTag.setVisibility(View.VISIBLE);

                } else {
                    holder.layAveragePrice.setVisibility(View.VISIBLE);
                    holder.tvAveragePrice.setVisibility(View.GONE);
                    holder.tvOddsPrice.setVisibility(View.VISIBLE);
                    holder.layOriginal.setVisibility(View.GONE);
                    holder.tvOriginalPrice.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.btnTag.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText("¥" + String.format("%.1f", Double.parseDouble(plan.getPromotionPrice())));
                    holder.btnTag.setText(tag);
                    holder.tvOddsPrice.setText(String.format("%.1f", plan.getVipPrice()));
                    // setFlags replaces the paint's existing flags, so anti-alias is passed
                    // alongside strike-through to keep it on.
                    holder.tvOddsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOddsPrice.setTextColor(color(R.color.app_gray));
                }
            } else {
                // Without a promotion, a VIP price at or above the standard price shows only the
                // VIP price in the original-price layout; VIP 40 and standard 40 give "¥40.0". A
                // lower VIP price, such as 30 against a standard 45, shows "¥30.0" with "¥45.0"
                // struck through.
                if (plan.getVipPrice() >= Double.parseDouble(plan.getStandardPrice())) {
                    holder.layAveragePrice.setVisibility(View.GONE);
                    holder.layOriginal.setVisibility(View.VISIBLE);
                    holder.tvOriginalPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginalPrice.setText("¥" + String.format("%.1f", plan.getVipPrice()));
                } else {
                    holder.layAveragePrice.setVisibility(View.VISIBLE);
                    holder.layOriginal.setVisibility(View.GONE);
                    holder.tvOriginalPrice.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    holder.tvPrice.setText("¥" + String.format("%.1f", plan.getVipPrice()));
                    holder.tvOddsPrice.setVisibility(View.GONE);
                    NumberUtil.format2Integer(plan.getStandardPrice(), 2);
                    strings(R.string.money_unit_symbol, plan.getStandardPrice());
                    holder.tvAveragePrice.setText("¥" + String.format("%.1f", Double.parseDouble(plan.getStandardPrice())));
                    holder.tvAveragePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvAveragePrice.setTextColor(color(R.color.app_gray));
                    holder.tvAveragePrice.setSelectorColors(color(R.color.transparent), color(R.color
                            .transparent));
                    holder.tvAveragePrice.setVisibility(View.VISIBLE);
                    holder.btnTag.setVisibility(View.GONE);
                }
            }
        } else {
            // Cinemas whose platform is not a ticket platform get no price: "--" in orange. The
            // buy state below then shows "即将开放" and disables the row.
            holder.btnTag.setVisibility(View.GONE);
            holder.tvOddsPrice.setVisibility(View.GONE);
            holder.layOriginal.setVisibility(View.GONE);
            holder.tvOriginalPrice.setVisibility(View.GONE);
            holder.tvAveragePrice.setVisibility(View.VISIBLE);
            holder.tvAveragePrice.setText("--");
            holder.tvAveragePrice.setTextColor(color(R.color.app_orange));
            holder.btnBuy.setSelectorColors(color(R.color.white), color(R.color.app_orange));
            holder.btnBuy.setTextColor(colorStateList(R.color.selector_orange_pressed_to_white));

        }

        // btnBuy tvNoBuy
        holder.layRoot.setEnabled(true);
        // Each branch either enables the row with plan tags and click listeners, or disables it
        // and clears the row listener. The row is re-enabled just above so that a recycled
        // disabled row does not stay disabled.
        if (platformTicket) {
            if (planbuyable) {
                holder.tvNoBuy.setVisibility(View.GONE);
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("购票");
                holder.btnBuy.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
                // The plan travels in the view tag under the core id "first"; onClick reads it
                // back from whichever of the button or the row was tapped.
                holder.btnBuy.setTag(com.brivezo.core.R.id.first, plan);
                holder.btnBuy.setOnClickListener(this);
                holder.layRoot.setTag(com.brivezo.core.R.id.first, plan);
                holder.layRoot.setOnClickListener(this);
            } else {
                holder.tvNoBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setVisibility(View.GONE);
                holder.tvNoBuy.setText("已过场");
                holder.layRoot.setEnabled(false);
                holder.layRoot.setOnClickListener(null);
                holder.tvNoBuy.setTextColor(color(R.color.app_gray));
            }
        } else {
            holder.tvNoBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setVisibility(View.GONE);
            holder.tvAveragePrice.setVisibility(View.GONE);
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvNoBuy.setText("即将开放");
            holder.layRoot.setEnabled(false);
            holder.layRoot.setOnClickListener(null);
            holder.tvNoBuy.setTextColor(color(R.color.app_gray));
        }

        // Runs last so it overrides the buy state set above. The current plan's row shows "当前场次"
        // in gray, hides the buy button and ignores taps, even when the plan is buyable.
        if (!TextUtil.isEmpty(selectedPlanId) && selectedPlanId.equals(plan.getPlanId())) {
            holder.tvNoBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setVisibility(View.GONE);
            holder.tvNoBuy.setText("当前场次");
            holder.tvNoBuy.setTextColor(Color.parseColor("#666666"));
            holder.layRoot.setEnabled(false);
            holder.layRoot.setOnClickListener(null);
            holder.tvNoBuy.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (planListener != null) {
            // The cast relies on bindPlan having tagged every view it registers this listener on
            // with a MoviePlan.
            MoviePlan plan = (MoviePlan) v.getTag(com.brivezo.core.R.id.first);
            planListener.onBuyTicket(plan);
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null turns callbacks
     * off.
     */
    public void setIAdapterPlanTicketListener(IAdapterPlanListener listener) {
        planListener = listener;
    }

    public interface IAdapterPlanListener {
        void onBuyTicket(MoviePlan plan);
    }

    /**
     * Holds a row's views so they are looked up once per inflated row; ButterKnife.bind fills the
     * package-private fields through the matching _ViewBinding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_plan_time)
        TextView tvPlanTime;
        @BindView(R.id.tv_plan_end)
        TextView tvPlanEnd;
        @BindView(R.id.tv_screen_type)
        TextView tvScreenType;
        @BindView(R.id.tv_hall)
        TextView tvHall;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_average_price)
        FlatTextView tvAveragePrice;
        @BindView(R.id.btn_tag)
        TextView btnTag;
        @BindView(R.id.btn_buy)
        FlatButton btnBuy;
        @BindView(com.brivezo.core.R.id.lay_root)
        RelativeLayout layRoot;
        @BindView(R.id.lay_original)
        RelativeLayout layOriginal;
        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;
        @BindView(R.id.tv_odds_price)
        TextView tvOddsPrice;
        @BindView(R.id.lay_average_price)
        LinearLayout layAveragePrice;
        @BindView(R.id.tv_no_buy)
        TextView tvNoBuy;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
