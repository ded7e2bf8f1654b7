/*
 * Shows a cinema's showtimes (MoviePlan) in a RecyclerView and opens seat selection when a row is
 * tapped. onCreateViewHolder inflates a row and wraps it in a ViewHolder whose fields Butter Knife
 * fills. onBindViewHolder writes the start time, the screen type plus language, the price and the
 * promotion badge, and stores the row position on the item view. The adapter is itself the click
 * listener: onClick reads that stored position back, builds a ChooseSeatExtra from the plan and
 * starts seat selection.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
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

public class AdapterCinemaPlan extends AdapterRecyclerBase<MoviePlan> implements View.OnClickListener{

	public AdapterCinemaPlan(Context c, List<MoviePlan> data) {
		super(c, data);
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder vh, MoviePlan plan, int position) {
		ViewHolder holder = (ViewHolder) vh;

		String screenType = plan.getScreenType();// 放映类型
		String soundChannel = plan.getLanguage();// 语言

		// Either part can be empty. For example, "3D" with "English" gives "3D English", "3D" with
		// no language gives "3D", and no screen type with "English" gives " English", with a
		// leading space.
		StringBuilder sb = new StringBuilder();
		if (!TextUtil.isEmpty(screenType)) {
			sb.append(screenType);
		}
		if (!TextUtil.isEmpty(soundChannel)) {
			sb.append(" ").append(soundChannel);
		}

		holder.typeView.setText(sb.toString());

		// The plan time is formatted as a 24-hour hour:minute string, such as "19:05".
		long time = plan.getPlanTimeLong();
		String timeStr = TimeUtil.formatTime(time, "HH:mm");
		holder.timeView.setText(timeStr);

		// The price text comes from ModelHelper, and the yuan sign is added here.
		String minPrice = ModelHelper.getPlanPrice(plan);
		holder.priceView.setText("¥" + minPrice);

		// GONE also frees the badge's layout space when the plan has no promotion.
		if (plan.isHasPromotion()) {
			holder.favorView.setVisibility(View.VISIBLE);
		} else {
			holder.favorView.setVisibility(View.GONE);
		}

		// 设置监听器
		holder.itemView.setOnClickListener(this);
		// Holders are recycled, so the position tag is written again on every bind to keep it in
		// step with the plan the row now shows; onClick depends on this tag.
		holder.itemView.setTag(R.id.position, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = ViewUtil.inflate(mContext, R.layout.adapter_movie_scene);
		return new ViewHolder(v);
	}

	@Override
	public void onClick(View v) {
		// The position was stored as an Integer and is unboxed here.
		int position = (int) v.getTag(R.id.position);
		MoviePlan plan = getItem(position);

		// The extra carries the chosen plan to seat selection, and "from_movie" tells it where the
		// request came from.
		ChooseSeatExtra extra = ExtraDataHelper.createChooseSeatExtra(plan);
		ActivityCtrl.gotoChooseSeat(mContext, extra, "from_movie");
	}

	class ViewHolder extends RecyclerHolder {

		@Bind(R.id.tv_scene_time)
		TextView timeView;
		@Bind(R.id.tv_scene_type)
		TextView typeView;
		@Bind(R.id.tv_scene_price)
		TextView priceView;
		@Bind(R.id.ll_scene)
		LinearLayout sceneLayout;
		@Bind(R.id.tv_scene_favor)
		TextView favorView;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
