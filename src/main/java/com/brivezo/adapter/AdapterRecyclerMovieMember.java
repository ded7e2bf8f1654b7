/*
 * Binds cast and crew members to rows showing an avatar, a name and a role line, and opens the
 * star detail screen when a row is tapped. Each bind tags the root view with its member so the
 * adapter's single click handler can recover it. An optional swipe-back layout, supplied through
 * setSwipeBackLayout, is told to intercept touches while a finger is down on a row. The touch
 * handler reads that field at event time, so setting it after rows are bound still takes effect.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.SwipeBackLayout;

public class AdapterRecyclerMovieMember extends AdapterRecyclerBase<MovieMember> implements View.OnClickListener   {
    /**
     * Package-private and null until setSwipeBackLayout is called; every use checks for null.
     */
    SwipeBackLayout swipeBackLayout;
    private final ImageSize avatarSize;

    public AdapterRecyclerMovieMember(Context context) {
        super(context);

        // Avatar dimensions are computed once per adapter and passed to every image load.
        avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
    }


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, MovieMember member ,int position) {
        // Rows are bound from the member alone; position plays no part.
        bindMember((ViewHolder) viewHolder, member);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View contentView = ViewUtil.inflate(mContext, R.layout.adapter_recyler_movie_member);
        return new ViewHolder(contentView);
    }

    private void bindMember(ViewHolder viewHolder, MovieMember member) {
        loadImage(viewHolder.avatarView, member.getStar().getImageSmall(),
                avatarSize.width, avatarSize.height);

        viewHolder.nameView.setText(member.getStar().getChineseName());

        // Role 0 labels the member as director. Any other role shows the character, so a character
        // name X becomes "饰：X", and an empty one becomes a single space.
        if(member.getRole() == 0){
            viewHolder.typeView.setText("导演");
        }else{
            StringBuilder builder = new StringBuilder();
            if (!TextUtil.isEmpty(member.getCharacter())) {
                builder.append("饰：")
                       .append(member.getCharacter());
            } else {
                builder.append(" ");
            }
            viewHolder.typeView.setText(builder.toString());
        }

        viewHolder.rootView.setTag(com.brivezo.core.R.id.first, member);
        viewHolder.rootView.setOnClickListener(this);
        // Sets the swipe-back layout's intercept flag on ACTION_DOWN and clears it on ACTION_UP or
        // ACTION_CANCEL. No other action changes it. Returning false leaves the event unconsumed,
        // so the row's click listener still fires.
        viewHolder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(swipeBackLayout != null){
                        swipeBackLayout.setIsInterceptTouch(true);
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    if(swipeBackLayout != null){
                        swipeBackLayout.setIsInterceptTouch(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the root row id is handled. The holder looks up the root by that same id, so a tap
        // on a bound row reaches this case.
        switch (v.getId()) {
            case com.brivezo.core.R.id.lay_root:
                MovieMember movie = (MovieMember) v.getTag(com.brivezo.core.R.id.first);
                ActivityCtrl.gotoStarDetail(mContext, movie);
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView typeView;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(com.brivezo.core.R.id.lay_root);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_member_name);
            typeView = (TextView) view.findViewById(R.id.tv_member_type);

        }
    }

    /**
     * Can be called at any time; rows already bound pick up the new layout on their next touch
     * event.
     */
    public void setSwipeBackLayout(SwipeBackLayout swipeBackLayout) {
        this.swipeBackLayout = swipeBackLayout;
    }
}
