/*
 * Lists the cinemas showing a chosen film in a RecyclerView that mixes three kinds of row: group
 * headings, cinema rows and one location row. getItemType maps each CinemaData to a view type,
 * createHolder inflates the matching layout and caches its child views in a holder, and
 * onBindViewHolder sends each holder to its bind method. The location row's state lives in
 * locateStatus, which the three update methods set before redrawing every row. Taps on a cinema
 * row or its buy button, on a heading's filter area and on the location row are passed to the
 * IAdapterCinemaListener, and do nothing while none is set. An empty header view, sized by the
 * header-update listener, sits above the rows.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.data.CinemaData;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.DistanceLayout;
import com.brivezo.widget.MarkLayout;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.improver.view.ProgressBarCircularIndeterminate;
import com.brivezo.widget.prh.PRHRecyclerView;
import com.brivezo.widget.prh.RefreshAdapter;

/**
 * 购票时，通过影片选影院的adapter
 */
public class AdapterCinemaByMovie2 extends RefreshAdapter<CinemaData>
        implements View.OnClickListener {

    /**
     * View type ids that getItemType returns and that createHolder and onBindViewHolder switch on.
     */
    private static final int VIEW_GROUP = 0;
    private static final int VIEW_CINEMA = 1;
    private static final int VIEW_LOCATION = 2;

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CINEMA = 1;
    public static final int TYPE_LOCATION = 2;


    IAdapterCinemaListener listener;

    /**
     * bindLocation reads this on every bind; in states 1 and 2 the location button is disabled and
     * locateClickListener ignores taps.
     */
    int locateStatus = 0;       // 0 定位完成 1.正在定位 2.定位成功


    static class ViewHolderGroup extends RecyclerView.ViewHolder {
        private View markView;
        private TextView nameText;

        private LinearLayout filterLayout;

        public ViewHolderGroup(View itemView) {
            super(itemView);
        }
    }

    static class ViewHolderCinema extends RecyclerView.ViewHolder {

        private View rootLayout;
        private View infoLayout;

        private TextView nameText;
        private TextView priceText;
        private TextView addressText;
        private DistanceLayout distanceLayout;

        private MarkLayout markLayout;

        private FlatButton buyButton;

        public ViewHolderCinema(View itemView) {
            super(itemView);
        }
    }

    static class ViewHolderLocation extends RecyclerView.ViewHolder {

        private View locateButton;

        private ProgressBarCircularIndeterminate progressBar;
        private TextView locateText;

        public ViewHolderLocation(View itemView) {
            super(itemView);
        }
    }


    /**
     * Gives the header height; it must not be null, because createHeader calls it without a check.
     */
    private PRHRecyclerView.IOnHeaderUpdateListener headerUpdateListener;

    public AdapterCinemaByMovie2(Context context,
                                 PRHRecyclerView.IOnHeaderUpdateListener headerUpdateListener) {
        super(context);

        this.headerUpdateListener = headerUpdateListener;
    }

    /**
     * The header is a plain empty View, full width and as tall as getHeaderHeight reports when the
     * holder is created; the height is not read again after that.
     */
    @Override
    public RecyclerView.ViewHolder createHeader() {
        View view = new View(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                headerUpdateListener.getHeaderHeight()
        ));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setIAdapterCinemaListener(IAdapterCinemaListener l) {
        listener = l;
    }

    /**
     * State 1: the rebind shows the spinner on the location row and disables its button;
     * locateClickListener also calls this right after onLocate.
     */
    public void updateLocatingStatus() {
        locateStatus = 1;
        notifyDataSetChanged();
    }

    /**
     * State 0 re-enables the location button and shows the retry text, so the user can locate
     * again.
     */
    public void updateLocatedStatus() {

        locateStatus = 0;
        notifyDataSetChanged();
    }

    /**
     * State 2 keeps the button disabled but hides the spinner.
     */
    public void updateLocateSuccessStatus() {

        locateStatus = 2;
        notifyDataSetChanged();
    }

    /**
     * Each type inflates its own layout; a viewType other than the three ids leaves the holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_GROUP) {
            viewHolder = createGroupHolder(
                    ViewUtil.inflate(mContext, R.layout.adapter_cinema_group));
        } else if (viewType == VIEW_CINEMA) {
            viewHolder = createCinemaHolder(
                    ViewUtil.inflate(mContext, R.layout.adapter_buyable_cinema_child));
        } else if (viewType == VIEW_LOCATION) {
            viewHolder = createLocationHolder(
                    ViewUtil.inflate(mContext, R.layout.adapter_buyable_cinema_location));
        }

        return viewHolder;
    }



    /**
     * A group whose groupType is 4 is the location row, any other group is a heading, and a
     * non-group is a cinema; for example isGroup true with groupType 2 gives VIEW_GROUP, and
     * isGroup false gives VIEW_CINEMA whatever groupType holds.
     */
    @Override
    public int getItemType(int position) {
        CinemaData cinemaData = getItem(position);
        if (cinemaData.isGroup && cinemaData.groupType == 4) {
            return VIEW_LOCATION;
        }
        return cinemaData.isGroup ? VIEW_GROUP : VIEW_CINEMA;
    }

    /**
     * The item is fetched again by position and the binder is chosen from getItemType, so the type
     * used here always matches the one the holder was created for.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, CinemaData mData, int position) {
        CinemaData data = getItem(position);
        final int itemViewType = getItemType(position);
        if (itemViewType == VIEW_GROUP) {
            bindGroup((ViewHolderGroup) holder, data);
        } else if (itemViewType == VIEW_CINEMA) {
            bindCinema((ViewHolderCinema) holder, data, VIEW_CINEMA);
        } else if (itemViewType == VIEW_LOCATION) {
            bindLocation((ViewHolderLocation) holder, data, VIEW_LOCATION);
        }

        // The row's root view carries its CinemaData under R.id.first for every row type, not only
        // for cinema rows.
        holder.itemView.setTag(com.brivezo.lib.lv.R.id.first, data);
    }

    /**
     * Views are looked up once per holder here, so binding a recycled row does not repeat
     * findViewById.
     */
    private ViewHolderGroup createGroupHolder(View view) {
        ViewHolderGroup holder = new ViewHolderGroup(view);

        holder.markView = view.findViewById(R.id.view_group_mark);
        holder.nameText = (TextView)view.findViewById(R.id.tv_group_name);

        holder.filterLayout = (LinearLayout) view.findViewById(R.id.lay_filter);

        return holder;
    }

    private ViewHolderCinema createCinemaHolder(View view) {
        ViewHolderCinema holder = new ViewHolderCinema(view);

        holder.rootLayout = view.findViewById(com.brivezo.lib.lv.R.id.lay_root);
        holder.infoLayout = view.findViewById(
                R.id.lay_cinema_info);
        holder.nameText = (TextView) view.findViewById(
                R.id.tv_cinema_name);
        holder.priceText = (TextView) view.findViewById(
                R.id.tv_mark_new_user);
        holder.addressText = (TextView) view.findViewById(
                R.id.tv_cinema_address);
        holder.distanceLayout = (DistanceLayout) view.findViewById(
                R.id.lay_distance);
        holder.buyButton = (FlatButton) view.findViewById(R.id.btn_buy);
        holder.markLayout = (MarkLayout) view.findViewById(R.id.lay_marks);

        return holder;
    }

    private ViewHolderLocation createLocationHolder(View view) {
        ViewHolderLocation holder = new ViewHolderLocation(view);
        holder.locateButton = view.findViewById(com.brivezo.lib.lv.R.id.lay_root);
        holder.progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress_bar);
        holder.locateText = (TextView)view.findViewById(R.id.tv_location);

        return holder;
    }

    /**
     * One instance is shared by every heading of groupType 2 or 3.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onFilterCinema();
            }
        }
    };

    /**
     * locateStatus moves to 1 only when a listener is set, so with no listener a tap leaves the
     * row in state 0.
     */
    private View.OnClickListener locateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // 正在定位或已定位成功时不重新定位
            if (locateStatus != 1 && locateStatus != 2) {
                if (listener != null) {
                    listener.onLocate();
                    updateLocatingStatus();
                }
            }
        }
    };


    /**
     * 绑定分组样式数据.
     *
     * @param holder 分组view
     * @param data   分组数据
     */
    private void bindGroup(ViewHolderGroup holder, CinemaData data) {
        // 分组类型
        if (data.groupType == 1) {
            // The favourites heading hides the filter and clears its click handler, because a
            // recycled holder may still carry filterClickListener from a type 2 or 3 binding; any
            // groupType other than 1, 2 or 3 changes nothing, so the holder keeps whatever an
            // earlier binding set.
            holder.markView.setBackgroundResource(R.drawable.ic_heart_blue_light);

            holder.nameText.setText("收藏影院");
            holder.filterLayout.setVisibility(View.GONE);
            holder.filterLayout.setOnClickListener(null);

        } else if (data.groupType == 2) {
            holder.markView.setBackgroundResource(R.drawable.cinema_ic_recommend);
            holder.nameText.setText("推荐影院");
            holder.filterLayout.setVisibility(View.VISIBLE);
            holder.filterLayout.setOnClickListener(filterClickListener);

        } else if (data.groupType == 3) {
            holder.markView.setBackgroundResource(R.drawable.cinema_ic_recommend);
            // For example, a group name with cinemaCount 12 shows that name followed by "（共12家）".
            holder.nameText.setText(data.groupName + "（共" + data.cinemaCount + "家）");
            holder.filterLayout.setVisibility(View.VISIBLE);
            holder.filterLayout.setOnClickListener(filterClickListener);

        }
    }

    /**
     * data.cinema must not be null, because its getters are called without a check.
     */
    private void bindCinema(ViewHolderCinema holder, CinemaData data, int splitStatus) {
        Cinema cinema = data.cinema;

        holder.nameText.setText(cinema.getCinemaName());
        holder.addressText.setText(cinema.getCinemaAddress());
        holder.distanceLayout.setDistance(cinema.getDistanceMetres());

        String minPrice = cinema.getMinPrice();
        // A minPrice of "35" shows "35元起"; a null or empty price clears the text so a recycled row
        // does not keep an old price.
        if (!TextUtils.isEmpty(minPrice)) {
            holder.priceText.setText(minPrice + "元起");
        } else {
            holder.priceText.setText("");
        }

        // 标记
        holder.markLayout.setFlags(cinema.getFlag());

        // 价格和标记都为空时，不显示该layout
        if (TextUtils.isEmpty(cinema.getMinPrice())
                && TextUtils.isEmpty(cinema.getFlag())) {
            holder.infoLayout.setVisibility(View.GONE);
        } else {
            holder.infoLayout.setVisibility(View.VISIBLE);
        }


        // Both in-app and web-view ticket platforms get the filled orange "立即购票" style; every
        // other platform gets "影讯查询" with a pressed-state text colour list and a white/orange
        // selector.
        int platform = cinema.getPlatform();
        if (PlatformHelper.isTicket(platform) || PlatformHelper.isTicketWebView(platform)) {
            holder.buyButton.setText("立即购票");
            holder.buyButton.setTextColor(getColor(com.brivezo.lib.lv.R.color.white));
            holder.buyButton.setSelectorColors(getColor(R.color.app_orange));
        } else {
            holder.buyButton.setText("影讯查询");
            holder.buyButton.setTextColor(
                    mContext.getResources().getColorStateList(R.color.selector_orange_pressed_to_white));
            holder.buyButton.setSelectorColors(getColor(com.brivezo.lib.lv.R.color.white),
                    getColor(R.color.app_orange));
        }

        // The buy button and the whole row carry the same CinemaData under R.id.first and share
        // onClick, so a tap on either reports the same cinema.
        holder.buyButton.setTag(com.brivezo.lib.lv.R.id.first, data);
        holder.buyButton.setOnClickListener(this);

        holder.rootLayout.setTag(com.brivezo.lib.lv.R.id.first, data);
        holder.rootLayout.setOnClickListener(this);
    }

    /**
     * locateStatus decides whether the button is enabled, whether the spinner shows and what the
     * text says; a value outside 0 to 2 leaves the previous look in place, and the click handler
     * is attached again on every bind.
     */
    private void bindLocation(ViewHolderLocation holder, CinemaData data, int itemViewType) {
        if (locateStatus == 0) {
            holder.locateButton.setEnabled(true);
            holder.progressBar.setVisibility(View.GONE);
            holder.locateText.setText("重新定位");
        } else if (locateStatus == 1) {
            holder.locateButton.setEnabled(false);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.locateText.setText("正在定位，请稍候...");
        } else if (locateStatus == 2) {
            holder.locateButton.setEnabled(false);
            holder.progressBar.setVisibility(View.GONE);
            holder.locateText.setText("已获取到当前位置");
        }

        holder.locateButton.setOnClickListener(locateClickListener);
    }

    /**
     * Only views bound in bindCinema register this listener, and each of them carries a CinemaData
     * under R.id.first, so the cast finds a value.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            CinemaData cinemaData = (CinemaData) view
                    .getTag(com.brivezo.lib.lv.R.id.first);
            listener.onPerformClickCinema(cinemaData.cinema);
        }
    }

    /**
     * After onLocate the row stays in state 1 until updateLocatedStatus or
     * updateLocateSuccessStatus is called.
     */
    public interface IAdapterCinemaListener {
        void onPerformClickCinema(Cinema cinema);

        void onFilterCinema();

        void onLocate();
    }
}
