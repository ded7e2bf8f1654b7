/*
 * List adapter for cinema rows, backed by AdapterBase, which supplies the items. getView inflates
 * a row or reuses a recycled one, fills it from the Cinema at that position and stores that Cinema
 * on the row under a keyed tag. The adapter is the click listener for every row: onClick reads the
 * tagged Cinema back and passes it to the optional IAdapterCinemaListener.
 */
package com.brivezo.ui.homepager.cinema;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.purchase.CinemaMarkLayout;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatTextView;

public class TabCinemaAdapter extends AdapterBase<Cinema> implements View.OnClickListener {

    /**
     * May be null; row clicks then do nothing.
     */
    private IAdapterCinemaListener iAdapterCinemaListener;

    public TabCinemaAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is made only when a row is inflated and kept as the view's plain tag; recycled
        // rows read it back instead of looking up views again.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_buyable_cinema_child);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cinema item = getItem(position);
        bindCinemaItem(holder, item);

        // The keyed tag is separate from the holder tag and is overwritten each time a recycled
        // row is rebound, so a click always reports the row's current cinema.
        convertView.setTag(com.brivezo.core.R.id.first, item);
        convertView.setOnClickListener(this);
        return convertView;
    }

    private void bindCinemaItem(ViewHolder holder, Cinema item) {
        // 名字
        holder.tvCinemaName.setText(item.getCinemaName());
        // 地址
        holder.tvCinemaAddress.setText(item.getCinemaAddress());
        // 距离
        float distance = item.getDistanceMetres();
        // INVISIBLE keeps the row's layout space; the distance is hidden when it is negative or
        // when there is no GPS fix.
        if (distance < 0 || !MapLocationManager.isGPSLocated()) {
            holder.tvDistance.setVisibility(View.INVISIBLE);
        }else {
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(LocationHelper.formatDistance(distance));
        }
        // 收藏标记
        if (item.isFavor()) {
            holder.ivFavorMark.setVisibility(View.VISIBLE);
        } else {
            holder.ivFavorMark.setVisibility(View.GONE);
        }
        // 新用户\购买标记
        String shortTitle = item.getShortTitle();
        if (!TextUtil.isEmpty(shortTitle)) {
            holder.tvMarkNewUser.setVisibility(View.VISIBLE);
            holder.tvMarkNewUser.setText(shortTitle);
        }else {
            holder.tvMarkNewUser.setVisibility(View.GONE);
        }
        // 最低价
        if (!TextUtils.isEmpty(item.getMinPrice())) {
            holder.tvMinPrice.setVisibility(View.VISIBLE);
            // The price string is converted to a number before being formatted into the
            // money_unit_min string.
            holder.tvMinPrice.setText(TextUtil.formatString(mContext, R.string.money_unit_min,
                    NumberUtil.convert2Double(item.getMinPrice())));
        }else {
            holder.tvMinPrice.setVisibility(View.GONE);
        }
        // 设置标签
        bindMarks(holder, item);
    }

    private void bindMarks(ViewHolder holder, Cinema item) {
        // Old marks are removed first because rows are reused with other cinemas.
        holder.layMarks.removeAllViews();
        String marks = "";
        // 判断是否为电影票
        if (PlatformHelper.isTicket(item.getPlatform())) {
            marks += "座";
        }
        String flag = item.getFlag();
        if (!TextUtil.isEmpty(flag)) {
            // Marks are comma-joined: a ticket-platform cinema with flag X gives "座,X", a
            // non-ticket cinema gives just "X", and with neither setFlags receives an empty
            // string.
            marks += TextUtils.isEmpty(marks) ? flag : (","+flag);
        }
        holder.layMarks.setFlags(marks);
    }

    @Override
    public void onClick(View v) {
        if (iAdapterCinemaListener != null) {
            Cinema cinema = (Cinema) v.getTag(com.brivezo.core.R.id.first);
            iAdapterCinemaListener.onPerformClickCinema(cinema);
        }
    }

    public void setIAdapterCinemaListener(IAdapterCinemaListener iAdapterCinemaListener) {
        this.iAdapterCinemaListener = iAdapterCinemaListener;
    }

    public interface IAdapterCinemaListener {

        void onPerformClickCinema(Cinema cinema);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor and must match the ids in the row
     * layout.
     */
    static class ViewHolder {
        @BindView(R.id.iv_favor_mark)
        ImageView ivFavorMark;
        @BindView(R.id.tv_cinema_name)
        TextView tvCinemaName;
        @BindView(R.id.tv_distance)
        TextView tvDistance;
        @BindView(R.id.tv_cinema_address)
        TextView tvCinemaAddress;
        @BindView(R.id.lay_marks)
        CinemaMarkLayout layMarks;
        @BindView(R.id.tv_mark_new_user)
        FlatTextView tvMarkNewUser;
        @BindView(R.id.tv_min_price)
        TextView tvMinPrice;
        @BindView(com.brivezo.core.R.id.lay_root)
        RelativeLayout layRoot;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
