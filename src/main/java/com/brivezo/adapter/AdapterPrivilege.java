/*
 * Shows privilege activities in a list, one row each with a poster sized to the screen width, the
 * start day and month, the title, the start time, the registered count and a status badge taken
 * from comparing the start and end times with now. getView reuses rows through a ViewHolder kept
 * in the view's plain tag, binds the row, and also tags the Privilege under R.id.first so that
 * onClick can read it back. A tap first checks the network, then logs an analytics event and opens
 * either the detail screen or the ticket-grab screen, depending on the activity type.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.UMeng;
import com.brivezo.dialogs.NetworkDisabledDialog;
import com.brivezo.model.Privilege;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

import java.util.Calendar;

/**
 * 特权送界面，列表适配器。
 */
public class AdapterPrivilege extends AdapterBase<Privilege>
		implements View.OnClickListener {
	
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 to 11, so index 0 is January.
	 */
	private static final String[] MONTH_NAMES = new String[] { 
		"一月", "二月", "三月", "四月", "五月", "六月", 
		"七月", "八月", "九月", "十月", "十一月", "十二月" 
	};
	
	/**
	 * Both sizes are fixed when the adapter is constructed and are shared by every row.
	 */
	private final int screenWidth;
	private final int imageHeight;
	
	private static class ViewHolder {
		private ImageView posterView;
		private TextView startDateText;
		private TextView startMonthText;
		private TextView titleText;
		private TextView startTimeText;
		private TextView memberCountText;
		private View statusView;
	}
	
	public AdapterPrivilege(Context context) {
		super(context);
		
		this.screenWidth = Configurators.getScreenWidth(context);
		// Keeps a 640:300 ratio with integer division; a 1080-pixel screen gives 1080*300/640 =
		// 506.25, stored as 506.
		this.imageHeight = (screenWidth * 300 / 640);
	}
	
	private ViewHolder findHolderViews(View view) {
		ViewHolder holder = new ViewHolder();
		
		holder.posterView = (ImageView) view.findViewById(R.id.iv_privilege);
		holder.startDateText = (TextView) view.findViewById(R.id.tv_start_date);
		holder.startMonthText = (TextView) view.findViewById(R.id.tv_start_month);
		holder.titleText = (TextView) view.findViewById(R.id.tv_title);
		holder.startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
		holder.memberCountText = (TextView) view.findViewById(R.id.tv_member_count);
		holder.statusView = view.findViewById(R.id.view_privilege_status);
		
		// Every inflated row gets a poster box of the same size, full width by imageHeight.
		holder.posterView.setLayoutParams(
				new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				imageHeight));

		return holder;
	}
	
	private void bindPrivilege(ViewHolder holder, Privilege privilege) {
		loadImage(holder.posterView, privilege.getPicBig(), 
				screenWidth, imageHeight);
		
		long startTime = privilege.getStartTimeLong();
		// The "dd" pattern always gives two digits, for example "05".
		holder.startDateText.setText(TimeUtil.formatTime(startTime, "dd"));
		// 获取指定毫秒的月份。
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		holder.startMonthText.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
		holder.titleText.setText(privilege.getActivityTitle());
		holder.startTimeText.setText(TimeUtil.formatTime(
				startTime, "开抢时间：yyyy年M月d日 HH:mm"));

		String memberCount = strings(R.string.privilege_registered_count, 
				privilege.getMembers());
		holder.memberCountText.setText(memberCount);
		
		long endTime = privilege.getEndTimeLong();
		long currentTime = System.currentTimeMillis();
		// With start 10, end 20: now 25 shows finished, now 15 shows underway, and now 5 shows
		// coming, because the start time lies ahead.
		if (endTime < currentTime) {
			holder.statusView.setBackgroundResource(R.drawable.ic_privilege_finished);
		} else if (endTime >= currentTime && startTime <= currentTime) {
			holder.statusView.setBackgroundResource(R.drawable.ic_privilege_underway);
		} else {
			holder.statusView.setBackgroundResource(R.drawable.ic_privilege_coming);
		}
	}
	
	/**
	 * The holder lives in the plain tag and the Privilege under the R.id.first key, so the two
	 * never overwrite each other when a row is reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_privilege);
			holder = findHolderViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Privilege privilege = getItem(position);
		bindPrivilege(holder, privilege);
		
		convertView.setTag(com.brivezo.lib.lv.R.id.first, privilege);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// When offline, a dialog is shown and nothing else happens, so no event is logged.
		if (!NetworkManager.isAvailable(mContext)) {
			NetworkDisabledDialog.show(mContext);
			return;
		}
		// 友盟用户统计。
		UMeng.event(mContext, "privilege_detail");
		Privilege privilege = (Privilege) view.getTag(com.brivezo.lib.lv.R.id.first);
		// URL以及抢票活动
		if ("1".equals(privilege.getActivityType()) 
				&& !TextUtil.isEmpty(privilege.getActivityUrl())) {
			ActivityCtrl.gotoActivityDetail(mContext, privilege);
		} else if ("2".equals(privilege.getActivityType())) {
			ActivityCtrl.gotoRobTicket(mContext, privilege);
		}
	}
	
}
