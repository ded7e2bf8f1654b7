/*
 * Shows one ticket order in a fragment. onCreate reads the PayOrderExtra from the arguments,
 * onCreateView inflates the layout and binds the four TextViews, and onResume writes the movie,
 * cinema, showtime and seat text into them. setupOrderData needs both the bound views and mData,
 * so it runs only after both earlier steps. Because the text is rebuilt on every resume, the
 * relative day label follows the current date.
 */
package com.brivezo.ui.purchase.payOrder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.TimeUtil;

public class TicketOrderInfoFragment extends FragmentBase {
    /**
     * Argument key under which callers store the Parcelable PayOrderExtra.
     */
    public static final String KEY_DATA = "key_data";
    @BindView(R.id.tv_movie_name) TextView tvMovieName;
    @BindView(R.id.tv_plan_info) TextView tvPlanInfo;
    @BindView(R.id.tv_cinema_name) TextView tvCinemaName;
    @BindView(R.id.tv_seat_info) TextView tvSeatInfo;

    protected PayOrderExtra mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mData = args.getParcelable(KEY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_order_info_ticket, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupOrderData(mData);
    }

    protected void setupOrderData(PayOrderExtra data) {
        tvMovieName.setText(data.getMovieName());
        // The cinema and hall share one line, separated by two spaces.
        tvCinemaName.setText(data.getCinemaName() + "  " + data.getHallName());

        StringBuilder builder = new StringBuilder();
        builder.append(TimeUtil.formatTime(data.getPlanTimeLong(),"M月d日"));
        builder.append(TimeUtil.calcDayOfWeek(data.getPlanTimeLong(),
                new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}));
        // Counts whole days from now to the showtime. A result of 0, 1 or 2 picks the today,
        // tomorrow or day-after label. Any other value, negative or larger, adds no label.
        int days = TimeUtil.calcDateInterval(System.currentTimeMillis(), data.getPlanTimeLong());
        if (days >= 0 && days <= 2) {
            String day;
            if (days == 0) {
                day = "今天";
            } else if (days == 1) {
                day = "明天";
            } else {
                day = "后天";
            }
            builder.append("（");
            builder.append(day);
            builder.append("）");
        }
        // The result reads as date, weekday, optional bracketed label, two spaces, HH:mm, two
        // spaces, then the language and screen type when each is present.
        builder.append("  ");
        builder.append(TimeUtil.formatTime(data.getPlanTimeLong(),"HH:mm"));
        builder.append("  ");
        if (!TextUtils.isEmpty(data.getLanguage())) {
            builder.append(data.getLanguage());
        }
        if (!TextUtils.isEmpty(data.getScreenType())) {
            builder.append(data.getScreenType());
            builder.append("  ");
        }
        tvPlanInfo.setText(builder.toString());
        tvSeatInfo.setText(formatSeatInfo(data.getSeatInfo()));
    }

    /**
     * Splits a comma-separated seat string and converts each piece through ModelHelper. The pieces
     * are joined with two spaces and keep a trailing pair, so "a,b" becomes convert(a) + "  " +
     * convert(b) + "  ". Null or empty input gives an empty string.
     */
    private String formatSeatInfo(String seatInfo) {
        String formatSeat = "";
        if (!TextUtils.isEmpty(seatInfo)) {
            String[] seatList = seatInfo.split(",");
            StringBuilder builder = new StringBuilder();
            for (String seatStr : seatList) {
                builder.append(ModelHelper.convertSeatInfo(seatStr)).append("  ");
            }
            formatSeat = builder.toString();
        }
        return formatSeat;
    }
}
