/*
 * Shows the cinemas that screen one movie as list rows: name, address, distance, favourite mark, a
 * short title badge, lowest price and marketing flags, plus a horizontal strip of that cinema's
 * plans. The cinema rows come from the base adapter's data. updatePlan separately groups a flat
 * plan list into plansByCinema, keyed by the numeric cinema id, and getView looks each row's plans
 * up there. Row clicks go through the adapter itself: bindCinema tags the root view with its
 * Cinema, and onClick hands that Cinema to the registered IOnClickCinemaListener. Cinema ids must
 * parse as int in both places, or Integer.parseInt throws.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.model.helper.PlatformHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.purchase.CinemaMarkLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于影片信息中影院列表
 */
public class AdapterCinemaByMovie extends AdapterBase<Cinema>
        implements View.OnClickListener{
    // 存对应影院下的排期
    private SparseArray<List<MoviePlan>> plansByCinema;
    // 影院点击监听器
    private IOnClickCinemaListener clickListener;

    /**
     * The map starts empty, so every row hides its plan strip until updatePlan runs.
     */
    public AdapterCinemaByMovie(Context context) {
        super(context);
        plansByCinema = new SparseArray<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderCinema holder;
        // A holder is inflated and built only when no recycled view is given; a recycled view
        // carries its holder in its tag, so all its children are rebound below.
        if (null == convertView) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_buyable_cinema_child);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderCinema) convertView.getTag();
        }

        Cinema cinema = getItem(position);
        // 设置影院基本信息
        bindCinema(holder, cinema);

        // A row without an entry gets null and hides the strip; e.g. after plans were grouped for
        // cinemas 5 and 7, a row for cinema 9 shows no plans. A non-numeric id makes parseInt
        // throw NumberFormatException.
        List<MoviePlan> plans = plansByCinema.get(Integer.parseInt(cinema.getCinemaId()), null);
        if (null != plans) {
            holder.planList.setVisibility(View.VISIBLE);
            // A recycled row keeps its AdapterCinemaPlan, so only the data is swapped instead of a
            // new adapter being built.
            if (null == holder.planList.getAdapter()) {
                holder.planList.setAdapter(new AdapterCinemaPlan(mContext, plans));
            } else {
                ((AdapterCinemaPlan) holder.planList.getAdapter()).setData(plans);
            }
        } else {
            holder.planList.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Rebuilds the whole id-to-plans grouping from a flat list, keeping input order inside each
     * group; for plans A and B at cinema 5 and C at cinema 7 the map becomes 5 → [A, B] and 7 →
     * [C]. Plans whose getCinema is null are dropped.
     */
    public void updatePlan(List<MoviePlan> plans) {
        // The loop bound is the number of plans as reported by CollectionUtil.size.
        int CINEMA_COUNT = CollectionUtil.size(plans);
        // Old groups are discarded first, so plans from a previous call never mix with the new
        // ones.
        plansByCinema.clear();
        for(int i = 0; i < CINEMA_COUNT; i++) {
            MoviePlan plan = plans.get(i);
            Cinema cinema = plan.getCinema();
            if (null != cinema) {
                int cinemaId = Integer.parseInt(cinema.getCinemaId());
                // The first plan for an id creates its list; later plans with the same id append
                // to it.
                if (plansByCinema.get(cinemaId, null) != null) {
                    plansByCinema.get(cinemaId).add(plan);
                } else {
                    List<MoviePlan> list = new ArrayList<MoviePlan>();
                    list.add(plan);
                    plansByCinema.put(cinemaId , list);
                }
            }
        }

        // A redraw is requested only when the input had at least one plan; with an empty list the
        // map is still cleared but no refresh is asked for here.
        if (CINEMA_COUNT > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 清空plans对象
     * */
    public void cleanPlans() {
        // Clears the groups without notifying, so rows already on screen keep their strips until
        // the next getView.
        plansByCinema.clear();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null makes row clicks do nothing.
     */
    public void setIOnClickCinemaListener(IOnClickCinemaListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // The Cinema is the one bindCinema stored on the row root under core R.id.first; with no
        // listener set the click is ignored.
        if (null != clickListener) {
            clickListener.onClickCinema((Cinema) v.getTag(com.brivezo.core.R.id.first));
        }
    }

    private void bindCinema(ViewHolderCinema holder, Cinema item) {
        holder.nameText.setText(item.getCinemaName());
        holder.addressText.setText(item.getCinemaAddress());

        // 距离
        float distanceMetre = item.getDistanceMetres();
        // The distance is hidden when it is negative or when MapLocationManager reports no GPS
        // fix; INVISIBLE keeps its space so the row layout does not shift.
        if (distanceMetre < 0 || !MapLocationManager.isGPSLocated()) {
            holder.distanceText.setVisibility(View.INVISIBLE);
        } else {
            holder.distanceText.setVisibility(View.VISIBLE);
            holder.distanceText.setText(LocationHelper.formatDistance(distanceMetre));
        }

        // 是否收藏
        if(item.isFavor()) {
            holder.favorMark.setVisibility(View.VISIBLE);
        } else {
            holder.favorMark.setVisibility(View.GONE);
        }

        // 新用户专享
        String newUserStr = item.getShortTitle();
        // The short title text is also the badge text; an empty one removes the badge with GONE.
        if(!TextUtils.isEmpty(newUserStr)) {
            holder.newUserMark.setVisibility(View.VISIBLE);
            holder.newUserMark.setText(newUserStr);
        } else {
            holder.newUserMark.setVisibility(View.GONE);
        }

        // 最低价
        if(!TextUtils.isEmpty(item.getMinPrice())){
            holder.minPriceText.setVisibility(View.VISIBLE);
            // The price string is parsed by NumberUtil.convert2Double and placed into the
            // money_unit_min format string.
            holder.minPriceText.setText(TextUtil.formatString(mContext, R.string.money_unit_min, NumberUtil.convert2Double(item.getMinPrice())));
        }else{
            holder.minPriceText.setVisibility(View.GONE);
        }

        // 营销内容图标
        bindMarks(holder, item);

        // 设置监听
        holder.rootLayout.setTag(com.brivezo.core.R.id.first, item);
        // The adapter is the shared click handler for every row; the tag set just above tells
        // onClick which cinema was tapped.
        holder.rootLayout.setOnClickListener(this);
    }

    /**
     * Builds one comma-joined flag string for CinemaMarkLayout: first the fixed mark text when
     * PlatformHelper.isTicket accepts the platform, then the cinema's own flag. For a non-ticket
     * cinema with flag "X" the result is just "X".
     */
    private void bindMarks(ViewHolderCinema holder, Cinema item) {
        // Old marks are removed first because rows are recycled.
        holder.marksLayout.removeAllViews();
        StringBuilder sb = new StringBuilder();
        if (PlatformHelper.isTicket(item.getPlatform())) {
            sb.append("").append("\u5ea7");
        }

        String cinemaFlag = item.getFlag();
        if(!TextUtil.isEmpty(cinemaFlag)) {
            // The comma is added only when something already precedes the flag, so the string
            // never starts with a separator.
            if(!TextUtils.isEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(cinemaFlag);
        }

        holder.marksLayout.setFlags(sb.toString());
    }

    /**
     * Looks each child up once per inflated row, so getView can reuse the views through the row's
     * tag.
     */
    private ViewHolderCinema createViewHolder(View itemView) {
        ViewHolderCinema holder = new ViewHolderCinema();
        holder.rootLayout = itemView.findViewById(com.brivezo.core.R.id.lay_root);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_cinema_name);
        holder.newUserMark = (TextView) itemView.findViewById(R.id.tv_mark_new_user);
        holder.addressText = (TextView) itemView.findViewById(R.id.tv_cinema_address);
        holder.distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        holder.marksLayout = (CinemaMarkLayout) itemView.findViewById(R.id.lay_marks);
        holder.favorMark = itemView.findViewById(R.id.iv_favor_mark);
        holder.markContentLayout = itemView.findViewById(R.id.lay_mark_content);
        holder.minPriceText = (TextView) itemView.findViewById(R.id.tv_min_price);
        holder.planList = (HorizontalRecyclerView) itemView.findViewById(R.id.rv_plan);

        return holder;
    }

    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    static class ViewHolderCinema {
        private View rootLayout;
        // 影院信息
        private TextView nameText;
        private TextView newUserMark;
        private TextView addressText;
        private TextView distanceText;
        private CinemaMarkLayout marksLayout;
        private View markContentLayout;
        private View favorMark;
        private TextView minPriceText;

        // 演出计划
        private HorizontalRecyclerView planList;

        private ViewHolderCinema() {}
    }

    /**
     * Callback for a tapped cinema row; it receives the Cinema bound to that row.
     */
    public interface IOnClickCinemaListener {
        void onClickCinema(Cinema data);
    }
}
