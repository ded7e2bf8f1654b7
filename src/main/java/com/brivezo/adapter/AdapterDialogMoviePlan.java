/*
 * Renders one row per movie showing, with its start and end time, format, hall, price block and
 * buy button, all taken from the plan and its cinema. getView inflates or reuses a row with its
 * cached ViewHolderPlan, then bindPlan sets the row's state in a fixed order: buyability, the
 * price block, the button block, and last the current-plan override. Buyable rows store the plan
 * under the tag key first on both the row root and the button. onClick reads that tag back and
 * passes the plan to the listener registered through setIAdapterPlanTicketListener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 场次列表Adapter
 */
public class AdapterDialogMoviePlan extends AdapterBase<MoviePlan> implements
        View.OnClickListener {

    /**
     * 购票监听
     */
    public interface IAdapterPlanListener {
        /**
         * Called from onClick with the plan stored on the clicked view. Only rows that reach the
         * buyable branch of bindPlan get click listeners, so the plan always comes from such a
         * row.
         */
        void onBuyTicket(final MoviePlan movieplan);
    }

    // View对象的缓存
    class ViewHolderPlan {

        private RelativeLayout rootLayout; // XML根节点
        private TextView planTime; // 放映时间
        private TextView planEnd; // 结束时间
        private TextView screenType; // 播放类型
        private TextView hall; // 影厅
        private FlatTextView averagePrice; // 原价
        private TextView price; // 价格

        private FlatButton buyButton; // 购买按钮
        /**
         * Saved once when the row is first inflated, so that a buyable row can put these params
         * back after a past or unavailable state has replaced them with centered wrap-content
         * params.
         */
        private ViewGroup.LayoutParams buyLayoutParams; // 购买按钮的原布局参数

        private TextView tag; // 标签

        private TextView oddsPrice; // 折扣价格

        /**
         * 价格布局
         */
        private LinearLayout averagePriceLayout;
        private TextView originalPrice; // 票面价格，即会员价格
        private RelativeLayout originalLayout; // 票面价格布局

        /**
         * Looks up each child once per inflated row. The root layout id comes from the core
         * module's R class and the other ids from the app's R class.
         */
        private ViewHolderPlan(View view) {
            rootLayout = (RelativeLayout) view.findViewById(com.brivezo.core.R.id.lay_root);
            planTime = (TextView) view.findViewById(R.id.tv_plan_time);
            planEnd = (TextView) view.findViewById(R.id.tv_plan_end);
            screenType = (TextView) view.findViewById(R.id.tv_screen_type);
            hall = (TextView) view.findViewById(R.id.tv_hall);
            averagePrice = (FlatTextView) view.findViewById(R.id.tv_average_price);
            price = (TextView) view.findViewById(R.id.tv_price);
            buyButton = (FlatButton) view.findViewById(R.id.btn_buy);
            buyLayoutParams = buyButton.getLayoutParams();

            tag = (TextView) view.findViewById(R.id.btn_tag);
            oddsPrice = (TextView) view.findViewById(R.id.tv_odds_price);

            averagePriceLayout = (LinearLayout) view.findViewById(R.id.lay_average_price);
            originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
            originalLayout = (RelativeLayout) view.findViewById(R.id.lay_original);
        }
    }

    /**
     * Loaded from an app asset once per adapter instance and applied to the start time on every
     * bind.
     */
    private final Typeface typeface;
    private Cinema cinema; // 影院
    private IAdapterPlanListener ticketListener; // 点击按钮后的监听
    /**
     * Set only by the three-argument constructor. While it is empty by TextUtil.isEmpty, no row
     * gets the current-plan override at the end of bindPlan.
     */
    private String currentPlanId; // 当前场次ID

    /**
     *
     * @param context
     *            上下文
     * @param cinema
     *            影院
     */
    public AdapterDialogMoviePlan(Context context, Cinema cinema) {
        super(context);
        this.cinema = cinema;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "QuartzRegular.ttf");
    }

    /**
     *
     * @param context
     *            上下文
     * @param cinema
     *            影院
     * @param currentPlanId
     *            当前场次ID
     */
    public AdapterDialogMoviePlan(Context context, Cinema cinema,
            String currentPlanId) {
        super(context);
        this.cinema = cinema;
        this.currentPlanId = currentPlanId;
        typeface = Typeface.createFromAsset(context.getAssets(),
                "QuartzRegular.ttf");
    }

    /**
     * Replaces the fallback cinema used for plans that carry none and redraws every row. Rows need
     * the redraw because their platform checks and close-ticket time come from this cinema.
     */
    public void setCinema(Cinema cinema) {
        this.cinema = cinema;

        notifyDataSetChanged();
    }

    /**
     * The holder is stored in the row's plain tag, while plans are stored under the keyed tag
     * first. The two never overwrite each other.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPlan holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_plan);
            holder = new ViewHolderPlan(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderPlan) convertView.getTag();
        }

        bindPlan(holder, getItem(position));

        return convertView;
    }

    /**
     * 绑定数据到View上
     *
     * @param holder
     *            view缓存
     * @param plan
     *            数据
     */
    private void bindPlan(ViewHolderPlan holder, MoviePlan plan) {
        // 如果plan里面影院有值，则用plan中的影院
        Cinema cinema = plan.getCinema() != null ? plan.getCinema() : this.cinema;
        // The local cinema shadows the field, so the platform checks and the close-ticket cutoff
        // below follow the plan's own cinema when it has one. isPlanBuyable compares this start
        // time with that cutoff, after NumberUtil.parseInt has turned the cutoff into an int.
        long planTimeLong = plan.getPlanTimeLong();
        // 是否可购票
        boolean isBuyAble = ModelHelper.isPlanBuyable(planTimeLong, NumberUtil.parseInt(cinema.getCloseTicketTime()));
        holder.planTime.setTextColor(getColor(R.color.app_gray_deep));
        holder.screenType.setTextColor(getColor(R.color.app_gray_deep));

        // Formats the start as a 24-hour clock with no date; a showing at half past seven in the
        // evening reads 19:30.
        String timeString = TimeUtil.formatTime(planTimeLong, "HH:mm");
        holder.planTime.setTypeface(typeface);
        holder.planTime.setText(timeString);

        // 片长缺省为90分钟
        int movieLength = NumberUtil.parseInt(plan.getMovie().getMovieLength());
        // A length that parses to 0 or less falls back to 90 minutes. For example, a 19:30 start
        // with a length of 0 is passed to getMovieEndTime as 90 minutes, while a 120 length is
        // used as it is.
        movieLength = movieLength > 0 ? movieLength : 90;
        String endTime = ModelHelper.getMovieEndTime(planTimeLong, movieLength);
        holder.planEnd.setText(strings(R.string.t_plan_plan_time_end, endTime));
		
		String screenType = plan.getScreenType(); // 播放类型
        String language = plan.getLanguage();
        // Joins format and language with " / ". For example, 3D and English give "3D / English",
        // and if both are empty the label is cleared.
        StringBuilder sb = new StringBuilder();
        if (!TextUtil.isEmpty(screenType)) {
            sb.append(screenType);
        }
        if (!TextUtil.isEmpty(language)) {
            sb.append(" / ").append(language);
        }

        holder.screenType.setText(sb.toString());
        holder.hall.setText(plan.getHallName());

		// Native ticketing and web-view ticketing platforms are treated alike. This flag selects
		// both the price layout and the button state below.
		final boolean isTicket = PlatformHelper.isTicket(cinema.getPlatform())
                || PlatformHelper.isTicketWebView(cinema.getPlatform());
        // Reset to 14sp on every bind, before any branch below makes averagePrice visible.
        holder.averagePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // One of three conditions for showing a promotion price. Such a plan also needs to be
        // buyable and to have a non-empty short title; if any of these is missing, the row falls
        // through to the member-price comparison.
        boolean hasPromotionPrice = ModelHelper.hasPromotionPrice(plan);
        if (isTicket) {
            String promotionTitle = plan.getPlanShortTitle();
            // 可购票且有活动价
            if (isBuyAble&& !TextUtils.isEmpty(promotionTitle) && hasPromotionPrice) {
                // 活动价不低于会员价
                if (Double.parseDouble(plan.getPromotionPrice()) >= plan.getVipPrice()) {
                    // Case where the promotion price is not below the member price: only the
                    // promotion figure and its title tag are shown. For example, promotion 40
                    // against member 35 shows ¥40 with the tag. The promotion price is a string
                    // given to Double.parseDouble, so it has to be numeric text.
                    holder.averagePriceLayout.setVisibility(View.VISIBLE);
                    holder.oddsPrice.setVisibility(View.GONE);
                    holder.originalLayout.setVisibility(View.GONE);
                    holder.averagePrice.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);

                    holder.price.setText("¥" + plan.getPromotionPrice());
                    holder.tag.setText(promotionTitle);
                    holder.tag.setVisibility(View.VISIBLE);
                } else {
                    // 活动价低于会员价
                    holder.averagePriceLayout.setVisibility(View.VISIBLE);
                    // Case where the promotion price is below the member price: the promotion
                    // price is the main figure and the standard price (not the member price) is
                    // struck through beside it. For example, promotion 29 against standard 60
                    // shows ¥29 next to a crossed-out ¥60.
                    holder.averagePrice.setVisibility(View.GONE);
                    holder.oddsPrice.setVisibility(View.VISIBLE);
                    holder.originalLayout.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.tag.setVisibility(View.VISIBLE);

                    holder.price.setText("¥" + plan.getPromotionPrice());
                    holder.tag.setText(promotionTitle);
                    holder.oddsPrice.setText("¥" + plan.getStandardPrice());

                    // setFlags replaces every paint flag with strike-through plus anti-alias, so
                    // any other flag on this paint is dropped.
                    holder.oddsPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.oddsPrice.setTextColor(color(R.color.app_gray));
                }
            } else {
                // Reached when no promotion applies. The member price is compared with the
                // standard price, which is also parsed from text. If the member price is equal or
                // higher, for example 60 against 60, only ¥60 appears, in the original-price
                // layout.
                if (plan.getVipPrice() >= Double.parseDouble(plan.getStandardPrice())) {
                    holder.averagePriceLayout.setVisibility(View.GONE);
                    holder.originalLayout.setVisibility(View.VISIBLE);
                    holder.originalPrice.setVisibility(View.VISIBLE);
                    holder.originalPrice.setText("¥" + plan.getVipPrice());
                }else {
                    // Member price below the standard price, for example 45 against 60: ¥45
                    // becomes the main price and ¥60 is struck through in averagePrice. The
                    // transparent selector colors keep the struck-through price from showing a
                    // pressed state.
                    holder.averagePriceLayout.setVisibility(View.VISIBLE);
                    holder.originalLayout.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText("¥" + plan.getVipPrice());
                    holder.oddsPrice.setVisibility(View.GONE);
                    String price = strings(R.string.money_unit_symbol, NumberUtil.format2Integer(plan.getStandardPrice(), 2));
                    holder.averagePrice.setText("¥"+plan.getStandardPrice());
                    holder.averagePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.averagePrice.setTextColor(color(R.color.app_gray));
                    holder.averagePrice.setSelectorColors(color(R.color.transparent), color(R.color.transparent));
                    holder.averagePrice.setVisibility(View.VISIBLE);
                    holder.tag.setVisibility(View.GONE);
                }
            }
        } else {
            // For a platform that does not sell tickets, the price block shows an orange "--" and
            // hides the tag, the odds price and the original-price views.
            holder.tag.setVisibility(View.GONE);
            holder.oddsPrice.setVisibility(View.GONE);
            holder.originalLayout.setVisibility(View.GONE);
            holder.originalPrice.setVisibility(View.GONE);
            holder.averagePrice.setVisibility(View.VISIBLE);
            holder.averagePrice.setText("--");
            holder.averagePrice.setTextColor(color(R.color.app_orange));
            holder.buyButton.setSelectorColors(color(R.color.white),getColor(R.color.app_orange));
            holder.buyButton.setTextColor(getColorStateList(R.color.selector_orange_pressed_to_white));
        }

        // 默认：可点击
        holder.rootLayout.setEnabled(true);

        // Button block. For a buyable row, both the button and the whole row become click targets.
        if (isTicket) { // 支持购票
            if (isBuyAble) {
                //有折扣价格
                if (hasPromotionPrice){
                    holder.buyButton.setText("购票");
                    holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
                }else {
                    holder.buyButton.setText("购票");
                    holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
                }
                // Both views carry the plan under the same key that onClick reads, so tapping
                // either one buys the same plan.
                holder.buyButton.setTag(com.brivezo.core.R.id.first, plan);
                holder.buyButton.setOnClickListener(this);
                // Restores the params saved in the holder. This undoes the centered params that a
                // recycled past or unavailable row may still have.
                holder.buyButton.setLayoutParams(holder.buyLayoutParams);

                holder.rootLayout.setTag(com.brivezo.core.R.id.first, plan);
                holder.rootLayout.setOnClickListener(this);
            } else { // 已过场
                // A past showing gets a centered wrap-content gray button and both click targets
                // are cleared. The holder keeps its saved params for when the row is reused as
                // buyable.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.buyButton.setText("已过场");
                holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Gray_White_Rectangle);
                // 不可点击
                holder.rootLayout.setEnabled(false);
                holder.rootLayout.setOnClickListener(null);
                holder.buyButton.setOnClickListener(null);
                holder.buyButton.setTextColor(color(R.color.app_gray));
                holder.buyButton.setLayoutParams(params);
            }

        } else { // 不支持购票
            // A non-ticketing row hides both price views and shows a centered gray "即将开放" button,
            // and nothing in the row responds to clicks.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.averagePrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.buyButton.setText("即将开放");
            // 不可点击
            holder.rootLayout.setEnabled(false);
            holder.rootLayout.setOnClickListener(null);
            holder.buyButton.setOnClickListener(null);
            holder.buyButton.setTextColor(color(R.color.app_gray));
            holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Gray_White_Rectangle);
            holder.buyButton.setLayoutParams(params);
        }

        // 设置当前场次为不可点击状态
        if (!TextUtil.isEmpty(currentPlanId)
                && currentPlanId.equals(plan.getPlanId())) {
            // This check runs last, so it overrides every state set above. The plan whose id
            // equals currentPlanId is labeled "当前场次", centered on a transparent style, and made
            // unclickable even when it is buyable.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.buyButton.setText("当前场次");
            holder.buyButton.setTextColor(color(R.color.account_vertification));
            holder.buyButton.setStyle(R.style.Widget_Flat_Transparent);
            holder.buyButton.setGravity(Gravity.CENTER);
            holder.buyButton.setLayoutParams(params);

            // 当前场次不可点击
            holder.rootLayout.setEnabled(false);
            holder.rootLayout.setOnClickListener(null);
            holder.buyButton.setOnClickListener(null);
        }
    }

    /**
     * Shared by the row root and the buy button. If no listener has been set, the click is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (ticketListener != null) {
            MoviePlan movieplan = (MoviePlan) v.getTag(com.brivezo.core.R.id.first);
            ticketListener.onBuyTicket(movieplan);
        }
    }

    /**
     * 设置购票监听
     *
     * @param listener
     *            监听事件
     */
    public void setIAdapterPlanTicketListener(IAdapterPlanListener listener) {
        // May be set after rows are bound, because onClick reads this field only when a click
        // happens.
        this.ticketListener = listener;
    }
}
