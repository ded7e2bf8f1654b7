/*
 * Shows cinema groups for a privilege activity, each expanding into rows of that cinema's
 * screening plans, and fetches a group's plans the first time one of its child rows is drawn.
 * getChildView picks one of four row states: a first draw that marks the group and sends the
 * request, a retry in flight, an empty tip with a retry click, or a bound plan row. The request
 * callback keeps only plans later than both now and the activity start, stores them on the group
 * and redraws. The rob button's click hands the row's plan to the registered listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.Privilege;
import com.brivezo.model.data.PrivilegeGroup;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.ArrowView;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;

import java.util.ArrayList;
import java.util.List;

public class AdapterPrivilegeRobTicket extends ExpandableAdapterBase<PrivilegeGroup, MoviePlan>
        implements View.OnClickListener {

    /**
     * Keyed by group position, not by group object. Once a position is set here, getChildView
     * never requests it again; later requests come only from the empty-tip retry listener.
     */
    private SparseBooleanArray loadedGroups = new SparseBooleanArray();// 已经加载过排期的分组

    private IOnRobTicketListener robTicketListener;

    /**
     * -1 means no retry is running. Only OnClickEmptyListener sets it, and both request callbacks
     * put it back to -1.
     */
    int loadingPosition = -1;// 正在加载影院排期的条目位置

    public AdapterPrivilegeRobTicket(Context context) {
        super(context);
    }

    private GroupViewHolder createGroupViewHolder(View convertView) {
        GroupViewHolder holder = new GroupViewHolder();
        holder.cinemaNameView = (TextView) convertView.findViewById(R.id.tv_cinema_name);
        holder.indicatorView = (ArrowView) convertView.findViewById(R.id.view_indicator);

        return holder;
    }

    private List<MoviePlan> getGroupPlans(int groupPosition) {
        return data.get(groupPosition).getPlans();
    }

    /**
     * 过滤出时间晚于当前时间和活动开始时间的排期
     */
    private List<MoviePlan> filterFuturePlans(List<MoviePlan> plans, Privilege privilege) {
        // The cutoff is the later of now and the activity start. For example, if the activity
        // starts at 20:00 and it is now 18:00, a 19:30 plan is dropped and a 20:30 plan is kept. A
        // plan exactly at the cutoff is also dropped, because the test below is strictly greater.
        List<MoviePlan> filteredPlans = new ArrayList<MoviePlan>();
        int size = CollectionUtil.size(plans);
        long currentTime = System.currentTimeMillis();
        long startTime = privilege.getStartTimeLong();
        if (currentTime < startTime) {
            currentTime = startTime;
        }

        for (int i = 0; i < size; i++) {
            MoviePlan plan = plans.get(i);
            if (plan.getPlanTimeLong() > currentTime) {
                filteredPlans.add(plan);
            }
        }

        return filteredPlans;
    }

    private void loadPlans(int groupPosition, PrivilegeGroup group) {
        requestPlans(groupPosition, group);
    }

    private void setGroupPlans(int groupPosition, List<MoviePlan> plans) {
        // A failed request arrives as null. Storing an empty list instead makes the group show the
        // retry tip rather than fail on a null list.
        if (plans == null) {
            plans = new ArrayList<MoviePlan>();
        }
        PrivilegeGroup group = data.get(groupPosition);
        group.setPlans(plans);
        // The redraw picks up the new child count from getChildrenCount and rebinds the rows of
        // this group.
        notifyDataSetChanged();
    }

    private void bindChild(ChildViewHolder holder, MoviePlan plan, Privilege privilege) {
        long planTime = plan.getPlanTimeLong();
        // The pattern gives month, day and 24-hour time, with the Chinese month and day markers.
        holder.planTimeView.setText(TimeUtil.formatTime(planTime, "M月d日 HH:mm"));
        holder.screenTypeView.setText(plan.getScreenType());
        holder.hallNameView.setText(plan.getHallName());
    }

    private void bindGroup(GroupViewHolder holder, PrivilegeGroup group, boolean isExpanded) {
        holder.cinemaNameView.setText(group.getCinema().getCinemaName());

        // 设置箭头是否向上
        if (isExpanded) {
            holder.indicatorView.setArrowDirection(2);
        } else {
            holder.indicatorView.setArrowDirection(4);
        }
    }

    private ChildViewHolder createChildViewHolder(View convertView) {
        ChildViewHolder holder = new ChildViewHolder();
        holder.privilegeInfoLayout = (LinearLayout) convertView.findViewById(R.id.lay_privilege_info);
        holder.emptyLayout = (EmptyLayout) convertView.findViewById(R.id.lay_empty);
        holder.planTimeView = (TextView) convertView.findViewById(R.id.tv_plan_time);
        holder.screenTypeView = (TextView) convertView.findViewById(R.id.tv_screen_type);
        holder.hallNameView = (TextView) convertView.findViewById(R.id.tv_hall_name);
        holder.robButton = convertView.findViewById(R.id.btn_rob);

        return holder;
    }

    /**
     * The position is captured as final, so the callback writes plans into whatever group sits at
     * that index when the response arrives. The filter uses this group's privilege.
     */
    private void requestPlans(final int position, PrivilegeGroup group) {
        final Privilege privilege = group.getPrivilege();
        Request.ActivityQuery.plans(mContext, privilege.getActivityId(),
                group.getCinema().getCinemaId(), null, null,
                new SimpleRespondListener<List<MoviePlan>>() {
                    @Override
                    public void onFailure(int errorCode, String msg, HttpResult result) {
                        // Clearing loadingPosition before the redraw takes the row out of the
                        // loading branch. setGroupPlans(null) then leaves it on the empty tip.
                        loadingPosition = -1;
                        setGroupPlans(position, null);
                    }

                    @Override
                    public void onSuccess(List<MoviePlan> data) {
                        // Filtering happens before storing, so getChildrenCount and getChild see
                        // only future plans.
                        data = filterFuturePlans(data, privilege);
                        loadingPosition = -1;
                        setGroupPlans(position, data);
                    }
                });
    }

    @Override
    protected MoviePlan getChild(PrivilegeGroup data, int childPosition) {
        List<MoviePlan> plans = data.getPlans();
        // Returns null before plans are stored. An index past the list end is not guarded here.
        return plans == null ? null : plans.get(childPosition);
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_rob_ticket_child);
            holder = createChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final PrivilegeGroup group = getGroup(groupPosition);
        final Privilege privilege = group.getPrivilege();

        // The order of branches matters: an unloaded group is handled first, then a retry in
        // progress, then an empty plan list. Only the last branch touches a plan.
        if (!loadedGroups.get(groupPosition)) {// 当前分组未加载过数据
            holder.privilegeInfoLayout.setVisibility(View.INVISIBLE);
            holder.emptyLayout.showLoadingProgress();
            // The group is marked before the request goes out, so redraws while the request is
            // pending do not send another one.
            loadedGroups.put(groupPosition, true);
            loadPlans(groupPosition, group);
        } else if (loadingPosition == groupPosition) {// 当前正在加载
            holder.privilegeInfoLayout.setVisibility(View.INVISIBLE);
            holder.emptyLayout.showLoadingProgress();
        } else if (CollectionUtil.isEmpty(getGroupPlans(groupPosition))) {// 没有可用的未来排期
            holder.privilegeInfoLayout.setVisibility(View.INVISIBLE);
            holder.emptyLayout.showNoDataTip();
            // A new listener is bound on each draw, so the retry always carries the current
            // position and group.
            holder.emptyLayout.setNoDataTipClickListener(new OnClickEmptyListener(groupPosition, group));
        } else {
            holder.privilegeInfoLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
            // This point is reached only when the plan list is non-empty, so childPosition falls
            // inside it.
            MoviePlan plan = getChild(groupPosition, childPosition);
            bindChild(holder, plan, privilege);
            // The plan is kept as the button's tag so the one shared onClick can tell which row
            // was tapped.
            holder.robButton.setTag(plan);
            holder.robButton.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = CollectionUtil.size(getGroupPlans(groupPosition));

        // An empty group still gets one row to carry the loading or empty tip. For example, 0
        // plans gives 1 row and 3 plans give 3 rows.
        return size == 0 ? 1 : size;// 没有可用排期的影院，也添加一个空类来展示提示信息
    }

    @Override
    protected int getChildrenCount(PrivilegeGroup data) {
        // Unlike the public overload, this one counts only real plans and returns 0 for a null
        // group, with no placeholder row.
        return data == null ? 0 : CollectionUtil.size(data.getPlans());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_rob_ticket_group);
            holder = createGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        bindGroup(holder, getGroup(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the rob button is handled; clicks with any other id are ignored.
        switch (v.getId()) {
            case R.id.btn_rob:
                MoviePlan plan = (MoviePlan) v.getTag();
                if (robTicketListener != null)
                    robTicketListener.onRobTicket(plan);
                break;

        }

    }

    public void setIOnRobTicketListener(IOnRobTicketListener listener) {
        this.robTicketListener = listener;
    }

    public interface IOnRobTicketListener {
        public void onRobTicket(MoviePlan plan);
    }

    static class GroupViewHolder {
        private TextView cinemaNameView; // 影院名称
        private ArrowView indicatorView; // 指示器
    }

    static class ChildViewHolder {
        private View privilegeInfoLayout; // 权益信息布局
        private EmptyLayout emptyLayout; // 空布局
        private TextView planTimeView; // 排期时间
        private TextView screenTypeView; // 影厅类型
        private TextView hallNameView; // 影厅名称
        private View robButton; // 抢购按钮
    }

    /**
     * A non-static inner class, so it can change the adapter's loadingPosition and start a
     * request.
     */
    class OnClickEmptyListener implements View.OnClickListener {

        private int position;
        private PrivilegeGroup group;

        public OnClickEmptyListener(int position, PrivilegeGroup group) {
            this.position = position;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // The request starts first. Then loadingPosition is set and the list redrawn, so this
            // group's row shows progress until a callback resets the position to -1.
            loadPlans(position, group);
            loadingPosition = position;
            notifyDataSetChanged();
        }

    }
}
