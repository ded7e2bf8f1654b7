/*
 * Base class for the order detail fragments: it reads the TicketOrder from the arguments in
 * onCreate and records whether its showtime is still ahead. Subclasses call setUpZdClock with
 * their reminder button, and the button is only set up for a future showtime with valid clock
 * data; a button that was set up is recycled in onDestroy.
 */
package com.brivezo.ui.fragments.orders;

import android.os.Bundle;

import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.ZDModelHelper;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.ui.common.FragmentBase;
import com.torvonix.android.zdclock.sdk.api.ClockData;
import com.torvonix.android.zdclock.sdk.widget.ZDClockButton;

public class FragmentOrderDetailBase extends FragmentBase {

	public static final String KEY_ORDER = "key_order";
	
	protected TicketOrder mOrder;
	
	private ZDClockButton zdClockButton;
	private boolean planNotExpired;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			mOrder = bundle.getParcelable(KEY_ORDER);
			// Computed once at creation: a showtime 1000 ms after now gives true, and a showtime
			// in the past gives false. Without arguments the flag stays false.
			planNotExpired = ModelHelper.getOrderPlanTimeLong(mOrder) - System.currentTimeMillis() > 0;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The field is set only when setUpZdClock succeeded, so a button that was never set up is
		// not recycled here.
		if(zdClockButton != null)
			zdClockButton.recycle();
	}
	
	/**
	 * 设置闹钟提醒按钮
	 * @return 放映时间未过且闹钟数据可用时返回true
	 */
	protected boolean setUpZdClock(ZDClockButton clockButton) {
		boolean result = false;
		if(planNotExpired) {
			ClockData clockData = ZDModelHelper.createTicketOrderData(mOrder);
			// Both a non-null ClockData and a passing availability check are required; otherwise
			// the method returns false and the button is left untouched.
			if(clockData != null && clockData.checkAvailableAndGetError().isAvailable) {
				result = true;
				// Kept so that onDestroy can recycle the button that was set up.
				zdClockButton = clockButton;
				clockButton.setup("YOUR_ZDCLOCK_APP_KEY", "YOUR_ZDCLOCK_APP_SECRET", clockData);
			}
		}
		return result;
	}
}
