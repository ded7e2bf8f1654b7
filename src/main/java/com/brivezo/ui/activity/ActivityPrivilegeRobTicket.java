/*
 * Shows one ticket-grab promotion: a header with its picture, start time, city, price and counts,
 * and below it an expandable list with one group per cinema taking part in the selected city. The
 * promotion comes from the intent and is replaced by the server's detail response, which also sets
 * whether the user is registered. On every resume the cinemas load if the list is empty, and the
 * header and timing state are redrawn. A CountDownTimer ticks toward the start time, and a
 * java.util.Timer then fires at the end time. Timer work reaches the views only through a
 * weak-referenced Handler that posts to the main thread. Registration and the pick-a-showtime
 * callback both check the registration flag and the start time before going on.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterPrivilegeRobTicket;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.Privilege;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.data.PrivilegeGroup;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.AsyncHttpResponseHandler;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRExpandableListView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抢票活动详情。
 * <pre>
 *     1、显示活动详情。
 *     2、显示活动时间。
 *     3、显示活动影院列表。
 *     4、报名参加活动，并购票。
 * </pre>
 *
 */
public class ActivityPrivilegeRobTicket extends ActivityBaseCommonTitle
        implements View.OnClickListener, ExpandableListView.OnGroupClickListener, 
        ExpandableListView.OnGroupExpandListener, AdapterPrivilegeRobTicket.IOnRobTicketListener,IOnRefreshListener {

    /**
     * Message codes posted by notifyStarted and notifyFinished and read by InternalHandler to pick
     * the countdown label.
     */
    private static final int MSG_STARTED = 1;
    private static final int MSG_FINISHED = 2;
    /**
     * Pads each time unit to two digits, so 5 minutes shows as "05".
     */
    private static final DecimalFormat TIME_FORMAT = new DecimalFormat("00");

    // Privilege detail top view
    private ImageView privilegeImage;
    private TextView timeText, cityText, priceText;
    private TextView countText, remainText, joinedCountText, countdownText;
    private Button registerButton;

    private PRExpandableListView listView;
    private AdapterPrivilegeRobTicket adapter;

    /**
     * Set from the intent or extra1, then replaced by each successful detail response.
     */
    Privilege privilege;
    /**
     * True once the detail response reports registration or registerPrivilege succeeds;
     * onRobTicket and refreshRegisterButton read it.
     */
    boolean registered;
    /**
     * Runs only before the start time; it is cancelled in onResume and onPause, so no two timers
     * write the label at once.
     */
    private PrivilegeCountdownTimer countdownTimer;
    /**
     * Created only once the promotion has started; it fires notifyFinished on a background thread
     * at the end time.
     */
    private Timer endTimer;
    /**
     * Created with the activity, so its messages run on the main thread even when posted from the
     * Timer thread.
     */
    private Handler handler = new InternalHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivezo.lib.lv.R.layout.layout_simple_expandable_pr_list);

        // Must run before the list is built, because later callbacks read privilege.
        loadPrivilegeFromIntent();
        
        adapter = new AdapterPrivilegeRobTicket(mContext);
        adapter.setIOnRobTicketListener(this);
        
        initListView();
        
        setBackground(com.brivezo.lib.lv.R.color.white);
        
        layTitleBar.displayActionButton(R.string.action_privilege_regulation, color(R.color.app_blue), R.drawable.selector_bg_title_button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCtrl.gotoPrivilegeRegulation(mContext, privilege);
            }
        });
    }
    
    private View createHeaderView() {
        View headerView = ViewUtil.inflate(mContext, R.layout.header_privilege_rob_ticket);
        
        privilegeImage = (ImageView) headerView.findViewById(R.id.iv_privilege);

        timeText = (TextView) headerView.findViewById(R.id.tv_privilege_time);
        cityText = (TextView) headerView.findViewById(R.id.tv_privilege_city);

        priceText = (TextView) headerView.findViewById(R.id.tv_privilege_price);
        countText = (TextView) headerView.findViewById(R.id.tv_privilege_count);
        remainText = (TextView) headerView.findViewById(R.id.tv_privilege_remain);
        joinedCountText = (TextView) headerView.findViewById(R.id.tv_privilege_joined_count);
        countdownText = (TextView) headerView.findViewById(R.id.tv_countdown);

        registerButton = (Button) headerView.findViewById(R.id.btn_privilege_register);
        
        registerButton.setOnClickListener(this);
        
        return headerView;
    }
    
    private void initListView() {
        listView = (PRExpandableListView) findViewById(com.brivezo.lib.lv.R.id.lv);
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(adapter);
        listView.setLoadingTip(R.string.tip_loading_privilege_cinemas);
        listView.setNoDataTip(R.string.tip_no_privilege_cinemas);
        listView.setIOnRefreshListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnGroupExpandListener(this);
    }

    /**
     * The cinemas load only while the adapter has no groups, so returning from the seat page keeps
     * the loaded list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Stops the old pre-start timer so that updateCountdownState can start a fresh one from
        // the current time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        
        if (adapter.getGroupCount()==0){
            adapter.clearData();
            listView.showLoadingProgress();
            loadPrivilegeDetail();
            loadCinemas();
        }
        
        // Redraws the header from the intent data at once; the detail response redraws it again
        // when it arrives.
        showPrivilegeInfo();
        updateCountdownState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }
    }
    
    /**
     * Only records a back event and returns false.
     */
    public boolean onBackButtonPressed() {
        UMeng.event(mContext, "privilege_detail_back");
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_privilege_register:
                // When checkLogin returns false nothing happens here; onLoginResultSuccess carries
                // on with registration after a login result.
                if (UserManager.checkLogin(mContext)) {
                    UMeng.event(mContext, "privilege_register");
                    Progress.showProgress(mContext);
                    registerPrivilege();
                }
                break;
        }
    }

    /**
     * Carries on the registration that the register button began before login was required.
     */
    protected void onLoginResultSuccess(Intent data) {

        // go on register privilege
        Progress.showProgress(mContext);
        registerPrivilege();
    }

    /**
     * Called by the adapter when a showtime is picked; it passes promotion id, price and per-order
     * limit to the seat page.
     */
    @Override
    public void onRobTicket(MoviePlan plan) {
        // check if privilege need to register first
        if (privilege.isNeedRegister() && !registered) {
            toastShort(R.string.msg_need_register_privilege);
            return;
        }
        
        // check privilege need to start
        long currentTime = System.currentTimeMillis();
        if (privilege.getStartTimeLong() > currentTime) {
            toastShort(R.string.msg_need_wait_privilege_start);
            return;
        }

        // goto choose seat page
        ChooseSeatExtra extra = ExtraDataHelper.createChooseSeatExtra(plan);
        extra.setActivityId(privilege.getActivityId());
        extra.setActivityPrice(privilege.getActivityPrice());
        extra.setCntPerOrder(privilege.getCntPerOrder());
        ActivityCtrl.gotoChooseSeat(mContext, extra, "from_privilege");
    }

    /**
     * Paging is not used; all cinemas come in one request.
     */
    @Override
    public void loadMore() {
    }

    /**
     * Pull-to-refresh reloads both the promotion detail and the cinema list.
     */
    @Override
    public void onRefresh() {
        loadPrivilegeDetail();
        loadCinemas();
    }
    
    /**
     * Returning true consumes the click, so before the start time a group cannot expand to load
     * its showtimes.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //如果活动未开始,则不能下拉加载影片场次
        if (privilege.getStartTimeLong()>System.currentTimeMillis()) {
            toastShort("该活动尚未开始，请您在活动开始后查看影片的场次");
            return true;
        }
        return false;
    }

    /**
     * Collapses every other group, so at most one cinema's showtimes are open.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        // only one can be expanded
        int count = adapter.getGroupCount();

        for (int i = 0; i < count; i++) {
            if (i!=groupPosition){
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * 显示活动详情。
     */
    void showPrivilegeInfo() {
        // Header text comes straight from the current privilege; the time shows as month, day and
        // 24-hour clock.
        setTitleText(privilege.getActivityTitle());
        timeText.setText(TimeUtil.formatTime(privilege.getStartTimeLong(), "M月d日 HH:mm"));
        cityText.setText(string(R.string.privilege_city, AreaManager.getSelectedCityName()));
        //如果活动剩余份数为负数，则不显示活动剩余份数
        if (privilege.getRemainCount() >= 0) {
            remainText.setText(string(R.string.privilege_remain_count, privilege.getRemainCount())); 
        }
        
        priceText.setText(string(R.string.privilege_price, privilege.getActivityPrice()));
        countText.setText(string(R.string.privilege_amount_count, privilege.getCount()));
        joinedCountText.setText(string(R.string.privilege_joined_count, privilege.getMembers()));
        
        ImageLoader.getInstance().displayImage(privilege.getPicSmall(), privilegeImage);

        // The button is disabled after the end time or when no share remains; otherwise this
        // method leaves it as it is.
        if (System.currentTimeMillis() > privilege.getEndTimeLong()) {
            registerButton.setEnabled(false);
        }else if(privilege.getRemainCount() == 0){
            registerButton.setEnabled(false);
        }
    }

    private void loadPrivilegeFromIntent() {
        privilege = (Privilege) getIntent().getParcelableExtra("extra_privilege");
        parseExtraPrivilege();
    }

    /**
     * Picks one of three states from now and the start and end times. For example, a start 30
     * seconds away starts a 30000 ms countdown, and a time between start and end labels it started
     * and schedules the finish for the rest of the time.
     */
    private void updateCountdownState() {
        long now = System.currentTimeMillis();
        long startTime = privilege.getStartTimeLong();
        long endTime = privilege.getEndTimeLong();

        if (now < startTime) { // 未开始
            startCountdown(startTime - now);   // 开始倒计时
        } else if (now >= startTime && now < endTime) { // 已开始，未结束
            notifyStarted();
            scheduleFinish(endTime - now);  // 结束倒计时
        } else {    // 已结束
            notifyFinished();
        }
    }

    /**
     * Ticks every second; onTick renders the time left and onFinish moves on to the end timer.
     */
    private void startCountdown(long countdown) {
        countdownTimer = new PrivilegeCountdownTimer(countdown, 1000);
        countdownTimer.start();
    }

    private void notifyStarted() {
        handler.sendEmptyMessage(MSG_STARTED);
    }

    final void notifyFinished() {
        handler.sendEmptyMessage(MSG_FINISHED);
    }

    /**
     * TimerTask runs off the main thread, so it only posts MSG_FINISHED through the handler and
     * never touches views itself.
     */
    private void scheduleFinish(long countdown) {
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyFinished();   // 倒计时，On finished
            }
        }, countdown);
    }

    /**
     * The callbacks dismiss the progress shown by the caller; success sets the shared
     * promotion-list refresh flag and switches the button to its registered state.
     */
    private void registerPrivilege() {
        Request.ActivityQuery.register(mContext, privilege.getActivityId(), new SimpleRespondListener<Void>() {
            @Override
            public void onFailure(int errCode, String errMsg, HttpResult origin) {
                Progress.dismissProgress();
                toastShort(errMsg);
            }

            @Override
            public void onSuccess(Void data) {
                Progress.dismissProgress();
                // 设置刷新列表
                MovieApp.sRefreshPromotionList = true;
                
                toastShort(R.string.status_privilege_register_success);
                registered = true;
                refreshRegisterButton();
            }
        });
    }

    /**
     * Past the end time or with zero shares the button is just disabled; otherwise a registered
     * user sees a disabled "registered" button and others an enabled register button.
     */
    final void refreshRegisterButton() {
        if (System.currentTimeMillis() > privilege.getEndTimeLong()) {
            registerButton.setEnabled(false);
        }else if(privilege.getRemainCount() == 0){
            registerButton.setEnabled(false);
        }else if (privilege!=null){
            registerButton.setEnabled(true);
            if (registered) {
                setRegisterState(false);
            } else {
                setRegisterState(true);
            }
        }
    }

    /**
     * Disabled state pairs with the registered label and enabled with the register label.
     */
    private void setRegisterState(boolean enabled) {
        registerButton.setEnabled(enabled);
        if(enabled) {
            registerButton.setText(R.string.privilege_action_register);
        }else {
            registerButton.setText(R.string.privilege_registered);
        }
    }

    /**
     * A non-empty extra1 overrides the intent's promotion with one built from that string and
     * requests its detail at once.
     */
    private void parseExtraPrivilege() {
        if (!TextUtil.isEmpty(extra1)) {
            privilege = new Privilege(extra1);
            loadPrivilegeDetail();
        }
    }

    /**
     * Status 0 counts as success; a null parse result keeps the current privilege and registration
     * flag.
     */
    private void loadPrivilegeDetail() {
        if (privilege==null)return;
        Request.ActivityQuery.detail(mContext, privilege.getActivityId(), new AsyncHttpResponseHandler.SimpleHttpResponseHandler() {
            @Override
            public void onFinish(HttpResult result) {
                if (result.getStatus() == 0) {
                    JSONObject json = ParseUtil.parseJSONObject(result.getData());
                    Privilege parsed = ParseUtil.parseObject(ParseUtil.parseString(json, "activity"), Privilege.class);
                    if (parsed != null) {
                        privilege = parsed;
                        // The registration flag comes from the same JSON object, beside the
                        // "activity" field.
                        registered = json.getBooleanValue("registered");
                        // show
                        showPrivilegeInfo();
                        refreshRegisterButton();
                    }
                }
            }
        });
    }

    /**
     * Cinemas are requested for the promotion and the selected city; a failure is shown as no data
     * by passing null.
     */
    private void loadCinemas() {
        if (privilege==null)return;
        Request.ActivityQuery.cinemas(mContext, privilege.getActivityId(), AreaManager.getSelectedCityId(),
                new SimpleRespondListener<List<Cinema>>() {
                    @Override
                    public void onFailure(int errCode, String errMsg, HttpResult origin) {
                        showCinemas(null);
                    }

                    @Override
                    public void onSuccess(List<Cinema> cinemas) {
                        showCinemas(cinemas);
                    }
                });
    }

    /**
     * Each group holds the shared privilege and one cinema, with plans left null until they load;
     * the size comes from CollectionUtil.size, not from cinemas itself, so the null from the
     * failure path is counted there.
     */
    private void showCinemas(List<Cinema> cinemas) {
        List<PrivilegeGroup> groups = new ArrayList<>();

        int size = CollectionUtil.size(cinemas);
        for (int i=0; i<size; ++i){
            PrivilegeGroup group = new PrivilegeGroup();
            group.setPrivilege(privilege);
            group.setCinema(cinemas.get(i));
            group.setPlans(null);
            groups.add(group);
        }
        
        ListViewHelper.handleResult(listView, adapter, groups);
    }
    
    class PrivilegeCountdownTimer extends CountDownTimer {

        public PrivilegeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * At the start time it shows the started label and schedules the finish for the end time
         * minus the current time.
         */
        @Override
        public void onFinish() {
            countdownText.setText(R.string.privilege_started);
            long now = new Date().getTime();
            long finishTime = privilege.getEndTimeLong();
            long countdown = finishTime - now;
            scheduleFinish(countdown);  // 倒计时，结束
        }

        /**
         * Whole seconds are split into days plus hours, minutes and seconds. For example, 90061000
         * ms gives 90061 seconds: second 1, minute 1501 % 60 = 1, hour 25 % 24 = 1, day 1, shown
         * as day 1 with "01:01:01". Part seconds are dropped, so 1999 ms shows as 00:00:01.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            final long seconds = millisUntilFinished / 1000;

            long second = seconds % 60;
            long minute = (seconds / 60) % 60;
            long hour = (seconds / 60 / 60) % 24;
            long day = (seconds / 60 / 60) / 24;

            String secondStr = TIME_FORMAT.format(second);
            String minuteStr = TIME_FORMAT.format(minute);
            String hourStr = TIME_FORMAT.format(hour);
            String timeStr = hourStr + ":" + minuteStr + ":" + secondStr;

            String text = string(R.string.privilege_countdown, day, timeStr);
            countdownText.setText(text);
        }
    }

    /**
     * Static with a WeakReference, so a queued message does not hold the activity alive; messages
     * arriving after it is collected or while it is finishing are dropped.
     */
    static class InternalHandler extends Handler {
        private WeakReference<ActivityPrivilegeRobTicket> ticketRef;

        public InternalHandler(ActivityPrivilegeRobTicket ticket) {
            this.ticketRef = new WeakReference<>(ticket);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ticketRef == null)
                return;

            ActivityPrivilegeRobTicket ticket = ticketRef.get();

            if (ticket == null || ticket.isFinishing())
                return;

            if (msg.what == MSG_STARTED) {  // 已开始
                ticket.countdownText.setText(R.string.privilege_started);

            } else if (msg.what == MSG_FINISHED) {  // 已结束
                ticket.countdownText.setText(R.string.privilege_finished);
            }
        }
    }
}
