/*
 * Shows a full-screen, top-aligned dialog listing the buyable showtimes of the same movie and
 * cinema from the current plan's day to the following day, and hands the picked plan to an
 * IPlanDialogListener. Showing the dialog triggers onShow, which starts the list's loading.
 * onRefresh, registered as the list's refresh listener, calls loadPlans, whose callback sorts and
 * filters the result before handing it to the list. A tap on a plan reaches onBuyTicket through
 * the adapter, which dismisses the dialog and then notifies the listener; a tap on the background
 * only dismisses.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class MoviePlanChangeDialog extends Dialog implements DialogInterface.OnShowListener,
        View.OnClickListener, IOnRefreshListener, DialogMoviePlanAdapter.IAdapterPlanListener {

    @BindView(R.id.lv)
    PRListView lv;

    private ChooseSeatExtra extra;
    private DialogMoviePlanAdapter adapter;
    private IPlanDialogListener planListener;

    public MoviePlanChangeDialog(@NonNull Context context,@NonNull ChooseSeatExtra extra) {
        super(context, com.brivezo.android.R.style.Dialog_Transparent);
        // extra supplies the current plan id and time, plus the movie and cinema ids used by the
        // query.
        this.extra=extra;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), com.brivezo.android.R.layout.dialog_movie_plan_change, null);
        // Binding must come before initViews, which reads lv.
        ButterKnife.bind(this,contentView);
        initViews(contentView);
        setContentView(contentView);

        Window window = getWindow();
        if (null != window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setWindowAnimations(com.brivezo.android.R.style.Animation_Fade);
            window.setGravity(Gravity.TOP);
        }
    }

    private void initViews(View v) {
        // No fallback cinema is given, so every row takes its cinema from its own plan. The
        // current plan id marks that row as not selectable.
        adapter = new DialogMoviePlanAdapter(getContext(), null, extra.getPlanId());
        adapter.setIAdapterPlanTicketListener(this);
        lv.setAdapter(adapter);

        lv.getSetting().setLoadingTip("正在查询场次列表，请稍候...");
        lv.setIOnRefreshListener(this);

        // Clicks on the content view outside a row dismiss the dialog through onClick.
        v.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onRefresh() {
        loadPlans();
    }

    /**
     * Left empty because loadPlans fetches the whole date range in one request.
     */
    @Override
    public void loadMore() {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        lv.startLoading();
    }

    private void loadPlans() {

        // Start and end are the plan's calendar day and the following day, formatted as
        // yyyy-MM-dd. Calendar.add rolls over month and year ends, so the last day of a month is
        // followed by the first of the next.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(extra.getPlanTimeLong());
        String dateStart = TimeUtil.formatTime(cal.getTimeInMillis(), "yyyy-MM-dd");
        cal.add(Calendar.DAY_OF_MONTH, 1);
        String dateEnd = TimeUtil.formatTime(cal.getTimeInMillis(), "yyyy-MM-dd");

        PlanQuery.plans(getContext(),extra.getMovieId(), extra.getCinemaId(), dateStart, dateEnd, new Callback<List<MoviePlan>>() {
            @Override
            public void onSuccess(List<MoviePlan> result, HttpResponse response) {
                handlePlans(result);
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                // A failed request goes through the same handler as an empty result, so the list
                // still receives a result.
                handlePlans(null);
            }

            private void handlePlans(List<MoviePlan> result) {
                List<MoviePlan> back = new ArrayList<MoviePlan>();
                if (!CollectionUtil.isEmpty(result)) {
                    // Sorts ascending by start time before filtering, so rows appear in showing
                    // order.
                    CollectionUtil.sort(result, new Comparator<MoviePlan>() {
                        @Override
                        public int compare(MoviePlan lhs, MoviePlan rhs) {
                            return Double.compare(lhs.getPlanTimeLong(), rhs.getPlanTimeLong());
                        }
                    });

                    for (MoviePlan plan : result) {
                        final long planTime = plan.getPlanTimeLong();
                        // Only plans that ModelHelper.isPlanBuyable accepts for their own cinema's
                        // close-ticket time are kept.
                        final boolean planbuyable = ModelHelper.isPlanBuyable(planTime, NumberUtil
                                .parseInt(plan.getCinema().getCloseTicketTime()));
                        if (planbuyable) {
                            back.add(plan);
                        }
                    }

                }
                showPlans(back);
            }
        });
    }

    private void showPlans(List<MoviePlan> result) {
        ListViewHelper.handleResult(lv, adapter, result);
    }

    @Override
    public void onBuyTicket(MoviePlan plan) {
        // Dismisses first and then notifies, so the listener runs while the dialog is already
        // closing.
        dismiss();
        if (planListener != null) {
            planListener.onChoosePlan(plan);
        }
    }


    public void setIPlanDialogListener(IPlanDialogListener listener) {
        planListener = listener;
    }

    public interface IPlanDialogListener {
        void onChoosePlan(MoviePlan plan);
    }
}
