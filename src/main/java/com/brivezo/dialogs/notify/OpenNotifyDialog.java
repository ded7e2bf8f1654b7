/*
 * Shows a full-screen reminder for an upcoming showing, filled from a ticket order stored as JSON
 * under the "query_remind" preference. The constructor inflates and binds the layout, parses the
 * order, fills the movie, cinema, showtime, seat and code views, and then sets up the window. The
 * time left until the plan starts is split into hours, minutes and seconds. A runnable on handler
 * counts these down once a second, while onStart and onStop restart and stop it. When the count
 * runs out, the title text is replaced and the countdown view is hidden.
 */
package com.brivezo.dialogs.notify;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.brivezo.android.R;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.FormatUtil;

// 开场提醒
public class OpenNotifyDialog extends Dialog {

    private View contentView;
    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * dialog. Every countdown tick, and every view update it makes, runs on that thread.
     */
    Handler handler=new Handler();
    private Context context;
    @Bind(R.id.open_notify_time)
    TextView countdownText;
    @Bind(R.id.open_notify_poster_img)
    ImageView posterImage;
    @Bind(R.id.open_notify_moviename)
    TextView movieNameText;
    @Bind(R.id.open_notify_movie_time)
    TextView movieTimeText;
    @Bind(R.id.open_notify_cinema)
    TextView cinemaText;
    @Bind(R.id.open_notify_seat)
    TextView seatText;
    @Bind(R.id.open_notify_lay)
    RelativeLayout contentLayout;
    @Bind(R.id.open_notify_ticketcode_tv)
    TextView ticketCodeLabel;
    @Bind(R.id.open_notify_ticket_code)
    TextView ticketCodeText;
    @Bind(R.id.open_notify_vertifycode_tv)
    TextView verifyCodeLabel;
    @Bind(R.id.open_notify_vertify_code)
    TextView verifyCodeText;
    @Bind(R.id.open_notify_close_btn)
    ImageButton closeButton;
    @Bind(R.id.open_notify_ticket_ll)
    LinearLayout ticketLayout;
    @Bind(R.id.open_notify_vertify_ll)
    LinearLayout verifyLayout;
    @Bind(R.id.open_notify_rl)
    RelativeLayout rootLayout;
    @Bind(R.id.open_notify_title)
    TextView titleText;

    /**
     * Countdown state shared between bindTicketInfo, which sets it once, and countdownRunnable,
     * which lowers it on each tick.
     */
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * Dereferenced without a null check in bindTicketInfo and onStart, so the preference must hold
     * an order that parses to a non-null TicketOrder.
     */
    private TicketOrder ticketOrder;

    public OpenNotifyDialog(Context context) {
        super(context);
        // A window feature can only be requested before content is added, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        contentView = ViewUtil.inflate(this.context, R.layout.open_show_notify);
        setContentView(contentView);
        // Binding has to follow setContentView and come before bindTicketInfo, which writes to the
        // bound fields.
        ButterKnife.bind(this,contentView);

        String remindStr = Preferences.get(context,"query_remind",null);
        ticketOrder = JSON.parseObject(remindStr,TicketOrder.class);

        bindTicketInfo();

        setupWindow();
    }

    /**
     * Sizes the window to match its parent in both directions and clears the default background,
     * so the layout fills the screen over a transparent window.
     */
    private void setupWindow(){
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.Animation_PopupWindow);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        getWindow().setBackgroundDrawable(dw);
    }

    // 关闭提醒
    @OnClick(R.id.open_notify_close_btn)
    public void onClick() {
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the countdown that onStop removed; only an order with a plan has one.
        if (ticketOrder.getPlan() != null) {
            // bindTicketInfo has already posted a tick. Removing it first keeps only one tick
            // pending, so the count does not drop by two each second.
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
        }
    }

    @Override
    protected void onStop() {
        // Stops further ticks while the dialog is not visible. The counters keep their values
        // until onStart posts again.
        handler.removeCallbacks(countdownRunnable);
        super.onStop();
    }

    // 绑定取票信息
    private void bindTicketInfo(){
        TicketOrder order=ticketOrder;
        MoviePlan plan = order.getPlan();
        if(plan != null){
            //1、bind cinema info
            Cinema cinema = plan.getCinema();
            if(cinema != null){
                cinemaText.setText(cinema.getCinemaName());
            }

            //2、bind movie info
            Movie movie = plan.getMovie();
            if(movie != null){
                movieNameText.setText(movie.getMovieName());
                Glide.with(context).load(movie.getPathVerticalS()).into(posterImage);
            }

            //3、bind movie plan info
            long planTimeLong = plan.getPlanTimeLong();
            // Milliseconds left until the plan starts, truncated to whole seconds. For example,
            // 3,725,400 ms left gives 3725 s, which the FormatUtil calls split into the three
            // counters.
            long remainingSec=(planTimeLong-System.currentTimeMillis())/1000;
            hours=FormatUtil.timeToHour(remainingSec);
            minutes=FormatUtil.timeToMinute(remainingSec);
            seconds=FormatUtil.timeToSec(remainingSec);
            // The first tick runs at once and lowers seconds before showing it, so the first value
            // shown is one second below remainingSec.
            handler.post(countdownRunnable);

            StringBuilder timeBuilder = new StringBuilder();
            timeBuilder.append(TimeUtil.formatTime(planTimeLong,"yyyy-MM-dd")).append(" ");
            // The names run from Sunday to Saturday, the order in which calcDayOfWeek is given
            // them to choose from.
            timeBuilder.append(TimeUtil.calcDayOfWeek(planTimeLong,new String[]{"周日","周一","周二","周三","周四","周五","周六"})).append(" ");
            timeBuilder.append("（");
            if(!TextUtils.isEmpty(plan.getScreenType())){
                timeBuilder.append(plan.getScreenType());
            }
            // The separator is always appended, so a plan with screen type "3D" and no language
            // gives "（3D ）", and one with neither gives "（ ）".
            timeBuilder.append(" ");

            if(!TextUtils.isEmpty(plan.getLanguage())){
                timeBuilder.append(plan.getLanguage());
            }
            timeBuilder.append("）");
            movieTimeText.setText(timeBuilder);

            // Hall name and the converted seat text are joined by one space.
            seatText.setText(plan.getHallName() + " " + ModelHelper.convertSeatInfo(order.getSeatInfo()));
        }
        // 检票码和取票码
        String finalTicketNo = order.getFinalTicketNo();
        String finalVerifyCode = order.getFinalVerifyCode();
        // When both codes are present, both rows are shown, each with the order's own label for
        // that code.
        if(!TextUtil.isEmpty(finalTicketNo)&&!TextUtil.isEmpty(finalVerifyCode)){
            ticketLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.VISIBLE);
            ticketCodeText.setText(FormatUtil.formatTicketCode(finalTicketNo));
            verifyCodeText.setText(FormatUtil.formatTicketCode(finalVerifyCode));
            // 设置码名称 bind code names
            String finalTicketNoName = order.getFinalTicketNoName();
            ticketCodeLabel.setText(finalTicketNoName);
            String finalVerifyCodeName = order.getFinalVerifyCodeName();
            verifyCodeLabel.setText(finalVerifyCodeName);
        }else{
            verifyLayout.setVisibility(View.GONE);
            // When only one code can be shown, it goes in the ticket row with that code's label.
            // An empty ticket number selects the verify code; otherwise the ticket number is used,
            // even if the verify code is empty.
            boolean isVertifyCodeStatus = TextUtils.isEmpty(finalTicketNo);
            String mark = isVertifyCodeStatus ? order.getFinalVerifyCodeName() : order.getFinalTicketNoName();
            String code =  isVertifyCodeStatus ? finalVerifyCode : finalTicketNo;
            ticketCodeText.setText(FormatUtil.formatTicketCode(code));
            ticketCodeLabel.setText(mark);
        }
    }
     // 更新 倒计时
     Runnable countdownRunnable=new Runnable() {
          // Each run lowers the time by one second, borrowing from minutes, then from hours, when
          // seconds goes below zero. For example, 1:00:00 becomes 0:59:59. A new tick is posted
          // only while time remains, so the loop ends on its own.
          @TargetApi(Build.VERSION_CODES.M)
          @Override
          public void run() {
              // Decrement first, then test: seconds reaching -1 is what triggers a borrow.
              seconds--;
              if(seconds>=0){
                  handler.postDelayed(this,1000);
                  countdownText.setText(FormatUtil.unitFormat(hours)+":"+FormatUtil.unitFormat(minutes)+":"+FormatUtil.unitFormat(seconds));
              }else{
                  if(minutes>0){
                      seconds=59;
                      minutes--;
                      handler.postDelayed(this,1000);
                      countdownText.setText(FormatUtil.unitFormat(hours)+":"+FormatUtil.unitFormat(minutes)+":"+FormatUtil.unitFormat(seconds));
                  }else{
                      if(hours>0){
                          seconds=59;
                          minutes=59;
                          hours--;
                          handler.postDelayed(this,1000);
                          countdownText.setText(FormatUtil.unitFormat(hours)+":"+FormatUtil.unitFormat(minutes)+":"+FormatUtil.unitFormat(seconds));
                      }else{
                          // 已经开场
                          titleText.setText("已经开场");
                          // This is reached on the tick after 00:00:00 was shown. No further tick
                          // is posted.
                          countdownText.setVisibility(View.GONE);
                      }
                  }
              }
          }
      };

}
