/*
 * Shows a full-screen reminder for an upcoming ticket. The constructor parses the order JSON
 * cached under "query_remind" once, and its ticket codes, cinema, movie, showtime and seats fill
 * the bound views. A Handler ticks a countdown to the showtime every second. The countdown starts
 * in fillOrderInfo only when the order has a plan, and it stops by itself once the time is
 * reached. onDismiss removes any pending tick. Tapping the close view or outside the dialog, or
 * pressing back, dismisses it.
 */
package com.brivezo.ui.homepager.movie;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.brivezo.core.R;
import com.brivezo.core.preference.Preferences;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.FormatUtil;

import java.util.Locale;

/**
 *  开场提醒对话框
 */
public class OpenNotifyDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener {

    @BindView(com.brivezo.android.R.id.open_notify_rl)
    RelativeLayout openNotifyRl;
    @BindView(com.brivezo.android.R.id.open_notify_lay)
    RelativeLayout openNotifyLay;
    @BindView(com.brivezo.android.R.id.open_notify_title)
    TextView openNotifyTitle;
    @BindView(com.brivezo.android.R.id.open_notify_time)
    TextView openNotifyTime;
    @BindView(com.brivezo.android.R.id.open_notify_moviename)
    TextView openNotifyMoviename;
    @BindView(com.brivezo.android.R.id.open_notify_movie_time)
    TextView openNotifyMovieTime;
    @BindView(com.brivezo.android.R.id.open_notify_seat)
    TextView openNotifySeat;
    @BindView(com.brivezo.android.R.id.open_notify_poster_img)
    ImageView openNotifyPosterImg;
    @BindView(com.brivezo.android.R.id.open_notify_cinema)
    TextView openNotifyCinema;
    @BindView(com.brivezo.android.R.id.open_notify_ticket_code)
    TextView openNotifyTicketCode;
    @BindView(com.brivezo.android.R.id.open_notify_vertify_code)
    TextView openNotifyVertifyCode;
    @BindView(com.brivezo.android.R.id.open_notify_ticketcode_tv)
    TextView openNotifyTicketcodeTv;
    @BindView(com.brivezo.android.R.id.open_notify_vertifycode_tv)
    TextView openNotifyVertifycodeTv;
    @BindView(com.brivezo.android.R.id.open_notify_close_btn)
    View openNotifyCloseBtn;
    @BindView(com.brivezo.android.R.id.view_close)
    View viewClose;
    @BindView(com.brivezo.android.R.id.open_notify_ticket_ll)
    LinearLayout openNotifyTicketLl;
    @BindView(com.brivezo.android.R.id.open_notify_vertify_ll)
    LinearLayout openNotifyVertifyLl;
    /**
     * This id comes from the imported com.brivezo.core.R. The other ids are qualified with
     * com.brivezo.android.R.
     */
    @BindView(R.id.lay_content)
    RelativeLayout layContent;

    /**
     * Seconds left until the showtime, counted down by countdownTask; the value is negative when
     * the show has already begun.
     */
    private int remainingSeconds;
    /**
     * Parsed from preferences. When it is null, fillOrderInfo returns at once, the views keep
     * their layout defaults and no countdown starts.
     */
    private TicketOrder ticketOrder;

    public OpenNotifyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The layout must be set and bound before fillOrderInfo writes to the views. mHandler and
        // countdownTask are field initializers, so they already exist when fillOrderInfo posts the
        // countdown.
        View rootView = ViewUtil.inflate(context, com.brivezo.android.R.layout.dialog_open_show_notify);
        setContentView(rootView);
        ButterKnife.bind(this,rootView);

        String queryRemind = Preferences.get(context, "query_remind", null);
        ticketOrder = JSON.parseObject(queryRemind, TicketOrder.class);

        fillOrderInfo();
        initWindow();
        this.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    private void initWindow(){
        // The close listener is attached before the window check, so the close view works even
        // when no window is available for styling.
        viewClose.setOnClickListener(this);
        Window window = getWindow();
        if(window == null){
            return ;
        }
        // The window fills the screen and has a transparent background, so only the inflated
        // layout draws.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(com.brivezo.android.R.style.Animation_Fade);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void fillOrderInfo() {
        if(ticketOrder == null) {
            return ;
        }
        MoviePlan plan = ticketOrder.getPlan();

        String finalTicketNo = ticketOrder.getFinalTicketNo();
        String finalVerifyCode = ticketOrder.getFinalVerifyCode();

        // When either code is missing, the verify row is hidden and the ticket row shows the
        // ticket number if present, else the verify code. Example: an empty ticket number with
        // verify code "8812" shows "8812" under the verify code's name. If both are empty, this
        // branch still runs and shows the empty verify code.
        if(TextUtil.isEmpty(finalTicketNo) || TextUtil.isEmpty(finalVerifyCode)) {
            openNotifyVertifyLl.setVisibility(View.GONE);
            String codeName;
            String code;
            if(TextUtils.isEmpty(finalTicketNo)) {
                codeName = ticketOrder.getFinalVerifyCodeName();
                code = finalVerifyCode;
            } else {
                codeName = ticketOrder.getFinalTicketNoName();
                code = finalTicketNo;
            }
            openNotifyTicketCode.setText(FormatUtil.formatTicketCode(code));
            openNotifyTicketcodeTv.setText(codeName);
        } else {
            // With both codes present, both rows are made visible, and each row shows its own code
            // and label.
            openNotifyTicketLl.setVisibility(View.VISIBLE);
            openNotifyVertifyLl.setVisibility(View.VISIBLE);
            openNotifyTicketCode.setText(FormatUtil.formatTicketCode(finalTicketNo));
            openNotifyVertifyCode.setText(FormatUtil.formatTicketCode(finalVerifyCode));
            openNotifyTicketcodeTv.setText(ticketOrder.getFinalTicketNoName());
            openNotifyVertifycodeTv.setText(ticketOrder.getFinalVerifyCodeName());
        }

        if(plan != null) {
            Cinema cinema = plan.getCinema();
            if (cinema != null) {
                openNotifyCinema.setText(cinema.getCinemaName());
            }
            Movie movie = plan.getMovie();
            if (movie != null) {
                openNotifyMoviename.setText(movie.getMovieName());

                ImageLoader.getInstance().displayImage(ModelHelper.getMoviePoster(movie), openNotifyPosterImg);
            }

            // Example: a showtime 90 minutes ahead gives 5400 here. The first tick is posted
            // without delay, decrements the value to 5399 and shows 01:29:59.
            long planTime = plan.getPlanTimeLong();

            this.remainingSeconds = (int)((planTime - System.currentTimeMillis()) / 1000);
            mHandler.post(countdownTask);
            StringBuilder builder = new StringBuilder();
            builder.append(TimeUtil.formatTime(planTime, "yyyy-MM-dd")).append(" ");
            builder.append(TimeUtil.calcDayOfWeek(planTime, new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" })).append(" ");
            // An empty screen type or language is skipped, but the brackets and the space between
            // them are always written, giving "（ ）" when both are empty.
            builder.append("（");
            if(!TextUtils.isEmpty(plan.getScreenType()))
                builder.append(plan.getScreenType());
            builder.append(" ");
            if(!TextUtils.isEmpty(plan.getLanguage()))
                builder.append(plan.getLanguage());
            builder.append("）");
            openNotifyMovieTime.setText(builder);
            openNotifySeat.setText(plan.getHallName() + " " + ModelHelper.convertSeatInfo(ticketOrder.getSeatInfo()));
        }
    }

    /**
     * Built with the constructing thread's looper, so ticks run on the UI thread when the dialog
     * is created there.
     */
    private Handler mHandler = new Handler();
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // The value is decremented before display, so the first value shown is one below the
            // one computed in fillOrderInfo. At zero or below, the title changes, the timer is
            // hidden and no further tick is posted.
            remainingSeconds--;
            if(remainingSeconds <= 0){
                openNotifyTitle.setText("已经开场");
                openNotifyTime.setVisibility(View.GONE);
            }else {
                // Hours are not capped at 24, so 100000 seconds show as 27:46:40.
                String hour = String.format(Locale.getDefault(), "%02d", remainingSeconds/60/60);
                String minute = String.format(Locale.getDefault(), "%02d", remainingSeconds/60%60);
                String second = String.format(Locale.getDefault(), "%02d", remainingSeconds%60);
                openNotifyTime.setText(hour+":"+minute+":"+second);

                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The task reposts itself every second until the showtime, so this removal is what stops
        // it once the dialog closes.
        mHandler.removeCallbacks(countdownTask);
    }

}
