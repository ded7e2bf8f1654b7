/*
 * Supplies the rows of a cast list, where each row shows one MovieMember's small image and name,
 * and tapping the row opens that member's detail screen. getView reuses a recycled row's
 * ViewHolder through the view tag, and bindMember fills it. The member is also stored on the row's
 * root layout, so the single shared onClick can tell which member was tapped.
 */
package com.brivezo.ui.movieData.starList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

class MovieStarAdapter extends AdapterBase<MovieMember> implements View.OnClickListener{
	
	MovieStarAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available. The new holder is kept as the
		// tag, so later reuse skips the view lookups.
		if(convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_member);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindMember(holder, getItem(position));
		
		// The divider shows only under the last row; with 4 members, only position 3 shows it. The
		// else branch is needed because a recycled row keeps its earlier visibility.
		if(position == getCount()-1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private void bindMember(ViewHolder holder, MovieMember member) {
		loadImage(holder.ivAvatar, member.getStar().getImageSmall());
		holder.tvMemberName.setText(member.getStar().getChineseName());
		// Role 0 shows the type label, and any other role hides it. This also resets a label that
		// a recycled row may still be showing.
		if(member.getRole()==0){
			holder.tvMemberType.setVisibility(View.VISIBLE);
			holder.tvMemberType.setText("导演");
		}else{
			holder.tvMemberType.setVisibility(View.GONE);
		}
		
		// The member is tagged under a fixed key on the clickable root, replacing whatever the
		// recycled row held, so onClick reads the item for this position.
		holder.layRoot.setTag(com.brivezo.core.R.id.first, member);
		holder.layRoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MovieMember member = (MovieMember) v.getTag(com.brivezo.core.R.id.first);
		ActivityCtrl.gotoStarDetail(mContext, member);
	}
	
	static class ViewHolder {
		@BindView(R.id.iv_avatar)
		CircleImageView ivAvatar;
		@BindView(R.id.tv_member_name)
		TextView tvMemberName;
		@BindView(R.id.tv_member_type)
		TextView tvMemberType;
		
		@BindView(R.id.divider)
		View divider;
		
		@BindView(com.brivezo.core.R.id.lay_root)
		RelativeLayout layRoot;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
