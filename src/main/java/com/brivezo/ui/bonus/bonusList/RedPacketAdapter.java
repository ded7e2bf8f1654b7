/*
 * Turns a list of RedPacket items into list rows, reusing recycled row views through a tagged
 * ViewHolder whose fields ButterKnife fills. Each row shows the remaining amount, validity period,
 * source, status and note, and getStatusType maps the status text to one of three colour schemes.
 */
package com.brivezo.ui.bonus.bonusList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.redpacket.RedPacket;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TimeUtil;

public class RedPacketAdapter extends AdapterBase<RedPacket> {

    public RedPacketAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // given; a recycled view already carries its holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_red_packet, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RedPacket item = getItem(position);
        if (item != null) {
            // The amount is formatted with two decimals, so 5 becomes "5.00", and is then placed
            // into the money_unit_symbol string.
            String price = NumberUtil.formatDouble(item.getRedRemainAmount(), "0.00");
            holder.tvRedPacketPrice.setText(strings(R.string.money_unit_symbol, price));
            StringBuilder builder = new StringBuilder("有效期：");
            // Month and day are unpadded in the yyyy-M-d pattern, and the start and end are joined
            // with 至 after the 有效期： prefix.
            builder.append(TimeUtil.formatTime(item.getRedUtimeStartLong(), "yyyy-M-d"));
            builder.append("至");
            builder.append(TimeUtil.formatTime(item.getRedUtimeEndLong(), "yyyy-M-d"));
            holder.tvRedPacketTime.setText(builder);
            holder.tvAction.setText(item.getSourceTypeStr());
            holder.tvRedPacketState.setText(item.getStatus());
            holder.tvTitle.setText(item.getNote());
            // Type 0 uses the highlight colours, type 2 greys all three texts, and type 1 greys
            // the title and state but gives the price the divider colour.
            int statusType = getStatusType(item);
            if (statusType == 0) {
                holder.tvTitle.setTextColor(color(R.color.app_gray_deep));
                holder.tvRedPacketState.setTextColor(color(R.color.app_green_dark));
                holder.tvRedPacketPrice.setTextColor(color(R.color.app_orange));
            } else if (statusType == 1){
                holder.tvTitle.setTextColor(color(R.color.app_gray));
                holder.tvRedPacketState.setTextColor(color(R.color.app_gray));
                holder.tvRedPacketPrice.setTextColor(color(R.color.divider_default));
            } else if (statusType == 2) {
                holder.tvTitle.setTextColor(color(R.color.app_gray));
                holder.tvRedPacketState.setTextColor(color(R.color.app_gray));
                holder.tvRedPacketPrice.setTextColor(color(R.color.app_gray));
            }
        }

        return convertView;
    }

    /**
     * 获取红包状态显示类型
     * @param item
     * @return 0-可用，1-其他，2-已使用
     */
    private int getStatusType(RedPacket item) {
        // Matching is by exact status text; any other value, including null, falls to type 1,
        // since equals is called on the literal.
        String status = item.getStatus();
        if ("可用".equals(status)) {
            return 0;
        } else if ("已使用".equals(status)) {
            return 2;
        } else {
            return 1;
        }
    }

    static class ViewHolder {
        @BindView(R.id.tv_red_packet_price) TextView tvRedPacketPrice;
        @BindView(R.id.tv_action) TextView tvAction;
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_red_packet_state) TextView tvRedPacketState;
        @BindView(R.id.tv_red_packet_time) TextView tvRedPacketTime;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }
}
