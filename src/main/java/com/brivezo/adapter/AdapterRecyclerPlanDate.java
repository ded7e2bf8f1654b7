/*
 * Builds the showtime date tabs, where each item is a "yyyy-MM-dd" date string shown in its
 * "MM月dd日" form. For the first three days from a stored reference time, the label also gets a
 * today, tomorrow or day-after prefix. The adapter holds the selected position and the promotion
 * dates filled by setMoviePlan, and every bind applies both. A tap reports the position to the
 * listener and sends a tracking point chosen by the label, but it leaves the selection alone; the
 * caller must call setSelectPlanDate to move the highlight.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecyclerPlanDate extends AdapterRecyclerBase<String> implements View.OnClickListener{

    /**
     * Indexed by the day interval that getDayName accepts, 0 through 2.
     */
    private final String[] dateLabels = new String[]{"今天", "明天", "后天"};

    /**
     * A position, not a date. It starts at 0, so the first tab is highlighted until
     * setSelectPlanDate is called.
     */
    private int selectedIndex;
    private IOnClickPlanDateListener listener;
    private List<String> promotionDates;

    public AdapterRecyclerPlanDate(Context context) {
        super(context);

        promotionDates = new ArrayList<>();
    }

    public void setSelectPlanDate(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public String getSelectedDate() {
        return getItem(selectedIndex);
    }

    /**
     * Rebuilds the promotion list from scratch. Only plans flagged with a promotion count, and
     * several promoted plans on the same day add that day once.
     */
    public void setMoviePlan(List<MoviePlan> plans){
        promotionDates.clear();

        for(MoviePlan plan : plans){
            if(plan.isHasPromotion()){
                // Formatted with the same pattern as the items, so the contains check in
                // onBindViewHolder matches them as plain strings.
                String date = TimeUtil.formatTime(plan.getPlanTimeLong(), "yyyy-MM-dd");
                if(!promotionDates.contains(date)){
                    promotionDates.add(date);
                }
            }
        }

        notifyDataSetChanged();
    }

    public int getDateSelection(){
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, String date, int position) {
        boolean selected = (selectedIndex == position);

        ViewHolder vh = (ViewHolder) viewHolder;
        vh.dateView.setText(formatDateLabel(position));
        vh.dateView.setSelected(selected);

        if (selected) {
            vh.indicatorView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the indicator's space in the layout, while the promotion badge below
            // uses GONE and gives its space up.
            vh.indicatorView.setVisibility(View.INVISIBLE);
        }

        if(promotionDates.contains(date)){
            vh.favorView.setVisibility(View.VISIBLE);
        }else{
            vh.favorView.setVisibility(View.GONE);
        }

        vh.dateView.setTag(position);
        vh.dateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int index = (Integer) v.getTag();
            listener.onClickPlanDate(index);
            // The label is rebuilt for the tapped position, because tracking is chosen from its
            // prefix.
            trackDateSelection(formatDateLabel(index));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View contentView = View.inflate(mContext, R.layout.adapter_plan_date, null);
        return new ViewHolder(contentView);
    }

    /**
     * Parses the item back to a time, then adds the day name when one applies. If the item is one
     * day after the reference, the interval is 1 and the label reads "明天 " followed by month and
     * day. An item five days out gets the date alone.
     */
    String formatDateLabel(int index) {
        // The reference day is the stored "timestamp" preference, falling back to the device clock
        // when none is stored.
        long startTime = Preferences.get(mContext,
                "timestamp", System.currentTimeMillis());
        long endTime = TimeUtil.formatTime(getItem(index), "yyyy-MM-dd");
        String dateStr = TimeUtil.formatTime(endTime, "MM月dd日");
        int interval = TimeUtil.calcDateInterval(startTime, endTime);
        String dayName = getDayName(interval);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(dayName)) {
            builder.append(dayName)
                   .append(" ");
        }
        builder.append(dateStr);
        return builder.toString();
    }

    private String getDayName(int interval) {
        // Negative or larger intervals get an empty name, which formatDateLabel treats as no
        // prefix.
        if (interval >= 0 && interval <= 2) {
            return dateLabels[interval];
        } else {
            return "";
        }
    }

    public void setIOnClickPlanDateListener(IOnClickPlanDateListener l) {
        listener = l;
    }

    public interface IOnClickPlanDateListener {
        void onClickPlanDate(int index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private View indicatorView;
        private TextView favorView;

        public ViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_plan_date);
            indicatorView = view.findViewById(R.id.view);
            favorView = (TextView) view.findViewById(R.id.tv_favor);
        }
    }

    private void trackDateSelection(String title) {
        // Matches on the label's prefix text, so tabs beyond the third day send no point.
        if (title.contains("今天")) {
            BuryPoint.sendPoint(mContext, "cinema-film-list-today", null, null);
        } else if (title.contains("明天")) {
            BuryPoint.sendPoint(mContext, "cinema-film-list-tomorrow", null, null);
        } else if (title.contains("后天")) {
            BuryPoint.sendPoint(mContext, "cinema-film-after-tomorrow", null, null);
        }
    }
}
