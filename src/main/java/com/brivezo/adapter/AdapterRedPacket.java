/*
 * Renders red packets in a list whose rows are recycled through convertView. When a row is first
 * inflated, a holder of its text views is stored as the view's tag. Each bind fills in the
 * remaining amount, validity range, source type, status and note. It then maps the status text to
 * a code that picks one of three color sets for the title, status and price.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.redpacket.RedPacket;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

public class AdapterRedPacket extends AdapterBase<RedPacket> {

    public AdapterRedPacket(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only fresh rows are inflated; a recycled row already carries the holder read on the next
        // line.
        if (convertView == null) {
            convertView = createItemView();
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        RedPacket redPacket = getItem(position);
        // A null item skips every setter, and the row is returned unchanged.
        if (redPacket != null) {
            // The amount keeps two fixed decimals, so 5.5 becomes "5.50", and is then passed into
            // the currency-symbol string resource.
            String amount = NumberUtil.formatDouble(redPacket.getRedRemainAmount(), "0.00");
            viewHolder.priceView.setText(strings(R.string.money_unit_symbol, amount));
            StringBuilder timeBuilder = new StringBuilder();
            // Start and end dates use "yyyy-M-d", so months and days carry no leading zero.
            timeBuilder.append("有效期：")
                    .append(TimeUtil.formatTime(redPacket.getRedUtimeStartLong(), "yyyy-M-d"))
                    .append("至")
                    .append(TimeUtil.formatTime(redPacket.getRedUtimeEndLong(), "yyyy-M-d"));
            viewHolder.timeView.setText(timeBuilder);
            viewHolder.actionView.setText(redPacket.getSourceTypeStr());
            viewHolder.stateView.setText(redPacket.getStatus());
            viewHolder.titleView.setText(redPacket.getNote());

            // Code 0 gets the strongest colors. Codes 1 and 2 grey out the title and status; the
            // price takes the divider color for 1 and plain grey for 2.
            int statusCode = getStatusCode(redPacket);
            if (statusCode == 0) {
                viewHolder.titleView.setTextColor(getColor(R.color.app_gray_deep));
                viewHolder.stateView.setTextColor(getColor(R.color.app_green_dark));
                viewHolder.priceView.setTextColor(getColor(R.color.app_orange));
            } else if (statusCode == 1) {
                viewHolder.titleView.setTextColor(getColor(R.color.app_gray));
                viewHolder.stateView.setTextColor(getColor(R.color.app_gray));
                viewHolder.priceView.setTextColor(getColor(R.color.divider_default));
            } else if (statusCode == 2) {
                viewHolder.titleView.setTextColor(getColor(R.color.app_gray));
                viewHolder.stateView.setTextColor(getColor(R.color.app_gray));
                viewHolder.priceView.setTextColor(getColor(R.color.app_gray));
            }
        }

        return convertView;
    }

    /**
     * Exact string match on the status: "可用" gives 0, "已使用" gives 2, and anything else, including
     * null, gives 1.
     */
    private int getStatusCode(RedPacket redPacket) {
        String status = redPacket.getStatus();
        if ("可用".equals(status)) {
            return 0; // 可用
        } else if ("已使用".equals(status)) {
            return 2; // 已使用
        } else {
            return 1;
        }
    }

    private View createItemView() {
        View itemView = ViewUtil.inflate(mContext, R.layout.adapter_red_packet);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.priceView = (TextView) itemView.findViewById(R.id.tv_red_packet_price);
        viewHolder.stateView = (TextView) itemView.findViewById(R.id.tv_red_packet_state);
        viewHolder.timeView = (TextView) itemView.findViewById(R.id.tv_red_packet_time);
        viewHolder.actionView = (TextView) itemView.findViewById(R.id.tv_action);
        viewHolder.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        itemView.setTag(viewHolder);

        return itemView;
    }

    class ViewHolder {
        private TextView priceView;
        private TextView stateView;
        private TextView timeView;
        private TextView actionView;
        private TextView titleView;

        private ViewHolder() {}
    }
}
