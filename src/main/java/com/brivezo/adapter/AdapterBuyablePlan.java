/*
 * Shows a cinema's buyable movies in a horizontal list, the plan dates for the selected movie, and
 * that date's buyable showtimes, all inside one list row. setBuyableMovie picks a movie and calls
 * selectMovie, which clears the date and plan state and requests the dates. A successful date
 * reply selects the first date, which requests the plans; these are grouped by day into
 * plansByDate, and onRefreshComplete clears the loading flag and redraws. Each network callback
 * compares the movie it was made for with the current selection and drops stale replies. getView
 * draws from the shared fields selectedMovie, loading, plansByDate, selectedDateIndex and
 * promotion.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.purchase.planList.PrivilegeDialog;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.log.Log;
import com.brivezo.model.app.Promotion;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.widget.PlanLayout;
import com.brivezo.ptr.adapter.AdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 可购买的影片排期Adapter
 */
public class AdapterBuyablePlan extends AdapterBase<String> implements
        AdapterRecyclerBuyableMovie.IOnClickMovieListener, AdapterRecyclerPlanDate.IOnClickPlanDateListener,
        PlanLayout.IOnClickPlanListener{

    /** 当前选中的影城 */
    private Cinema cinema;
    /** 当前选中的影片 */
    Movie selectedMovie;
    /** 活动 */
    Promotion promotion;
    /** 特权对话框 */
    PrivilegeDialog privilegeDialog;
    /** 影片Adapter */
    private final AdapterRecyclerBuyableMovie movieAdapter;
    /** 日期Adapter */
    final AdapterRecyclerPlanDate dateAdapter;

    /** 排期按日期分类(key为距今天的天数) */
    private SparseArray<List<MoviePlan>> plansByDate;
    /** 数据加载状态 */
    private boolean loading;

    /**
     * Position in dateAdapter of the chosen date; resetPlanState sets it to -1 until a date is
     * picked, and updatePlanState turns it into a plansByDate key through
     * dateAdapter.getDateInterval.
     */
    private int selectedDateIndex;
    /** 自动将影片移动到选择的下标位置 */
    private boolean scrollToSelectedMovie;

    /**
     * Created on the thread that builds the adapter; used only to delay a date switch by 200 ms.
     */
    private Handler handler = new Handler();

    private OnSelectedMovieChangedListener selectedMovieListener;
    private IAdapterPlanListener planListener;

    /**
     * Only stores state and wires both child adapters to call back into this class; no request is
     * made until setBuyableMovie runs.
     */
    public AdapterBuyablePlan(Context context, Cinema cinema, Movie selectedMovie) {
        super(context);

        this.cinema = cinema;
        this.selectedMovie = selectedMovie;

        movieAdapter = new AdapterRecyclerBuyableMovie(mContext);
        movieAdapter.setIOnClickMovieListener(this);

        dateAdapter = new AdapterRecyclerPlanDate(mContext);
        dateAdapter.setIOnClickPlanDateListener(this);
    }

    /**
     * Runs once per inflated row; the detail and activity click listeners are attached here, not
     * on every getView.
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.movieList = (HorizontalRecyclerView) convertView.findViewById(R.id.hrv_movie);
        holder.dateList = (HorizontalRecyclerView) convertView.findViewById(R.id.hrv_date);
        holder.movieName = (TextView) convertView.findViewById(R.id.tv_movie_name);
        holder.mark3d = (TextView) convertView.findViewById(R.id.tv_mark_3d);
        holder.markImax = (TextView) convertView.findViewById(R.id.tv_mark_imax);
        holder.closeTicketTime = (TextView) convertView.findViewById(R.id.tv_close_ticket_time);
        holder.movieInfoLayout = (LinearLayout) convertView.findViewById(R.id.lay_movie_info);
        holder.planTitleLayout = (LinearLayout) convertView.findViewById(R.id.lay_plan_title);
        holder.plansLayout = (LinearLayout) convertView.findViewById(R.id.lay_plans);
        holder.emptyLayout = (EmptyLayout) convertView.findViewById(R.id.lay_empty);
        holder.activityLayout = convertView.findViewById(R.id.lay_activity);
        holder.movieDetailLayout = convertView.findViewById(R.id.lay_movie_detail);
        holder.movieDetailLayout.setOnClickListener(movieDetailClickListener);
        holder.activityLayout.setOnClickListener(activityClickListener);
        holder.newUserMark = (TextView) convertView.findViewById(R.id.tv_mark_new_user);
        return holder;
    }

    /** 影片详情按钮事件监听 */
    private View.OnClickListener movieDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap with no movie selected is ignored.
            if (selectedMovie != null)
                ActivityCtrl.gotoMovieDetail(mContext, selectedMovie, 1);
        }
    };

    /** 活动事件监听 */
    private View.OnClickListener activityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built on first tap with the promotion held at that moment and is
            // reused afterwards, so a later setPromotion does not change an already built dialog.
            if (null == privilegeDialog)
                privilegeDialog = new PrivilegeDialog(mContext, promotion);
            privilegeDialog.show();
        }
    };

    private void loadPlanDates() {
        // Captured so the callbacks can tell whether the user has picked another movie while the
        // request was in flight.
        final Movie requestedMovie = selectedMovie;
        Request.PlanQuery.date(mContext, selectedMovie.getMovieId(), cinema.getCinemaId(), new SimpleRespondListener<List<String>>() {
            @Override
            public void onFailure(int statusCode, String message, HttpResult result) {
                if (isOtherMovie(requestedMovie))
                    return;
                // groupPlansByDate(null) keeps plansByDate as is (the empty array from
                // resetPlanState) and ends loading, so the row shows the no-plans tip.
                dateAdapter.setData(null);

                groupPlansByDate(null);

                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(List<String> selectedDates) {
                if (isOtherMovie(requestedMovie))
                    return;
                dateAdapter.setData(selectedDates);

                if (!dateAdapter.isEmpty()) {
                    // Because resetPlanState emptied plansByDate, selecting date 0 here starts
                    // loadPlans.
                    selectPlanDate(0);
                } else {
                    groupPlansByDate(null);
                }

                notifyDataSetChanged();
            }
        });
    }

    /**
     * 选择排期日期
     */
    private void selectPlanDate(final int position) {
        // Plans are fetched only while plansByDate is empty; once any group is cached, switching
        // date just ends loading and redraws from the cache.
        dateAdapter.setSelectPlanDate(position);
        selectedDateIndex = position;

        refreshDateState();

        if (plansByDate == null || plansByDate.size() == 0) {	// 第一次加载数据
            setLoadingState();
            loadPlans();
        } else {
            onRefreshComplete();
        }
    }
    /** 更新排期列表状态 */
    private void updatePlanState(ViewHolder holder) {
        // While loading, old plan views are removed so stale showtimes never sit behind the
        // progress view.
        if (loading) {
            holder.planTitleLayout.setVisibility(View.GONE);
            holder.emptyLayout.showLoadingProgress();
            holder.plansLayout.setVisibility(View.GONE);
            holder.plansLayout.removeAllViews();
        } else {
            if (plansByDate != null) {
                // A date with no cached group gives null here, which showPlans shows as the
                // no-plans tip.
                int dateInterval = dateAdapter.getDateInterval(selectedDateIndex);
                List<MoviePlan> selectedDatePlans = plansByDate.get(dateInterval, null);
                showPlans(holder, selectedDatePlans);
            } else if (loading) {
                holder.planTitleLayout.setVisibility(View.GONE);
                holder.emptyLayout.showLoadingProgress();
                holder.plansLayout.setVisibility(View.GONE);
            } else {
                holder.planTitleLayout.setVisibility(View.GONE);
                // plansByDate is still null only before the first movie is selected, since
                // resetPlanState always leaves a non-null array.
                holder.emptyLayout.showNoDataTip();
                holder.plansLayout.setVisibility(View.GONE);
            }
        }
    }

    /** 显示排期 */
    private void showPlans(ViewHolder holder, List<MoviePlan> plans) {
        // Cleared first because each redraw rebuilds every PlanLayout.
        holder.plansLayout.removeAllViews();
        int size = CollectionUtil.size(plans);
        // 按时间先后排序
        if (size > 0) {
            // Sorts in place, so the list cached in plansByDate keeps the sorted order too.
            Collections.sort(plans, new Comparator<MoviePlan>() {
                @Override
                public int compare(MoviePlan lhs, MoviePlan rhs) {
                    return Double.compare(lhs.getPlanTimeLong(), rhs.getPlanTimeLong());
                }
            });
        }

        // 提取可购买排期
        List<MoviePlan> buyablePlans = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            MoviePlan plan = plans.get(i);
            // Cut-off minutes come from the cinema's string value and are checked against each
            // plan's start time.
            int closeTicketTime = NumberUtil.parseInt(cinema.getCloseTicketTime());
            if (ModelHelper.isPlanBuyable(plan.getPlanTimeLong(), closeTicketTime)) {
                buyablePlans.add(plan);
            } else {
                // Example: plans at 10:00, 13:00 and 16:00 all past the cut-off leave buyablePlans
                // empty until i is 2, so only the 16:00 plan is kept; if 16:00 alone is buyable it
                // is still the only one kept.
                if (buyablePlans.size() == 0 && i == size - 1) {	// 所有排期都不可购买时保留最后一条
                    buyablePlans.add(plan);
                }
            }
        }

        for (int i = 0; i < buyablePlans.size(); i++) {
            MoviePlan plan = buyablePlans.get(i);

            // Each plan gets its own view bound to the current cinema; its clicks reach
            // onClickPlan.
            PlanLayout planLayout = new PlanLayout(mContext, cinema);
            planLayout.bindPlan(plan);
            planLayout.setIOnClickPlanListener(this);

            holder.plansLayout.addView(planLayout);
        }

        // Reached only when the date has no plans at all, since the loop above keeps one plan
        // whenever any exist.
        if (buyablePlans.size() == 0) {
            holder.emptyLayout.setNoDataTip(R.string.tip_no_plans);
            holder.emptyLayout.setNoDataTipContent(R.string.tip_no_plans_content);
            holder.planTitleLayout.setVisibility(View.GONE);
            holder.emptyLayout.showNoDataTip();
            holder.plansLayout.setVisibility(View.GONE);
        } else {
            holder.planTitleLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            holder.plansLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择电影
     */
    private void selectMovie(Movie item) {
        // State is reset before the date request so dates and plans of the previous movie are
        // never shown for the new one; loading is set so the redraw shows progress.
        movieAdapter.setSelectedMovie(item);
        selectedMovie = item;

        resetPlanState();

        loadPlanDates();
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Each non-null call builds a fresh array keyed by day offset from now, so plans at today
     * 19:00, tomorrow 10:00 and tomorrow 14:00 give two groups of one and two plans; a null call
     * keeps the old array. Both paths end loading through onRefreshComplete.
     */
    private void groupPlansByDate(List<MoviePlan> plans) {
        // 按日期分类保存排期集合
        if (plans != null){
            plansByDate = new SparseArray<>();
            int size = CollectionUtil.size(plans);
            for (int i = 0; i < size; i++) {
                MoviePlan plan = plans.get(i);
                // The current time is read per plan, so every key is measured from the moment of
                // grouping.
                Integer key = TimeUtil.getDateInterval(System.currentTimeMillis(), plan.getPlanTimeLong());

                if (plansByDate.get(key) == null) {
                    List<MoviePlan> planList = new ArrayList<>();
                    planList.add(plan);
                    plansByDate.put(key, planList);
                } else {
                    plansByDate.get(key).add(plan);
                }
            }
        }

        onRefreshComplete();
    }

    /**
     * 加载指定影城下选定电影的排期
     */
    private void loadPlans() {
        // Same stale-reply guard as in loadPlanDates.
        final Movie requestedMovie = selectedMovie;
        Request.PlanQuery.plans(
                mContext,
                selectedMovie.getMovieId(),
                cinema.getCinemaId(),
                null, null,
                new SimpleRespondListener<List<MoviePlan>>() {
            @Override
            public void onFailure(int statusCode, String message, HttpResult result) {
                if (isOtherMovie(requestedMovie))
                    return;
                // Leaves the empty cached groups in place and ends loading, which shows the
                // no-plans tip.
                groupPlansByDate(null);
            }

            @Override
            public void onSuccess(List<MoviePlan> plans) {
                if (isOtherMovie(requestedMovie))
                    return;
                groupPlansByDate(plans);
            }
        });
    }

    /**
     * Compares by movie id; a cleared selection also counts as another movie. requestedMovie is
     * non-null because the request already read its id.
     */
    private boolean isOtherMovie(Movie requestedMovie) {
        return selectedMovie == null
                || !requestedMovie.getMovieId().equals(selectedMovie.getMovieId());
    }

    private void refreshDateState() {
        clearDateState();
    }

    private void clearDateState() {
    }

    /**
     * An empty array rather than null makes the next selectPlanDate fetch plans again.
     */
    private void resetPlanState() {
        dateAdapter.setData(null);
        plansByDate = new SparseArray<>();
        selectedDateIndex = -1;
    }

    /** 查找电影位置 */
    private int findSelectedMovieIndex() {
        // Falls back to 0 when no movie matches or the list is empty, so the list scrolls to its
        // start.
        int selectedIndex = 0;
        if (selectedMovie != null && !movieAdapter.isEmpty()) {
            List<Movie> movies = movieAdapter.getData();
            int size = CollectionUtil.size(movies);
            for (int index = 0; index < size; index++) {
                Movie movie = movies.get(index);
                if (movie.getMovieId().equals(selectedMovie.getMovieId())) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // The whole screen is a single row that holds the movie list, the date list and the plans.
        return 1;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    /** 获取当前选中的影片 */
    public Movie getSelectedMovie() {
        return selectedMovie;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_buyable_plan);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Child adapters are attached once per row view and then reused.
        if (holder.movieList.getAdapter() == null)
            holder.movieList.setAdapter(movieAdapter);

        if (holder.dateList.getAdapter() == null)
            holder.dateList.setAdapter(dateAdapter);

        if (movieAdapter.isEmpty()) {
            holder.movieInfoLayout.setVisibility(View.GONE);
        } else {
            holder.movieInfoLayout.setVisibility(View.VISIBLE);
        }

        if (dateAdapter.isEmpty()) {
            holder.dateList.setVisibility(View.GONE);
        } else {
            holder.dateList.setVisibility(View.VISIBLE);
        }

        if (promotion == null) {
            holder.activityLayout.setVisibility(View.GONE);
        } else {
            holder.activityLayout.setVisibility(View.VISIBLE);
            holder.newUserMark.setText(promotion.getShortTitle());
        }

        updatePlanState(holder);

        // Built from the cinema's raw close-ticket string, the same value parsed in showPlans.
        holder.closeTicketTime.setText("温馨提示：本影城提前" + cinema.getCloseTicketTime() + "分钟关闭网络售票");

        if (selectedMovie != null) {
            // Once setBuyableMovie sets this flag, this class never clears it, so each redraw
            // scrolls the movie list back to the selected movie.
            if (scrollToSelectedMovie) {
                int selectedIndex = findSelectedMovieIndex();
                holder.movieList.scrollToPosition(selectedIndex);
            }

            holder.movieName.setText(selectedMovie.getMovieName());
            if (selectedMovie.isHas3D()) {
                holder.mark3d.setVisibility(View.VISIBLE);
            } else {
                holder.mark3d.setVisibility(View.GONE);
            }

            if (selectedMovie.isHasImax()) {
                holder.markImax.setVisibility(View.VISIBLE);
            } else {
                holder.markImax.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /** 影片是否为空 */
    public boolean isEmptyMovie() {
        return movieAdapter.isEmpty();
    }

    @Override
    public void onClickMovie(Movie item) {
        // Tapping the already selected movie does nothing; the listener is told only after the
        // reload for the new movie has started.
        if (selectedMovie == null || !selectedMovie.equals(item)) {
            selectMovie(item);
            if (null != selectedMovieListener)
                selectedMovieListener.onSelectedMovieChanged(item);
        }
    }

    @Override
    public void onClickPlan(MoviePlan item) {
        if (planListener != null)
            planListener.onBuyTicket(item);
    }

    @Override
    public void onClickPlanDate(final int position) {
        // Logged at error level on every date tap.
        Log.e(TAG, "----- onItemSelected: " + position);

        // The new date is highlighted and loading shown at once, but selectedDateIndex changes
        // only when the delayed task runs 200 ms later, so several quick taps each post their own
        // task.
        if (selectedDateIndex != position) {
            setLoadingState();
            dateAdapter.setSelectPlanDate(position);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectPlanDate(position);
                }
            }, 200);
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Public so the host can end the loading view after its own refresh; every grouping path
        // also ends here.
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * 设置可购买影片列表
     */
    public void setBuyableMovie(List<Movie> buyableMovies) {
        // If the current movie is absent from the new list (by equals), a dialog is shown and the
        // selection is dropped, then the first movie is used; e.g. selected X with list [A, B]
        // ends in selectMovie(A). With an empty list the old selection is kept and still reloaded.
        movieAdapter.setData(buyableMovies);

        if (selectedMovie != null && !CollectionUtil.isEmpty(buyableMovies)) {
            boolean isLegalSelectedMovie = buyableMovies.contains(selectedMovie);
            if (!isLegalSelectedMovie) {// 当前选中电影在影片可供售票列表中不存在
                MovieDialog.showDialog(mContext,
                        "当前影院暂未放映《" + selectedMovie.getMovieName() + "》，请选择其它影片",
                        "确定", null, null, null);
                selectedMovie = null;
            }
        }

        if (selectedMovie == null && !CollectionUtil.isEmpty(buyableMovies)) {
            selectedMovie = buyableMovies.get(0);
        }

        scrollToSelectedMovie = true;
        if (selectedMovie != null)
            selectMovie(selectedMovie);
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
        notifyDataSetChanged();
    }

    public void setIAdapterPlanTicketListener(IAdapterPlanListener planListener) {
        this.planListener = planListener;
    }


    /**
     * Shows progress in the plan area on the next redraw.
     */
    public void setLoadingState() {
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * 此时影院没有上映电影
     */
    public void setMovieEmpty() {
        // The cast picks the List overload; cached groups stay and loading ends.
        groupPlansByDate((List<MoviePlan>)null);
    }

    public void setOnSelectedMovieChangedListener(OnSelectedMovieChangedListener onSelectedMovieChangedListener) {
        selectedMovieListener = onSelectedMovieChangedListener;
    }

    public void setPromotion(Promotion promotion) {
        // Takes effect on the next getView; nothing is redrawn here.
        this.promotion = promotion;
    }

    public void updateSelectedMovie(Movie movie) {
        // Only changes the shown name and marks; dates, plans and the movie list highlight are not
        // reloaded.
        selectedMovie = movie;
        notifyDataSetChanged();
    }

    /**
     * Stored as the row view's tag so a recycled view skips the lookups.
     */
    static class ViewHolder {
        private HorizontalRecyclerView movieList;
        private HorizontalRecyclerView dateList;
        private TextView movieName;
        private TextView mark3d;
        private TextView markImax;
        private TextView closeTicketTime;
        private LinearLayout movieInfoLayout;
        private LinearLayout planTitleLayout;
        private LinearLayout plansLayout;
        private EmptyLayout emptyLayout;
        private View activityLayout;
        private TextView newUserMark;
        private View movieDetailLayout;

    }

    /**
     * Receives the plan the user tapped in the plan list.
     */
    public interface IAdapterPlanListener {
        void onBuyTicket(MoviePlan item);
    }

    /**
     * Called only for a movie chosen by tapping the movie list, not for one picked in
     * setBuyableMovie.
     */
    public interface OnSelectedMovieChangedListener {
        void onSelectedMovieChanged(Movie selectedMovie);
    }
}
