/*
 * Base for the order-status fragments: it takes the order from its arguments under KEY_ORDER and
 * decides once, at creation, whether the showing is still in the future. Subclasses pass a clock
 * button to setUpZdClock, which sets it up only for an upcoming showing with valid clock data and
 * returns whether it did. A button set up this way is recycled when the fragment is destroyed.
 */
package com.brivezo.ui.account.orderDetail;

import android.os.Bundle;

import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.helper.ZDModelHelper;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.ui.common.FragmentBase;
import com.torvonix.android.zdclock.sdk.api.ClockData;
import com.torvonix.android.zdclock.sdk.widget.ZDClockButton;

public class OrderDetailBaseFragment extends FragmentBase {

    public static final String KEY_ORDER = "key_order";

    protected TicketOrder mOrder;
    private boolean isPlanUpcoming;
    private ZDClockButton clockButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrder = bundle.getParcelable(KEY_ORDER);
            // Fixed at creation, so a showing that starts while the fragment stays open still
            // counts as upcoming.
            isPlanUpcoming = ModelHelper.getOrderPlanTimeLong(mOrder) - System.currentTimeMillis() > 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (clockButton != null) {
            clockButton.recycle();
        }
    }

    /**
     * 新增时钟提醒
     *
     * @return 只有未开始的才可以设置为TRUE(闹钟提醒时间存在)
     */
    protected boolean setUpZdClock(ZDClockButton btnClock) {
        boolean isTimeAvailable = false;

        if (isPlanUpcoming) {
            ClockData clockData = ZDModelHelper.createTicketOrderData(mOrder);
            if (clockData != null && clockData.checkAvailableAndGetError().isAvailable) {
                isTimeAvailable = true;

                clockButton = btnClock;
                clockButton.setup("YOUR_ZDCLOCK_APP_KEY", "YOUR_ZDCLOCK_APP_SECRET", clockData);
            }
        }

        return isTimeAvailable;
    }

}
