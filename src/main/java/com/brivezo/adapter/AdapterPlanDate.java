/*
 * Shows cinema schedule dates, one per row, from a list of strings in yyyy-MM-dd form. Each row
 * shows the date as month and day, with a day label in front for the first three days from now.
 * getDateInterval gives callers the same day count for a selected position.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

/**
 * 影院排期，日期
 * 
 *
 */
public class AdapterPlanDate extends AdapterBase<String> {

	/**
	 * Indexed by the day interval: 0 for today, 1 for tomorrow, 2 for the day after.
	 */
	private final String[] dayLabels = new String[] { "今天", "明天", "后天" };

	public AdapterPlanDate(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_plan_date);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindDate(holder, position);

		return convertView;
	}

	private ViewHolder createHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.dateText = (TextView) root.findViewById(R.id.tv_plan_date);

		return holder;
	}

	private void bindDate(ViewHolder holder, int position) {
		holder.dateText.setText(formatDateText(position));
	}

	private String formatDateText(int position) {
		// 转成日期格式
		long nowTime = System.currentTimeMillis();
		// Parses the item with the same pattern the items are expected to use.
		long itemTime = TimeUtil.formatTime(getItem(position), "yyyy-MM-dd");

		String itemDate = TimeUtil.formatTime(itemTime, "MM月dd日");

		// 获取Label
		int days = TimeUtil.calcDateInterval(nowTime, itemTime);
		// Interval 1 gives the tomorrow label, a space and then the date; an interval outside 0..2
		// gives only the date.
		String dayLabel = getDayLabel(days);

		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(dayLabel)) {
			sb.append(dayLabel).append(" ");
		}
		sb.append(itemDate);

		return sb.toString();
	}

	private String getDayLabel(int days) {
		// The bounds check keeps days inside the three entries of dayLabels.
		if (days >= 0 && days <= 2) {
			return dayLabels[days];
		} else {
			return "";
		}
	}

	/**
	 * 计算选择日期距离今天的天数
	 */
	public int getDateInterval(int position) {
		int size = getCount();
		// An out-of-range position returns 0, the same value as today.
		if (position < 0 || position >= size) {
			return 0;
		}

		// Reads the inherited data list directly.
		String dateString = data.get(position);
		long selectedTime = TimeUtil.formatTime(dateString, "yyyy-MM-dd");

		long nowTime = System.currentTimeMillis();
		return TimeUtil.calcDateInterval(nowTime, selectedTime);
	}

	static class ViewHolder {
		private TextView dateText;
	}
}
