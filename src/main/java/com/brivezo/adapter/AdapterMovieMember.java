/*
 * Fills one list row per MovieMember with the star's avatar, name and an optional director label,
 * and opens the star detail screen when a row is tapped. getView inflates a row or reuses one,
 * keeping its ViewHolder in the view's tag, and bindMember fills it. bindMember also stores the
 * member on the root view under the first tag key, and onClick reads it back from there. The
 * adapter itself is the click listener for every row.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;

public class AdapterMovieMember extends AdapterBase<MovieMember> implements View.OnClickListener
{
    /**
     * Computed once in the constructor and passed to every avatar load, so all rows request the
     * same image size.
     */
    private final ImageSize avatarSize;

    public AdapterMovieMember(Context context)
    {
        super(context);
        avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
    }
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        ViewHolder holder;
        if(v == null){
            v = ViewUtil.inflate(mContext, R.layout.adapter_movie_member);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        MovieMember member = getItem(position);
        bindMember(holder, member);
        // Only the last row shows the divider; with 3 items only position 2 does. Both branches
        // set visibility because a recycled row keeps whatever its previous position left.
        if (position == getCount() - 1)
            holder.divider.setVisibility(View.VISIBLE);
        else
            holder.divider.setVisibility(View.GONE);
        return v;
    }

    private void bindMember(ViewHolder holder, MovieMember member)
    {
        // 加载头像
        loadImage(holder.avatar,member.getStar().getImageSmall(), avatarSize.width, avatarSize.height);
        holder.memberName.setText(member.getStar().getChineseName());
        // 导演显示导演标签
        if(member.getRole() == 0){
            holder.memberType.setVisibility(View.VISIBLE);
            holder.memberType.setText("导演");
        }else{
            holder.memberType.setVisibility(View.GONE);
        }

        // A keyed tag holds the member, so it can't clash with the plain tag that carries the
        // holder.
        holder.root.setTag(com.brivezo.core.R.id.first, member);
        holder.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            // Only clicks on the row root are handled; clicks from any other id do nothing.
            case com.brivezo.core.R.id.lay_root:
                MovieMember movieMember = (MovieMember) v.getTag(com.brivezo.core.R.id.first);
                ActivityCtrl.gotoStarDetail(mContext,movieMember);
                break;
        }
    }

    static class ViewHolder
    {
        @Bind(R.id.iv_avatar)  CircleImageView avatar;
        @Bind(R.id.tv_member_name)  TextView memberName;
        @Bind(R.id.tv_member_type)  TextView memberType;
        @Bind(R.id.divider)  View divider;
        @Bind(com.brivezo.core.R.id.lay_root)  RelativeLayout root;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
