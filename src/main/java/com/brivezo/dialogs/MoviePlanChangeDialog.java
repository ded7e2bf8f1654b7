/*
 * Full-screen dialog that lists the showtimes of one movie at one cinema so the user can switch to
 * another one. Showing the dialog puts the list view into its loading state, and its refresh
 * callback runs loadPlans. loadPlans queries the plans for the date of the current plan and the
 * date after, sorts them by time, keeps only the buyable ones and hands the result to
 * ListViewHelper. Picking a plan in the adapter closes the dialog and passes the plan to the
 * IPlanDialogListener, while a click on the root view closes it with no choice.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterDialogMoviePlan;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Callback;
import com.brivezo.net.query.PlanQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class MoviePlanChangeDialog extends Dialog implements
        DialogInterface.OnShowListener,
        View.OnClickListener,
        AdapterDialogMoviePlan.IAdapterPlanListener,
        IOnRefreshListener {

    @Bind(R.id.lv)
    PRListView listView;

    public interface IPlanDialogListener {
        void onChoosePlan(MoviePlan plan);
    }

    private IPlanDialogListener planListener;
    private ChooseSeatExtra chooseSeatExtra;
    private AdapterDialogMoviePlan adapter;

    /**
     * seatExtra supplies the movie, cinema, current plan id and plan time; it is read on every
     * load, so it must not be null.
     */
    public MoviePlanChangeDialog(@NonNull Context context, @NonNull ChooseSeatExtra seatExtra) {
        super(context, com.brivezo.android.R.style.Dialog_Transparent);

        chooseSeatExtra = seatExtra;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(getContext(), com.brivezo.android.R.layout.dialog_movie_plan_change, null);
        ButterKnife.bind(this, contentView);
        setupViews(contentView);

        setContentView(contentView);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(com.brivezo.android.R.style.Animation_Fade);
        window.setGravity(Gravity.TOP);
    }

    private void setupViews(View contentView) {
        // The adapter starts with no data and is given the current plan id; rows arrive later
        // through showPlans.
        adapter = new AdapterDialogMoviePlan(getContext(), null, chooseSeatExtra.getPlanId());
        adapter.setIAdapterPlanTicketListener(this);

        listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip("正在查询场次列表，请稍候...");
        listView.setIOnRefreshListener(this);

        // A click on the root view that no child handles dismisses the dialog, just like a touch
        // outside it.
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onRefresh() {
        loadPlans();
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs on every show, so the list enters its loading state again each time the dialog
        // reopens.
        listView.startLoading();
    }

    private void loadPlans(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(chooseSeatExtra.getPlanTimeLong());

        // The query runs from the plan's own date to the next calendar date, both formatted
        // yyyy-MM-dd: a plan on day D gives startDate D and endDate D+1, even at a month end,
        // because Calendar.add rolls the date over.
        String startDate = TimeUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd");
        c.add(Calendar.DATE, 1);
        String endDate = TimeUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd");
        
        PlanQuery
                .plans(getContext(),
                        chooseSeatExtra.getMovieId(),
                        chooseSeatExtra.getCinemaId(),
                        startDate,
                        endDate,
                        new Callback<List<MoviePlan>>() {
            @Override
            public void onSuccess(List<MoviePlan> data, HttpResponse response) {
                filterBuyablePlans(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                // A failed request is treated as an empty result, so the list still receives a
                // result through showPlans.
                filterBuyablePlans(null);
            }

            private void filterBuyablePlans(List<MoviePlan> plans){
                List<MoviePlan> list = new ArrayList<>();
                if(!CollectionUtil.isEmpty(plans)){
                    // Sorts the received list in place by plan time, earliest first;
                    // Double.compare is applied to the long times.
                    CollectionUtil.sort(plans, new Comparator<MoviePlan>() {
                        @Override
                        public int compare(MoviePlan planLeft, MoviePlan planRight) {
                            return Double.compare(planLeft.getPlanTimeLong(), planRight.getPlanTimeLong());
                        }
                    });

                    for(MoviePlan plan : plans){
                        long planTimeLong = plan.getPlanTimeLong();
                        // The cinema's ticket close time arrives as text and is parsed with
                        // NumberUtil.parseInt before the buyability check.
                        int ticketCloseTime = NumberUtil.parseInt(plan.getCinema().getCloseTicketTime());
                        if(ModelHelper.isPlanBuyable(planTimeLong, ticketCloseTime)){
                            list.add(plan);
                        }
                    }
                }
                
                showPlans(list);
            }
            
        });
    }
    
    private void showPlans(List<MoviePlan> plans){
        ListViewHelper.handleResult(listView, adapter, plans);
    }

    @Override
    public void onBuyTicket(MoviePlan plan) {
        // The dialog is dismissed before the listener runs, so the listener always sees it already
        // closed.
        dismiss();

        if(planListener != null){
            planListener.onChoosePlan(plan);
        }
    }

    public void setIPlanDialogListener(IPlanDialogListener planListener){
        this.planListener = planListener;
    }
}
