/*
 * Lists the showtimes (MoviePlan) of a cinema. When there are none, it shows a single tip row that
 * either asks for another film or offers a button for the next date's showtimes. View type 0 is a
 * plan row, used whenever the backing list has items, and type 1 is the tip row. bindPlan picks
 * the price display and buy-button state from the cinema's platform, whether the plan can still be
 * bought, and its promotion, VIP and standard prices; taps on buyable rows go to
 * IAdapterPlanListener. The tip row asks IAdapterPlanInfoListener for the date adapter and for
 * whether plans exist, and the empty flag set by setDataSimple and clearDataSimple decides whether
 * the tip row appears.
 */
package com.brivezo.adapter;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatComButton;
import com.brivezo.widget.flat.FlatTextView;

import java.util.List;

public class AdapterMoviePlan extends AdapterBase<MoviePlan> implements
        View.OnClickListener
{
    /**
     * Read by bindPlan for the close-ticket time and the platform. It is replaced whenever a plan
     * carries its own cinema, so it must be set before binding a plan without one.
     */
    private Cinema cinema;
    /**
     * Loaded from assets once in the constructor and applied to every plan's start time.
     */
    private final Typeface typeface;

    /**
     * Both listeners are optional: without ticketListener, taps do nothing, and without
     * infoListener the tip row is left unfilled.
     */
    private IAdapterPlanListener ticketListener;
    private IAdapterPlanInfoListener infoListener;

    // 加载下一个场次
    private View.OnClickListener nextPlanListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // This listener is attached only in getView's branch that has already checked
            // infoListener for null.
            infoListener.onNextPlan();
        }
    };

    /**
     * Starts true, so a new adapter shows no rows until setDataSimple runs; clearDataSimple sets
     * it back to true.
     */
    private boolean empty = true;

    public AdapterMoviePlan(Context context, Cinema cinema)
    {
        super(context);
        this.cinema = cinema;
        typeface = Typeface.createFromAsset(context.getAssets(),"QuartzRegular.ttf");
    }

    @Override
    public int getCount(){
        // With items, the real count is returned. With none, one tip row appears once data has
        // been set: setDataSimple with an empty list gives 0 items and empty false, so 1; after
        // clearDataSimple it is 0.
        int count = super.getCount();
        // Empty notices
        if(count <= 0){
            count = empty ? 0 : 1;
        }
        return count;
    }

    @Override
    public int getViewTypeCount(){
        return 2;
    }

    @Override
    public int getItemViewType(int position){
        // The type depends on the whole list, not on the position: any item makes every row type
        // 0. Type 1 can only occur for the single tip row of an empty list.
        return super.getCount() > 0 ? 0 : 1;
    }

    public void setCinema(Cinema cinema)
    {
        this.cinema = cinema;
        // Rows read the cinema while binding, so they are redrawn to pick up the new one.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // The list recycles views per type (getViewTypeCount is 2), so a reused view's tag matches
        // the holder class cast below.
        final int viewType = getItemViewType(position);

        ViewHolderPlan holderPlan = null;
        ViewHolderTip holderTip = null;
        if(v == null){
            if(viewType == 0){
                v = ViewUtil.inflate(mContext,R.layout.adapter_plan);
                holderPlan = new ViewHolderPlan(v);
                v.setTag(holderPlan);
            }else{
                v = ViewUtil.inflate(mContext,R.layout.layout_movie_plan);
                holderTip = new ViewHolderTip(v);
                v.setTag(holderTip);
            }
        }else{
            if(viewType == 0){
                holderPlan = (ViewHolderPlan) v.getTag();
            }else{
                holderTip = (ViewHolderTip) v.getTag();
            }
        }

        if(viewType == 0){
            MoviePlan item = getItem(position);
            bindPlan(holderPlan, item);
        }else if (infoListener != null) {
            AdapterRecyclerPlanDate adapterRecyclerPlanDate = infoListener
                    .getDateAdapter();
            // With no plans at all, the next-date button is hidden, and the message depends on
            // whether the network is available.
            if (!infoListener.hasPlan()) {
                holderTip.planButton.setVisibility(View.GONE);
                if (NetworkManager.isAvailable(mContext)) {
                    holderTip.tipText.setText("暂无可售场次，请切换其他影片");
                }else{
                    holderTip.tipText.setText(R.string.status_network_error);
                }
            }else {
                holderTip.planButton.setVisibility(View.VISIBLE);
                holderTip.planButton.setOnClickListener(nextPlanListener);
                // Asks for the label of the date just after the selected one: selection 0 gives
                // the label at index 1.
                String nextDate = adapterRecyclerPlanDate.getDateText(adapterRecyclerPlanDate
                        .getDateSelection() + 1);
                String plan = TextUtil.formatString("查看%s场次", nextDate);
                holderTip.planButton.setText(plan);
                holderTip.tipText
                        .setText("暂无可售场次，请选择其他日期或影片");
            }
        }
        return v;
    }

    private void bindPlan(ViewHolderPlan holder, MoviePlan moviePlan)
    {
        String screenType, language, hallName;

        // The plan's own cinema replaces the field and stays there for the rows bound after it.
        if(moviePlan.getCinema() != null)
            cinema = moviePlan.getCinema();

        long planTimeLong = moviePlan.getPlanTimeLong();

        // Whether tickets can still be sold is decided from the start time and the cinema's
        // close-ticket time, parsed as an int.
        boolean isBuyable = ModelHelper.isPlanBuyable(planTimeLong, NumberUtil.parseInt(cinema.getCloseTicketTime() ));

        // Colors and the typeface are set on every bind because a recycled row may have been
        // styled differently.
        holder.planTime.setTextColor(color(R.color.app_gray_deep));

        holder.screenType.setTextColor(color(R.color.app_gray_deep));
        holder.planTime.setTypeface(typeface);
        String planTime = TimeUtil.formatTime(planTimeLong,"HH:mm");
        holder.planTime.setText(planTime);

        // A missing or non-positive length is replaced by 90 minutes before the end time is
        // computed.
        int movieLength = NumberUtil.parseInt(moviePlan.getMovie().getMovieLength());
        if(movieLength <= 0)
            movieLength = 90;
        String movieEndTime = ModelHelper.getMovieEndTime(planTimeLong, movieLength);
        holder.planEnd.setText(strings(R.string.t_plan_plan_time_end,movieEndTime));

        screenType = moviePlan.getScreenType();
        language = moviePlan.getLanguage();
        // Joins the screen type and language, so "3D" and "English" become "3D / English". A
        // language without a screen type begins with the separator.
        StringBuilder buf = new StringBuilder();
        if(!TextUtil.isEmpty(screenType)){
            buf.append(screenType);
        }
        if(!TextUtil.isEmpty(language)){
            buf.append(" / ");
            buf.append(language);
        }
        holder.screenType.setText(buf.toString());

        hallName = moviePlan.getHallName();
        holder.hallName.setText(hallName);

        // isXimu is true when PlatformHelper reports the cinema's platform as either a ticket or a
        // ticket web view platform. Only these rows show real prices and a buy button.
        boolean isXimu = PlatformHelper.isTicket(cinema.getPlatform()) || PlatformHelper.isTicketWebView(cinema.getPlatform());

        // Resets the size on every bind so recycled rows start at 14sp.
        holder.averagePrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        boolean isPromotion = ModelHelper.hasPromotionPrice(moviePlan);
        // 支持在线购票的平台显示价格
        if(isXimu){
            String planShortTilte = moviePlan.getPlanShortTitle();
            // The promotion display needs a buyable plan, a non-empty short title and a promotion
            // price; otherwise VIP and standard prices are compared.
            if(isBuyable && !TextUtils.isEmpty(planShortTilte) && isPromotion){
                // The promotion price is a numeric string parsed here. If it is not below the VIP
                // price, it is shown alone with its tag. Otherwise, for example promotion 29.9
                // against VIP 35, ¥29.9 is shown with ¥35 struck through.
                if(Double.parseDouble(moviePlan.getPromotionPrice()) >= moviePlan.getVipPrice()){
                    holder.averagePriceLayout.setVisibility(View.VISIBLE);
                    holder.oddsPrice.setVisibility(View.GONE);
                    holder.originalLayout.setVisibility(View.GONE);
                    holder.averagePrice.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText("¥"+moviePlan.getPromotionPrice());
                    holder.tagText.setText(planShortTilte);
                    holder.tagText.setVisibility(View.VISIBLE);
                }else{
                    holder.averagePriceLayout.setVisibility(View.VISIBLE);
                    holder.averagePrice.setVisibility(View.GONE);
                    holder.oddsPrice.setVisibility(View.VISIBLE);
                    holder.originalLayout.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.price.setText("¥"+moviePlan.getPromotionPrice());
                    holder.tagText.setText(planShortTilte);
                    holder.oddsPrice.setText("¥"+moviePlan.getVipPrice());
                    // setFlags replaces all paint flags, keeping only strike-through and
                    // anti-aliasing.
                    holder.oddsPrice.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.oddsPrice.setTextColor(color(R.color.app_gray));
                }
            }else{
                // If the VIP price is not below the parsed standard price, only the VIP price is
                // shown, in the original layout. Otherwise VIP 30 against standard 45 shows ¥30
                // with ¥45 struck through and no tag.
                if(moviePlan.getVipPrice() >= Double.parseDouble(moviePlan.getStandardPrice())){
                    holder.averagePriceLayout.setVisibility(View.GONE);
                    holder.originalLayout.setVisibility(View.VISIBLE);
                    holder.originalPrice.setVisibility(View.VISIBLE);
                    holder.originalPrice.setText("¥"+moviePlan.getVipPrice());

                }else{
                    holder.averagePriceLayout.setVisibility(View.VISIBLE);
                    holder.originalLayout.setVisibility(View.GONE);
                    holder.originalPrice.setVisibility(View.GONE);
                    holder.price.setVisibility(View.VISIBLE);
                    holder.price.setText("¥"+moviePlan.getVipPrice());
                    holder.oddsPrice.setVisibility(View.GONE);
                    strings(R.string.money_unit_symbol,
                            NumberUtil.format2Integer(moviePlan.getStandardPrice(), 2));
                    holder.averagePrice.setText("¥"+moviePlan.getStandardPrice());

                    holder.averagePrice.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.averagePrice.setTextColor(color(R.color.app_gray));
                    // Transparent selector colors keep the struck-through price from changing
                    // color when pressed.
                    holder.averagePrice.setSelectorColors(color(R.color.transparent),color(R.color.transparent));
                    holder.averagePrice.setVisibility(View.VISIBLE);
                    holder.tagText.setVisibility(View.GONE);
                }
            }

        }else{
            // Platforms without online sales show "--" in orange and an orange-styled button.
            holder.tagText.setVisibility(View.GONE);
            holder.averagePrice.setVisibility(View.VISIBLE);
            holder.averagePrice.setText("--");
            holder.averagePrice.setTextColor(color(R.color.app_orange));
            holder.buyButton.setSelectorColors(color(R.color.white),color(R.color.app_orange));
            holder.buyButton.setTextColor(colorStateList(R.color.selector_orange_pressed_to_white));
        }
        // Re-enabled on every bind because the non-buyable branches disable it, and a recycled row
        // would keep that state.
        holder.root.setEnabled(true);
        if(isXimu){
            if(isBuyable){
                if(isPromotion){
                    holder.buyButton.setText("购票");
                    holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
                }else{
                    holder.buyButton.setText("购票");
                    holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
                }

                // The plan goes on both the button and the root under the same key, so onClick
                // finds it whichever one was tapped.
                holder.buyButton.setTag(com.brivezo.core.R.id.first, moviePlan);
                holder.buyButton.setOnClickListener(this);
                // Restores the layout params captured when the row was inflated, since the
                // non-buyable branches replace them with centered ones.
                holder.buyButton.setLayoutParams(holder.buyLayoutParams);
                holder.root.setTag(com.brivezo.core.R.id.first, moviePlan);
                holder.root.setOnClickListener(this);
            }else{
                // Past showtimes get a centered, wrap-content gray button, and the row stops
                // taking clicks.
                RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.buyButton.setText("已过场");
                holder.buyButton.setOnClickListener(null);
                holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Gray_White_Rectangle);
                holder.root.setEnabled(false);
                holder.root.setOnClickListener(null);
                holder.buyButton.setTextColor(color(R.color.app_gray));
                holder.buyButton.setLayoutParams(lParams);
            }
        }else{
            // Non-online platforms hide the price views, show the gray 即将开放 button and disable the
            // row.
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.averagePrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);

            holder.buyButton.setText("即将开放");
            holder.buyButton.setOnClickListener(null);
            holder.root.setEnabled(false);
            holder.root.setOnClickListener(null);
            holder.buyButton.setTextColor(color(R.color.app_gray));
            holder.buyButton.setStyle(R.style.Widget_Flat_Stroke_Gray_White_Rectangle);
            holder.buyButton.setLayoutParams(lParams);
        }
    }

    /**
     * Views are found with findViewById when the row is inflated. buyLayoutParams keeps the
     * button's params from the layout so bindPlan can put them back.
     */
    class ViewHolderPlan{
        private RelativeLayout root;
        private TextView planTime;
        private TextView planEnd;
        private TextView screenType;
        private TextView hallName;
        private FlatTextView averagePrice;
        private TextView oddsPrice;
        private TextView price;
        private FlatButton buyButton;
        private ViewGroup.LayoutParams buyLayoutParams;
        private TextView tagText;
        private LinearLayout averagePriceLayout;
        private TextView originalPrice;
        private RelativeLayout originalLayout;
        private ViewHolderPlan(View view){
            root = (RelativeLayout) view.findViewById(com.brivezo.core.R.id.lay_root);
            planTime = (TextView) view.findViewById(R.id.tv_plan_time);
            planEnd = (TextView) view.findViewById(R.id.tv_plan_end);
            screenType = (TextView) view.findViewById(R.id.tv_screen_type);
            hallName = (TextView) view.findViewById(R.id.tv_hall);
            averagePrice = (FlatTextView) view.findViewById(R.id.tv_average_price);
            oddsPrice = (TextView) view.findViewById(R.id.tv_odds_price);
            price = (TextView) view.findViewById(R.id.tv_price);
            buyButton = (FlatButton) view.findViewById(R.id.btn_buy);
            buyLayoutParams = buyButton.getLayoutParams();
            tagText = (TextView) view.findViewById(R.id.btn_tag);
            averagePriceLayout = (LinearLayout) view.findViewById(R.id.lay_average_price);
            originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
            originalLayout = (RelativeLayout) view.findViewById(R.id.lay_original);
        }
    }

    /**
     * Fields are bound by ButterKnife from the tip row layout.
     */
    static class ViewHolderTip{

        @Bind(R.id.tv_tip)
        TextView tipText;
        @Bind(R.id.btn_plan)
        FlatComButton planButton;

        ViewHolderTip(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Handles taps on both the buy button and the row root, reading the plan from the keyed tag;
     * nothing happens without ticketListener.
     */
    @Override
    public void onClick(View v) {
        if(ticketListener != null){
            MoviePlan moviePlan = (MoviePlan) v.getTag(com.brivezo.core.R.id.first);
            ticketListener.onBuyTicket(moviePlan);
            if(ModelHelper.hasPromotionPrice(moviePlan)){
            }
        }
    }

    /**
     * Receives the plan of a tapped row; only buyable plans on online platforms get the click
     * listener.
     */
    public interface IAdapterPlanListener {
        public void onBuyTicket(MoviePlan moviePlan);
    }

    /**
     * Supplies what the tip row needs: the date adapter for the next date's label, whether any
     * plans exist, and the action for the next-date button.
     */
    public interface IAdapterPlanInfoListener{
        public void onNextPlan();

        public AdapterRecyclerPlanDate getDateAdapter();

        public boolean hasPlan();
    }

    @Override
    public boolean isEmpty(){
        return empty;
    }

    @Override
    public void clearDataSimple(){
        super.clearDataSimple();
        empty = true;
    }

    @Override
    public void setDataSimple(List<MoviePlan> list){
        super.setDataSimple(list);
        empty = false;
    }

    /**
     * Can be set at any time, because onClick reads the listener when a tap happens.
     */
    public void setIAdapterPlanTicketListener(IAdapterPlanListener listener){
        this.ticketListener = listener;
    }

    /**
     * Should be set before the tip row is drawn; otherwise getView leaves that row unfilled.
     */
    public void setIAdapterPlanInfoListener(IAdapterPlanInfoListener infoListener){
        this.infoListener = infoListener;
    }
}
