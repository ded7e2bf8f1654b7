/*
 * Shows the home-tab date-movie list, where each Datemovie item's own type field chooses one of
 * four rows: a movie dating card, a nearby person, a group header for nearby people, or a
 * load-more row. Poster and avatar sizes and two text width caps are computed once from the screen
 * width in the constructor. Holders then apply the caps when they are created. getView creates or
 * recovers the holder, binds data, and attaches one of three click listeners. Clicks lead to the
 * dating list, the dating detail, or the nearby person's homepage. Dating and nearby rows receive
 * their Datemovie through the core R.id.first tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.ActivityDatemovieList;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.DistanceLayout;

/**
 * 首页-约电影Adapter
 */
public class AdapterTabDatemovie extends AdapterBase<Datemovie>{

	/**
	 * The four values are the item type field's range and must stay within 0..3, the count
	 * getViewTypeCount reports.
	 */
	public static final int TYPE_DATING = 0;
	public static final int TYPE_LOAD_MORE = 1;
	public static final int TYPE_MORE = 2;
	public static final int TYPE_NEARBY = 3;
	
	/** 约电影海报大小 */
	private final ImageSize posterSize; 
	/** 附近的人头像大小 */
	private final ImageSize avatarSize;
	
	/**
	 * Pixel caps for the movie name on dating cards and the user name on nearby rows, fixed at
	 * construction from the screen width.
	 */
	private final int movieNameMaxWidth;
	private final int nearbyNameMaxWidth;
	
	public AdapterTabDatemovie(Context context) {
		super(context);
		posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
		avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
		
		// The screen width minus two dp12 margins, a dp120 block and the poster width. For
		// example, 1080 - 2*36 - 360 - 240 = 408 with those pixel values.
		movieNameMaxWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp12) * 2 - dimen2px(R.dimen.dp120) - posterSize.width;
		// The screen width minus dp100 and dp160. For example, 1080 - 300 - 480 = 300 pixels.
		nearbyNameMaxWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp100) - dimen2px(R.dimen.dp160);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Takes the type straight from the item, so the data source decides which row each entry
		// uses.
		return getItem(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolderNearby nearbyHolder = null;
		ViewHolderDating datingHolder = null;
		// Only dating and nearby rows get a holder. Header and load-more rows have no per-item
		// views, so they carry no holder tag.
		if(convertView == null) {
			if(type == TYPE_DATING) {
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_datemovie_dating);
				datingHolder = createDatingHolder(convertView);
				convertView.setTag(datingHolder);
			} else if(type == TYPE_MORE) {
				// The group header for nearby people is a static layout; nothing is bound to it
				// later.
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_datemovie_group_nearby);
			} else if(type == TYPE_NEARBY) {
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_datemovie_nearby);
				nearbyHolder = createNearbyHolder(convertView);
				convertView.setTag(nearbyHolder);
			} else if(type == TYPE_LOAD_MORE) {
				convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_datemovie_load_more);
			}
		} else {
			// recycle view
			if(type == TYPE_DATING) {
				// Only these two types need their holder back on reuse; the other two types rebind
				// nothing.
				datingHolder = (ViewHolderDating) convertView.getTag();
			} else if(type == TYPE_NEARBY) {
				nearbyHolder = (ViewHolderNearby) convertView.getTag();
			}
		}
		
		Datemovie datemovie = getItem(position);
		if(type == TYPE_DATING) {
			bindDating(datingHolder, datemovie);
		} else if(type == TYPE_NEARBY) {
			bindNearby(nearbyHolder, datemovie);
			// The item is stored on the row so homepageListener can read it when clicked.
			convertView.setTag(R.id.first, datemovie);
			convertView.setOnClickListener(homepageListener);
		} else if(type == TYPE_LOAD_MORE) {
			// Load-more carries no item data; its click always opens the full date-movie list.
			convertView.setOnClickListener(openListListener);
		}
		
		return convertView;
	}
	
	/**
	 * 绑定电影约会数据
	 */
	private void bindDating(ViewHolderDating holder, Datemovie datemovie) {
		// The item must carry a movie, because the poster and name are read from it without a null
		// check.
		Movie movie = datemovie.getMovie();
		
		// Loads the poster at the size computed once in the constructor.
		loadImage(holder.posterView, movie.getPosterPath(), posterSize.width, posterSize.height);
		holder.movieNameView.setText(movie.getFilmName());
		holder.successCountView.setText(datemovie.getSuccessCount() + "");
		holder.maleCountView.setText("待约男青年：" + datemovie.getMan() + "人");
		holder.femaleCountView.setText("待约女青年：" + datemovie.getWomen() + "人");
		
		// The whole card and the view-all button carry the same item and share one listener, so
		// both open the same detail screen.
		holder.rootView.setTag(R.id.first, datemovie);
		holder.rootView.setOnClickListener(datingDetailListener);
		holder.viewAllButton.setTag(R.id.first, datemovie);
		holder.viewAllButton.setOnClickListener(datingDetailListener);
	}
	
	private void bindNearby(ViewHolderNearby holder, Datemovie datemovie) {
		loadImage(holder.avatarView, datemovie.getShareHeadimg(), avatarSize.width, avatarSize.height);
		holder.userNameView.setText(datemovie.getShareNickname());
		// Shows the distance together with a fixed argument of 8 passed to DistanceLayout.
		holder.distanceLayout.setDistance(datemovie.getDistance(), 8);
		
		// Joins the cinema name and the film name in 《》 brackets. Cinema "A" with film "B" gives
		// "A《B》", film only gives "《B》", and when both are empty the line is hidden.
		StringBuilder planInfo = new StringBuilder();
		if(!TextUtils.isEmpty(datemovie.getCinemaName())) {
			planInfo.append(datemovie.getCinemaName());
		}
		if(!TextUtils.isEmpty(datemovie.getFilmName())) {
			planInfo.append("《");
			planInfo.append(datemovie.getFilmName());
			planInfo.append("》");
		}
		
		if(planInfo.length() == 0) {
			holder.planInfoView.setVisibility(View.GONE);
		} else {
			holder.planInfoView.setVisibility(View.VISIBLE);
			holder.planInfoView.setText(planInfo);
		}
	}
	
	private ViewHolderDating createDatingHolder(View view) {
		ViewHolderDating holder = new ViewHolderDating();
		holder.rootView = view.findViewById(R.id.lay_root);
		holder.posterView = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_poster);
		holder.movieNameView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_movie_name);
		holder.successCountView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_date_success_count);
		holder.maleCountView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_date_male_count);
		holder.femaleCountView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_date_female_count);
		holder.viewAllButton = (Button) view.findViewById(com.brivezo.android.R.id.btn_view_all);
		
		// The width cap is applied once, when the holder is created, and stays with the recycled
		// view.
		holder.movieNameView.setMaxWidth(movieNameMaxWidth);
		return holder;
	}
	
	private ViewHolderNearby createNearbyHolder(View view) {
		ViewHolderNearby holder = new ViewHolderNearby();
		holder.avatarView = (ImageView) view.findViewById(com.brivezo.android.R.id.iv_avatar);
		holder.userNameView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_user_name);
		holder.planInfoView = (TextView) view.findViewById(com.brivezo.android.R.id.tv_plan_info);
		holder.distanceLayout = (DistanceLayout) view.findViewById(com.brivezo.android.R.id.lay_distance);
		
		// The same one-time cap is applied to the nearby user's name.
		holder.userNameView.setMaxWidth(nearbyNameMaxWidth);
		return holder;
	}
	
	/** '附近的人'ViewHolder */
	static class ViewHolderNearby {
		private ImageView avatarView;
		private TextView userNameView;
		private TextView planInfoView;
		private DistanceLayout distanceLayout;

		private ViewHolderNearby() {}
	}
	
	/** 约电影ViewHolder */
	static class ViewHolderDating {
		private View rootView;
		private ImageView posterView;
		private TextView successCountView;
		private TextView movieNameView;
		private TextView maleCountView;
		private TextView femaleCountView;
		private Button viewAllButton;

		private ViewHolderDating() {}
	}
	
	/**
	 * Shared by every load-more row; it needs no data from the clicked view.
	 */
	private View.OnClickListener openListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityCtrl.gotoActivitySimple(mContext, ActivityDatemovieList.class);
		}
	};
	
	private View.OnClickListener datingDetailListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Works for both the card root and the view-all button, since bindDating tags each
			// with the item.
			Datemovie datemovie = (Datemovie) v.getTag(R.id.first);
			ActivityCtrl.gotoDatemovieDetail(mContext, datemovie);
		}
	};
	
	/** 点击了附近的人，进入其个人主页 */
	private View.OnClickListener homepageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Datemovie datemovie = (Datemovie) v.getTag(R.id.first);
			// The homepage is opened with a UserDetail that carries only the sharer's uid and
			// nickname taken from the item.
			UserDetail userDetail = new UserDetail();
			userDetail.setUid(datemovie.getShareId());
			userDetail.setNickname(datemovie.getShareNickname());
			
			ActivityCtrl.gotoOtherHomepager(mContext, userDetail);
		}
	};
}
