/*
 * Fills the list of cinemas showing one movie. Each row shows name, address, distance, favourite
 * mark, a short promotional title, minimum price and tag marks, plus an optional horizontal strip
 * of showtimes. Showtimes arrive separately through updatePlan, which groups them by integer
 * cinema id. getView looks up each row's id in that grouping and then shows, reuses or hides the
 * nested CinemaPlanRVAdapter strip. Row taps go through the adapter itself: bindCinema stores the
 * Cinema as a tag on the row root, and onClick passes it to the registered listener.
 */
package com.brivezo.ui.purchase.cinemaList;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.purchase.CinemaMarkLayout;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影下影院列表
 */
public class CinemaByMovieAdapter extends AdapterBase<Cinema>
        implements View.OnClickListener {

    /**
     * Callback for a tap on a cinema row; it receives the Cinema stored on that row's root view.
     */
    public interface IOnClickCinemaListener{
        void onClickCinema(Cinema cinema);
    }
    private IOnClickCinemaListener clickListener;
    /**
     * Showtimes grouped by the integer value of the cinema id; updatePlan rebuilds it and
     * cleanPlans empties it.
     */
    private SparseArray<List<MoviePlan>> plansByCinemaId = new SparseArray<>();

    public CinemaByMovieAdapter (Context context) {
        super(context);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their holder as a tag, so views are inflated and looked up only for
        // new rows.
        if (convertView == null){
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_buyable_cinema_child);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        Cinema cinema = getItem(position);
        bindCinema(holder, cinema);

        // Integer.parseInt throws NumberFormatException if the cinema id is not numeric. A missing
        // key returns the null default, which hides the strip.
        List<MoviePlan> plans = plansByCinemaId.get(Integer.parseInt(cinema.getCinemaId()),null);
        if (plans != null){
            holder.rvPlan.setVisibility(View.VISIBLE);
            // The nested RecyclerView keeps its adapter when the row is recycled, so a reused row
            // only swaps the data instead of building a new adapter.
            if (holder.rvPlan.getAdapter() == null){
                holder.rvPlan.setAdapter(new CinemaPlanRVAdapter(mContext,plans));
            }
            else{
                CinemaPlanRVAdapter adapter = (CinemaPlanRVAdapter) holder.rvPlan.getAdapter();
                adapter.setData(plans);
            }
        }
        else{
            // GONE rather than INVISIBLE, so rows without showtimes collapse to their cinema
            // details.
            holder.rvPlan.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 更新排期数据
     * @param plans 排期数据
     */
    public void updatePlan(List<MoviePlan> plans){
        int size = CollectionUtil.size(plans);
        // Clears the old grouping first, so each call replaces the previous showtimes rather than
        // merging with them.
        plansByCinemaId.clear();
        for(int i = 0;i < size;i++){
            MoviePlan plan = plans.get(i);
            Cinema cinema = plan.getCinema();
            // Plans without a cinema are skipped. For example, plans for cinemas "12", "7" and
            // "12" give key 12 with two plans and key 7 with one, each in input order.
            if (cinema != null){
                int id = Integer.parseInt(cinema.getCinemaId());
                if (plansByCinemaId.get(id,null) != null){
                    plansByCinemaId.get(id).add(plan);
                }
                else{
                    List<MoviePlan> newPlans = new ArrayList<>();
                    newPlans.add(plan);
                    plansByCinemaId.put(id,newPlans);
                }
            }
        }
        // A refresh is requested only when the input had entries. After an empty call the cleared
        // map shows up only on the next redraw.
        if (size>0){
            notifyDataSetChanged();
        }
    }

    /**
     * 清除排期数据
     */
    public void cleanPlans(){
        // Requests no refresh; rows change the next time getView runs.
        plansByCinemaId.clear();
    }

    private void bindCinema (ViewHolder holder, Cinema cinema) {
        holder.tvCinemaName.setText(cinema.getCinemaName());
        holder.tvCinemaAddress.setText(cinema.getCinemaAddress());

        float distance = cinema.getDistanceMetres();
        // Negative distances and a missing GPS fix both hide the distance. INVISIBLE keeps its
        // space in the row.
        if (distance < 0 || !MapLocationManager.isGPSLocated()) {
            holder.tvDistance.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDistance.setVisibility(View.VISIBLE);
            holder.tvDistance.setText(LocationHelper.formatDistance(distance));
        }

        if (cinema.isFavor()){
            holder.ivFavorMark.setVisibility(View.VISIBLE);
        }
        else{
            holder.ivFavorMark.setVisibility(View.GONE);
        }
        String shortTitle = cinema.getShortTitle();
        if (!TextUtils.isEmpty(shortTitle)) {
            holder.tvMarkNewUser.setVisibility(View.VISIBLE);
            holder.tvMarkNewUser.setText(shortTitle);
        } else {
            holder.tvMarkNewUser.setVisibility(View.GONE);
        }

        // The min price string is converted to a double and formatted through the money_unit_min
        // string resource.
        if (!TextUtils.isEmpty(cinema.getMinPrice())){
            holder.tvMinPrice.setVisibility(View.VISIBLE);
            holder.tvMinPrice.setText(TextUtil.formatString(mContext,R.string.money_unit_min, NumberUtil.convert2Double(cinema.getMinPrice())));
        }
        else {
            holder.tvMinPrice.setVisibility(View.GONE);
        }
        bindMarks(holder,cinema);
        // Stores the cinema under the core first tag id, which onClick reads back to tell the
        // listener which row was tapped.
        holder.layRoot.setTag(com.brivezo.core.R.id.first,cinema);
        holder.layRoot.setOnClickListener(this);
    }

    private void bindMarks (ViewHolder holder, Cinema cinema) {
        // The mark layout is reused across rows, so old marks are removed before the new ones are
        // set.
        holder.layMarks.removeAllViews();
        String cinemaMarks = "";
        // Builds a comma-joined mark string: a ticket platform with flag "IMAX" gives "座,IMAX", a
        // ticket platform with no flag gives "座", and neither gives "".
        if (PlatformHelper.isTicket(cinema.getPlatform())) {
            cinemaMarks = cinemaMarks + "座";
        }
        String flag = cinema.getFlag();
        if (!TextUtil.isEmpty(flag)) {
            if (!TextUtils.isEmpty(cinemaMarks)) {
                cinemaMarks += ",";
            }
            cinemaMarks += flag;
        }
        holder.layMarks.setFlags(cinemaMarks);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is registered.
        if (clickListener != null){
            clickListener.onClickCinema((Cinema)v.getTag(com.brivezo.core.R.id.first));
        }
    }

    public void setIOnClickCinemaListener(IOnClickCinemaListener listener){
        this.clickListener = listener;
    }

    /**
     * Fields are filled by ButterKnife through the generated ViewHolder_ViewBinding when the
     * holder is created.
     */
    static class ViewHolder{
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
        @BindView(R.id.rv_plan)
        HorizontalRecyclerView rvPlan;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
