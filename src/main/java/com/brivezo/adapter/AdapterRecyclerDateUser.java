/*
 * Shows the users taking part in a movie date as a row of avatars in a RecyclerView. Each avatar
 * is tagged with its DatemovieUser, and a tap builds a UserDetail from the id and nickname and
 * opens that user's homepage.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.datemovie.DatemovieUser;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ptr.adapter.AdapterRecyclerBase;
import com.brivezo.ui.ActivityCtrl;

/**
 * 约电影，参加用户，适配器
 */
public class AdapterRecyclerDateUser extends AdapterRecyclerBase<DatemovieUser>
        implements View.OnClickListener {

    private final ImageSize avatarSize;

    public AdapterRecyclerDateUser(Context context) {
        super(context);

        avatarSize = ImageSizeHelper.createAvatarDefaultSize(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's own root layout parameters are not applied
        // against the RecyclerView.
        View view = View.inflate(mContext, R.layout.adapter_datemovie_user, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, DatemovieUser user, int position) {
        ViewHolder holder = (ViewHolder) h;

        // When the user or its nested user is missing, an empty URL is passed to the loader.
        String avatarUrl = user == null || user.getUser() == null ? "" : user.getUser().getImgHead();
        loadImage(holder.avatar, avatarUrl, avatarSize.width, avatarSize.height);

        // The bound item is kept in a tag so onClick can read it without the position.
        holder.avatar.setTag(com.brivezo.core.R.id.first, user);
        holder.avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the item stored at bind time. The nickname falls back to an empty string when
        // there is no nested user.
        DatemovieUser message = (DatemovieUser) v.getTag(com.brivezo.core.R.id.first);
        UserDetail ud = new UserDetail();
        ud.setUid(message.getUserId());
        ud.setNickname(message.getUser() == null ? "" : message.getUser().getNickName());
        ActivityCtrl.gotoOtherHomepager(mContext, ud);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
