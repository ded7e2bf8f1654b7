/*
 * Renders showtime cells for the horizontal strip inside each cinema row. A cell shows screen type
 * and language, the start time as HH:mm, the price prefixed with ¥, and a promotion marker.
 * Tapping a cell reads the position tag set during binding, builds a seat-choice extra from that
 * plan and opens seat selection with the source "from_movie".
 */
package com.brivezo.ui.purchase.cinemaList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ptr.adapter.RecyclerHolder;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;

import java.util.List;

public class CinemaPlanRVAdapter extends AdapterRecyclerBase<MoviePlan>
        implements View.OnClickListener{


    public CinemaPlanRVAdapter(Context context, List<MoviePlan> datas) {
        super(context, datas);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MoviePlan data, int position) {
        ViewHolder realHolder = (ViewHolder)holder;
        String scene = data.getScreenType();
        String language = data.getLanguage();
        // Joins screen type and language with a space. "3D" and "English" give "3D English"; a
        // language alone gives " English" with a leading space, and neither gives an empty label.
        StringBuilder sceneBuilder = new StringBuilder();
        if (!TextUtil.isEmpty(scene)) {
            sceneBuilder.append(scene);
        }
        if (!TextUtil.isEmpty(language)) {
            sceneBuilder.append(" ");
            sceneBuilder.append(language);
        }
        realHolder.tvSceneType.setText(sceneBuilder.toString());

        //场次时间
        String planTime = TimeUtil.formatTime(data.getPlanTimeLong(), "HH:mm");
        realHolder.tvSceneTime.setText(planTime);

        //场次价格
        String price = ModelHelper.getPlanPrice(data);
        realHolder.tvScenePrice.setText("¥" +price);

        //是否有优惠活动
        if (data.isHasPromotion()){
            realHolder.tvSceneFavor.setVisibility(View.VISIBLE);
        }
        else{
            realHolder.tvSceneFavor.setVisibility(View.GONE);
        }

        // The adapter is the one click listener for every cell; the position tag stored here tells
        // onClick which plan was tapped.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(R.id.position,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated through ViewUtil with no parent passed in.
        View itemView = ViewUtil.inflate(mContext, R.layout.adapter_movie_scene);
        return new ViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind, so it follows the data as bound at that
        // time.
        MoviePlan plan = getItem((Integer)v.getTag(R.id.position));
        ChooseSeatExtra extra = ExtraDataHelper.createChooseSeatExtra(plan);
        ActivityCtrl.gotoChooseSeat(mContext,extra, "from_movie");
    }

    class ViewHolder extends RecyclerHolder{
        @BindView(R.id.tv_scene_time)
        TextView tvSceneTime;
        @BindView(R.id.tv_scene_type)
        TextView tvSceneType;
        @BindView(R.id.tv_scene_price)
        TextView tvScenePrice;
        @BindView(R.id.ll_scene)
        LinearLayout llScene;
        @BindView(R.id.tv_scene_favor)
        TextView tvSceneFavor;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
