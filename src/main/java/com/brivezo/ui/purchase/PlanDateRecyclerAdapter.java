/*
 * Shows one tab per date string, parsing each item as "yyyy-MM-dd" and labelling it with a
 * relative day name plus month and day. setMoviePlan collects the dates that have a promoted plan,
 * and onBindViewHolder shows the favor label on tabs whose date matches. setSelectPlanDate moves
 * the highlight. A tap only reports its position to the registered listener and sends a tracking
 * point, so the highlight changes only when setSelectPlanDate is called.
 */
package com.brivezo.ui.purchase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PlanDateRecyclerAdapter extends AdapterRecyclerBase<String> implements View.OnClickListener{

	/**
	 * Starts at 0, so the first tab is highlighted by default; it is not range-checked against the
	 * data.
	 */
	private int selectedIndex;
    /**
     * Indexed by the day difference from the reference time: 0, 1 and 2 map to the three labels in
     * order.
     */
    private final String[] dayLabels = new String[]{
            "今天", "明天", "后天",
    };
	/**
	 * Holds distinct "yyyy-MM-dd" strings that are matched against item strings, so items must use
	 * the same format to get the favor label.
	 */
	private List<String> promotionDates = new ArrayList<String>();
	private IOnClickPlanDateListener planDateListener;

    public PlanDateRecyclerAdapter(Context context) {
        super(context);
    }
	
	public void setSelectPlanDate(int index){
		selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public String getSelectedDate() {
		return getItem(selectedIndex);
	}
	
	public void setMoviePlan(List<MoviePlan> plans){
		// Clearing first drops labels left over from an earlier plan list; the contains check
		// below means three promoted plans on the same day add only one entry.
		promotionDates.clear();
		for (MoviePlan moviePlan : plans) {
			if(moviePlan.isHasPromotion()){
				String planDate = TimeUtil.formatTime(moviePlan.getPlanTimeLong(), "yyyy-MM-dd");
				if(!promotionDates.contains(planDate)){
					promotionDates.add(planDate);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 获取当前选择的日期Index
	 * @return
	 */
	public int getDateSelection(){
		return selectedIndex;
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, String dateStr, int position) {
        boolean isSelected = selectedIndex == position;
        ViewHolder vh = (ViewHolder) holder;
        //set date text
        vh.tvDate.setText(formatDate(position));
        //set date text state
        vh.tvDate.setSelected(isSelected);
        // INVISIBLE keeps the indicator's layout space, so tabs keep their size when the selection
        // moves.
        if(isSelected){
            vh.view.setVisibility(View.VISIBLE);
        }else {
            vh.view.setVisibility(View.INVISIBLE);
        }
        //set preferred text
        if(promotionDates.contains(dateStr)){
            vh.tvFavor.setVisibility(View.VISIBLE);
        }else {
            vh.tvFavor.setVisibility(View.GONE);
        }
        //set index tag
        vh.tvDate.setTag(position);
        //set click listener
        vh.tvDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap sends neither the callback nor a tracking point.
        if(planDateListener != null){
            int i = (Integer) v.getTag();
            planDateListener.onClickPlanDate(i);
            // The tracking point is chosen from the label text: a date one day after the reference
            // time formats as "明天 MM月dd日" and sends the tomorrow point, while dates three or more
            // days out have no label and send nothing.
            sendDayBuryPoint(formatDate(i));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.adapter_plan_date, null);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvDate;
        private View view;
        private TextView tvFavor;

		public ViewHolder(View itemView) {
            super(itemView);
			tvDate = (TextView) itemView.findViewById(R.id.tv_plan_date);
			view = itemView.findViewById(R.id.view);
			tvFavor = (TextView) itemView.findViewById(R.id.tv_favor);
		}
	}
	
	public String formatDate(int position) {
		// The reference "now" is the timestamp stored in Preferences under "timestamp", falling
		// back to the device clock when it is absent.
		long serverTimestamp = Preferences.get(mContext, "timestamp", System.currentTimeMillis());
		
	    long planTimestamp = TimeUtil.formatTime(getItem(position), "yyyy-MM-dd");
	    String dateString = TimeUtil.formatTime(planTimestamp, "MM月dd日");

	    // For example, a delta of 1 gives "明天", so the result is "明天 " followed by month and day;
	    // a delta of 5 or below 0 gives "" and only month and day are returned.
	    int deltaDays = TimeUtil.calcDateInterval(serverTimestamp, planTimestamp);
	    String dayName = getDayLabel(deltaDays); // 今天 明天 后天
	    
	    StringBuilder sb = new StringBuilder();
	    if(!TextUtils.isEmpty(dayName)){
	    	sb.append(dayName).append(" ");
		}
	    sb.append(dateString);
	    return sb.toString();
	}
	
	private String getDayLabel(int deltaDays){
        return (deltaDays >= 0 && deltaDays <= 2)
                ? dayLabels[deltaDays]
                : "";
    }
	
	public interface IOnClickPlanDateListener{
		void onClickPlanDate(int index);
	}

    public void setIOnClickPlanDateListener(IOnClickPlanDateListener planDateListener) {
        this.planDateListener = planDateListener;
    }
	
	private void sendDayBuryPoint(String date){
		if(date.contains("今天")){
			BuryPoint.sendPoint(mContext, "cinema-film-list-today", null ,null);
		} else if(date.contains("明天")){
			BuryPoint.sendPoint(mContext, "cinema-film-list-tomorrow", null ,null);
		} else if(date.contains("后天")){
			BuryPoint.sendPoint(mContext, "cinema-film-after-tomorrow", null ,null);
		}
	}
}
