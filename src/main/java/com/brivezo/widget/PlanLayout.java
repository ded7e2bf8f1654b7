/*
 * Shows one show time for a cinema as a row inflated from a layout resource, with a buy button.
 * The constructor stores the cinema, loads a typeface from assets and looks up the child views.
 * bindPlan then fills the time, end time, screen type and hall, and puts the row into one of three
 * states. When the platform shows prices it is either buyable or past; when it doesn't, the row
 * shows no prices. In the buyable state, clicks on the button or the row reach onClick, which
 * passes the plan stored by setTag to the registered listener.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.flat.FlatButton;

public class PlanLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Loaded from the asset font and applied only to the show time text.
     */
    private final Typeface typeface;

    /** The cinema */
    private Cinema cinema;
    /** The RelativeLayout root */
    private RelativeLayout layRoot;
    /** The TextView play time */
    private TextView tvPlanTime;
    /** The TextView plan end time info */
    private TextView tvPlanEnd;
    /** The TextView screen type */
    private TextView tvScreenType;
    /** The TextView hall name */
    private TextView tvHall;
    /** The TextView average price */
    private TextView tvAveragePrice;
    /** The view main price */
    private View layPrice;
    /** The TextView price */
    private TextView tvPrice;
    private TextView tvNoPrice;
    /** The view price sale */
    private View viewPriceSale;
    /** The button to buy ticket */
    private FlatButton btnBuy;

    /**
     * When null, clicks are ignored.
     */
    private IOnClickPlanListener planListener;

    /**
     * 用于显示场次信息
     *
     * @param context 上下文信息
     * @param cinema 影院信息
     */
    public PlanLayout(Context context, Cinema cinema) {
        super(context);

        this.cinema = cinema;
        // Each new row loads its own Typeface from the asset file.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "QuartzRegular.ttf");
        initViews();
    }

    private int getColor(int resId) {
        return ResourceUtil.getColor(getContext(), resId);
    }

    private String formatString(int strId, Object obj) {
        return TextUtil.formatString(getContext(), strId, obj);
    }

    private void initViews() {
        // Attaches the layout to this view; every findViewById below depends on it. The root id
        // comes from a different R class.
        inflate(getContext(), R.layout.adapter_plan, this);
        layRoot = (RelativeLayout) findViewById(com.brivezo.lib.lv.R.id.lay_root);
        tvPlanTime = (TextView) findViewById(R.id.tv_plan_time);
        tvPlanTime.setTypeface(typeface);
        tvPlanEnd = (TextView) findViewById(R.id.tv_plan_end);
        tvScreenType = (TextView) findViewById(R.id.tv_screen_type);
        tvHall = (TextView) findViewById(R.id.tv_hall);
        tvAveragePrice = (TextView) findViewById(R.id.tv_average_price);
        layPrice = findViewById(R.id.lay_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvNoPrice = (TextView) findViewById(R.id.tv_no_price);
        viewPriceSale = findViewById(R.id.view_price_sale);
        btnBuy = (FlatButton) findViewById(R.id.btn_buy);

    }

    private int dp2px(int dp) {
        return ResourceUtil.dp2px(getContext(), dp);
    }

    /**
     * Bind data to view of plan
     * 
     * @param plan
     */
    public void bindPlan(final MoviePlan plan) {
    	// Buyable is decided from the plan time and the cinema's close-ticket time, parsed as an
    	// int. It is read only in the price-shown branch.
    	final long planTimeLong = plan.getPlanTimeLong();
        final boolean isBuyable = ModelHelper.isPlanBuyable(planTimeLong,
                NumberUtil.parseInt(cinema.getCloseTicketTime()));
        // Both colors are reset to the default gray before the branches below change other views.
        tvPlanTime.setTextColor(getColor(R.color.app_gray_deep));
        tvScreenType.setTextColor(getColor(R.color.app_gray_deep));

        // set plan time
        String planTime = TimeUtil.formatTime(planTimeLong, "HH:mm");
        tvPlanTime.setText(planTime);
        // set plan end time info
        String endTime = ModelHelper.getMovieEndTime(planTimeLong,
                NumberUtil.parseInt(plan.getMovie().getMovieLength()));
        tvPlanEnd.setText(formatString(R.string.t_plan_plan_time_end, endTime));
        // set screen type
        String screenType = "";
        // Joins screen type and language with two spaces, leaving out either part that is empty.
        // Example: "3D" and "English" give "3D  English"; both empty gives an empty string.
        String planScreenType = plan.getScreenType();
        String language = plan.getLanguage();
        if(!TextUtil.isEmpty(planScreenType))
            screenType += (planScreenType + "  ");
        if(!TextUtil.isEmpty(language))
            screenType += language;
        tvScreenType.setText(screenType);
        // set hall name
        tvHall.setText(plan.getHallName());
        
        // Prices are shown when the cinema's platform is a ticket platform or a ticket web-view
        // platform.
        final boolean isTicket = PlatformHelper.isTicket(cinema.getPlatform());
        final boolean isTicketWeb = PlatformHelper.isTicketWebView(cinema.getPlatform());
        final boolean isShowPrice = (isTicket || isTicketWeb);
        
        // set average price
        if(isShowPrice) {
            // The standard price is formatted by NumberUtil.format2Integer and wrapped in the
            // money-symbol string, then drawn struck through.
            String averagePrice = formatString(R.string.money_unit_symbol, NumberUtil.format2Integer(plan.getStandardPrice(), 2));
            tvAveragePrice.setText(averagePrice);
            // setFlags replaces all of the paint's flags, so anti-aliasing is set again
            // explicitly.
            tvAveragePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvAveragePrice.setTextColor(getColor(R.color.app_gray));
        } else {
            // In this case tvAveragePrice is set to GONE further down, in the second isShowPrice
            // else-branch.
            tvAveragePrice.setText("--");
            tvAveragePrice.setTextColor(getColor(R.color.app_orange));
            // set button colors
            btnBuy.setSelectorColors(getColor(com.brivezo.lib.lv.R.color.white), getColor(R.color.app_orange));
            btnBuy.setTextColor(getResources().getColorStateList(R.color.selector_orange_pressed_to_white));
        }

        if(isShowPrice) {
            tvNoPrice.setVisibility(View.GONE);
            // A promotion shows the sale marker and the discount color; otherwise the marker is
            // hidden and the price is orange.
            boolean isSale = ModelHelper.hasPromotionPrice(plan);
            // set current price, may based on promotion price and standard price
            String price = ModelHelper.getPlanPrice(plan);
            layPrice.setVisibility(View.VISIBLE);
            price = formatString(R.string.money_unit_symbol, price);
            tvPrice.setText(price);
            if(isSale) {
                viewPriceSale.setVisibility(View.VISIBLE);
                tvPrice.setTextColor(getColor(R.color.mark_discount_price));
            } else {
                viewPriceSale.setVisibility(View.GONE);
                tvPrice.setTextColor(getColor(R.color.app_orange));
            }

            // Both the button and the whole row route clicks to onClick.
            if(isBuyable) {
                btnBuy.setText("\u9009\u5ea7");
                // set button colors
                btnBuy.setSelectorColors(getColor(com.brivezo.lib.lv.R.color.white), getColor(R.color.app_orange));
                btnBuy.setTextColor(getResources().getColorStateList(R.color.selector_orange_pressed_to_white));
                // add click event
                btnBuy.setOnClickListener(this);
                layRoot.setOnClickListener(this);
            } else {
                // For a past plan, the row is disabled and has no listener; the white selector,
                // gray stroke and gray text set last decide the button's final look.
                btnBuy.setText("\u5df2\u8fc7\u573a");
                // set button colors
                btnBuy.setSelectorColors(getColor(com.brivezo.lib.lv.R.color.white), getColor(R.color.app_orange));
                btnBuy.setTextColor(getResources().getColorStateList(R.color.selector_orange_pressed_to_white));
                // set item is disabled
                layRoot.setEnabled(false);
                layRoot.setOnClickListener(null);
                // set button selector
                btnBuy.setSelectorColors(getColor(com.brivezo.lib.lv.R.color.white), getColor(com.brivezo.lib.lv.R.color.white));
                btnBuy.setStroke(dp2px(1), getColor(R.color.app_gray_light));
                btnBuy.setTextColor(getColor(R.color.app_gray));
            }
            // The tag is set only here; onClick casts it back to MoviePlan.
            setTag(plan);
        } else {
            // With no price shown, the price views are hidden, the button gets a fixed label and
            // the row is disabled with the same gray style as a past plan.
            viewPriceSale.setVisibility(View.GONE);
            viewPriceSale.setVisibility(View.GONE);
            tvAveragePrice.setVisibility(View.GONE);
            layPrice.setVisibility(View.GONE);
            btnBuy.setText("\u5373\u5c06\u5f00\u653e");
            // set item is disabled
            layRoot.setEnabled(false);
            layRoot.setOnClickListener(null);
            // set button selector
            btnBuy.setSelectorColors(getColor(com.brivezo.lib.lv.R.color.white), getColor(com.brivezo.lib.lv.R.color.white));
            btnBuy.setStroke(dp2px(1), getColor(R.color.app_gray_light));
            btnBuy.setTextColor(getColor(R.color.app_gray));
        }
    }

    @Override
    public void onClick(View v) {
        if(planListener != null) {
            // Reports whatever plan was last bound by bindPlan.
            planListener.onClickPlan((MoviePlan) getTag());
        }
    }

    public interface IOnClickPlanListener {
        void onClickPlan(MoviePlan plan);
    }

    public void setIOnClickPlanListener(IOnClickPlanListener listener){
        planListener = listener;
    }
}
