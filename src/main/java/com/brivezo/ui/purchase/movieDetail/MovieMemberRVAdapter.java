/*
 * Shows a movie's cast as a RecyclerView list, one row per MovieMember. Each row shows the star's
 * small image, Chinese name and a role line. Binding stores the member on the row's root layout as
 * a tag, and tapping the row reads that tag back to open the star's detail screen.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

/**
 * 影片演员adapter. <br/>
 */
class MovieMemberRVAdapter extends AdapterRecyclerBase<MovieMember> implements View.OnClickListener {

    MovieMemberRVAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, MovieMember item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        bindMember(viewHolder, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View v = ViewUtil.inflate(mContext, R.layout.adapter_recyler_movie_member);
        return new ViewHolder(v);
    }

    /**
     * Reads member.getStar() several times, so a member without a star cannot be bound.
     */
    private void bindMember(ViewHolder holder, MovieMember member) {
        // 头像
        loadImage(holder.ivAvatar, member.getStar().getImageSmall());

        // 演员名
        holder.tvMemberName.setText(member.getStar().getChineseName());

        // Role 0 shows the director label. Any other role shows the played character with a
        // prefix, or a single space when the character is empty.
        if (member.getRole() == 0) {
            // 导演
            holder.tvMemberType.setText("导演");
        } else {
            // 演员（饰）
            StringBuilder builder = new StringBuilder();
            if (!TextUtil.isEmpty(member.getCharacter())) {
                builder.append("饰：");
                builder.append(member.getCharacter());
            } else {
                builder.append(" ");
            }

            holder.tvMemberType.setText(builder.toString());
        }

        // The member is stored as a tag so the shared click listener can find it without needing
        // the position.
        holder.layRoot.setTag(com.brivezo.core.R.id.first, member);
        holder.layRoot.setOnClickListener(this);
    }

    /**
     * Reads back the member stored by bindMember and opens that star's detail screen.
     */
    @Override
    public void onClick(View v) {
        MovieMember movieMember = (MovieMember) v.getTag(com.brivezo.core.R.id.first);
        ActivityCtrl.gotoStarDetail(mContext, movieMember);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_member_name)
        TextView tvMemberName;
        @BindView(R.id.tv_member_type)
        TextView tvMemberType;
        @BindView(com.brivezo.core.R.id.lay_root)
        LinearLayout layRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
