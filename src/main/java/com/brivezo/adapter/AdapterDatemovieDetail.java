/*
 * Binds each DatemovieFeeds item of a movie-date detail list to a recycled row, showing the
 * sharer's avatar and name, a text, voice or default comment, distance, creation time, like count,
 * cinema and showing info, and a bottom action button whose look follows the item's status and
 * ticket time. getView inflates or reuses a row with its ViewHolder, then bindComment and
 * bindAction fill it. Click handlers read the item and its position back from view tags under
 * R.id.first and R.id.second. Voice playback goes through one PlayerAdapterHelper, created on the
 * first voice click, whose per-position state drives each voice widget. Applying and liking change
 * the in-memory item and call notifyDataSetChanged so the rows rebind.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.anim.AnimCreator;
import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.MediaManager;
import com.brivezo.core.R;
import com.brivezo.core.UserManager;
import com.brivezo.dialogs.DatemovieInviteDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.PlayerAdapterHelper;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.datemovie.KotaComment;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.DistanceLayout;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.widget.flat.FlatLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 约电影详情页动态Adapter
 */

public class AdapterDatemovieDetail extends AdapterBase<DatemovieFeeds> implements View.OnClickListener{

    /**
     * Pixel cap for the user name width: the screen width minus the dp260 dimension in pixels;
     * e.g. a 1080px screen where dp260 resolves to 780px gives 300px.
     */
    private final int userNameMaxWidth;
    /**
     * Stays null until the first voice click; while null, bindVoiceState puts every voice row in
     * its initial state and stopPlay does nothing.
     */
    private PlayerAdapterHelper playerHelper;
    /**
     * Computed once in the constructor and reused for every avatar load.
     */
    private final ImageSize avatarSize;

    public AdapterDatemovieDetail(Context context) {
        super(context);
        userNameMaxWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp260);
        avatarSize = ImageSizeHelper.createDatemovieAvatarLargeSize(context);
    }

    /**
     * Stops whatever the shared player is playing; does nothing if no voice row has been clicked
     * yet.
     */
    public void stopPlay(){
        if (playerHelper != null){
            playerHelper.stopPlay();
        }
    }


    @Override
    public void addDataSimple(List<DatemovieFeeds> items) {
        List<DatemovieFeeds> uiData = getData();
        int size = CollectionUtil.size(items);
        DatemovieFeeds feeds;
        List<DatemovieFeeds> temp = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            feeds = items.get(i);
            if (uiData != null && !uiData.contains(feeds)) {
                temp.add(feeds);
            }
        }
        super.addDataSimple(temp);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
        // A new row gets its ViewHolder stored as the view tag; a reused row gets the holder back
        // from that tag.
        if (convertView == null){
            convertView = ViewUtil.inflate(mContext,com.brivezo.android.R.layout.adapter_datemovie_detail);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        DatemovieFeeds feeds = getItem(position);
        // The comment part is bound before the action part; both rewrite every view they touch,
        // because a reused row still shows the previous item.
        bindComment(viewHolder,feeds,position);
        bindAction(viewHolder,feeds,position);

        return convertView;
    }

    /**
     * 绑定底部申请约电影部分
     */
    private void bindAction(ViewHolder holder, DatemovieFeeds feeds,int pos) {
        // Made visible on each bind because the default branch below hides it and the row may be
        // reused for another item.
        holder.actionLayout.setVisibility(View.VISIBLE);
        int status = feeds.getStatus();
        boolean isExpired = isPlanUnavailable(feeds);
        boolean hasTicket = hasTicketTime(feeds);
        // Statuses 0 and 7 show the apply button, status 1 shows the applied state, and any other
        // status hides the button. Status 1 shows as expired only when a ticket time exists and
        // the plan is no longer buyable; e.g. status 1 with an empty ticket time takes the else
        // branch and shows the applied state, even though isPlanUnavailable returns true for it.
        switch (status){
            // 无状态，申请约电影按钮
            case 0 :
            case 7 :
                bindApplyState(holder,feeds,pos);
                break ;
            // 已申请
            case 1:
                if(hasTicket){
                    if ( isExpired){
                        bindExpiredState(holder,feeds,pos);
                    } else {
                        bindAppliedState(holder,feeds,pos);
                    }
                }else {
                    bindAppliedState(holder,feeds,pos);
                }
                break ;
            default:
                holder.actionLayout.setVisibility(View.GONE);
                break ;
        }
        // 绑定用户头像和用户名
        holder.avatar.setTag(R.id.first, feeds) ;
        // Tags and listeners are set on every bind so that onClick reads the item and position of
        // the row as it is now, not of an earlier item.
        holder.avatar.setOnClickListener(this);
        holder.favorLayout.setTag(R.id.first,feeds);
        holder.favorLayout.setTag(R.id.second,pos);
        holder.favorLayout.setOnClickListener(this);
        // Loads the sharer's head image at the size computed in the constructor.
        loadImage(holder.avatar, feeds.getShareHeadimg(),
                avatarSize.width,avatarSize.height);
        holder.userName.setText(feeds.getShareNickname());
        holder.userName.invalidate() ;

    }

    /**
     * 是否有排期时间
     */
    private boolean hasTicketTime( DatemovieFeeds feeds){
        // False for a null item or an empty ticket time string.
        return feeds != null && !TextUtil.isEmpty(feeds.getTicketTime());
    }

    /**
     * 指定的排期是否已经过期（无排期时间也视为不可用）
     */
    private boolean isPlanUnavailable(DatemovieFeeds feeds) {
        // With no ticket time the plan counts as unavailable.
        if(!hasTicketTime(feeds)){
            return true;
        }
        // Otherwise the plan is unavailable exactly when ModelHelper.isPlanBuyable rejects the
        // ticket time from getTicketTimeLong.
        return !ModelHelper.isPlanBuyable(feeds.getTicketTimeLong(), -1);
    }

    /**
     * 未申请状态，底部样式
     */
    private void bindApplyState(ViewHolder holder, DatemovieFeeds feeds, int position) {
        // 申请约电影布局设置点击
        holder.actionLayout.setTag(R.id.second, position);
        holder.actionLayout.setTag(R.id.first, feeds);
        // The click listener is set here and cleared by the applied and expired states, so a row
        // reused from one of those states gets it back.
        holder.actionLayout.setOnClickListener(this);
        holder.actionBackground.setVisibility(View.VISIBLE);

        // Re-enabled because bindAppliedState disables the same layout.
        holder.actionLayout.setEnabled(true);
        holder.actionBackground.setBackgroundResource(com.brivezo.android.R.drawable.selector_heart_pink_pressed_for_white);
        holder.actionLayout.setStrokeColors(getColor(com.brivezo.android.R.color.app_pink));
        holder.actionLayout.setSelectorColors(getColor(com.brivezo.android.R.color.white), getColor(com.brivezo.android.R.color.app_pink));
        holder.actionText.setText("申请约电影");
        holder.actionText.setTextColor(getColorStateList(com.brivezo.android.R.color.selector_pink_pressed_to_white));
    }

    /**
     * Applied look: the layout is disabled, its listener removed and its background hidden, so
     * taps do nothing.
     */
    private void bindAppliedState(ViewHolder holder,DatemovieFeeds feeds,int position){
        holder.actionBackground.setVisibility(View.GONE);
        holder.actionLayout.setEnabled(false);
        holder.actionLayout.setOnClickListener(null);
        holder.actionLayout.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_lighter));
        holder.actionLayout.setSelectorColors(getColor(com.brivezo.android.R.color.white));
        holder.actionText.setText("已申请，等待回复");
        holder.actionText.setTextColor(getColor(com.brivezo.android.R.color.app_gray_light));
    }

    /**
     * Expired look: the layout stays enabled but has no click listener, so it is drawn in the gray
     * colors while taps do nothing.
     */
    private void bindExpiredState(ViewHolder holder,DatemovieFeeds feeds,int position){
        holder.actionBackground.setVisibility(View.GONE);
        holder.actionLayout.setEnabled(true);
        holder.actionLayout.setOnClickListener(null);
        holder.actionLayout.setStrokeColors(getColor(com.brivezo.android.R.color.app_gray_light));
        holder.actionLayout.setSelectorColors(getColor(com.brivezo.android.R.color.app_gray_light),getColor(com.brivezo.android.R.color.app_gray_light));
        holder.actionText.setText("已过期");
        holder.actionText.setTextColor(getColor(com.brivezo.android.R.color.app_gray));
    }

    /**
     * 绑定动态评论部分
     */
    private void bindComment(ViewHolder holder, DatemovieFeeds feeds,int position) {
        KotaComment kotaComment = feeds.getKotaComment();
        // Stays -1 when the item has no comment, which selects the default text branch below.
        int commentType =  -1;
        if(kotaComment !=null){
            commentType = kotaComment.getCommentType();
        }
        // commentType can only be 2 or 1 when kotaComment is non-null, so both branches may read
        // it.
        if (commentType == 2){// 语音评论
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            Voice voice  = new Voice();
            // The attachment length is passed to the Voice model as a string.
            voice.length = kotaComment.getAttachLength()+"";
            voice.path = kotaComment.getAttachPath();
            holder.voiceLayout.bindVoice(voice);
            // Reapplies the player's state for this position, since the reused VoiceLayout may
            // still show another position's download or playing state.
            bindVoiceState(holder,position);
            holder.voiceLayout.setTag(R.id.first,feeds);
            holder.voiceLayout.setTag(R.id.second,position);
            holder.voiceLayout.setOnClickListener(voiceClickListener);
        }else if(commentType == 1){// 文字评论
            holder.voiceLayout.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(kotaComment.getContent());
        }else{
            // Without a text or voice comment a fixed default text is shown.
            holder.contentText.setVisibility(View.VISIBLE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.contentText.setText("今天没人陪我去看，有没有朋友愿意一起看这场电影？");
        }

        holder.distanceLayout.setDistance(feeds.getDistance());
        holder.createTime.setText(feeds.getCreateTimeDisplay());
        holder.favorCount.setText(String.valueOf(feeds.getLoveNum()));
        // 电影排期信息
        if(TextUtil.isEmpty(feeds.getCinemaName())){
            // With no cinema name the text is cleared and the plan info set INVISIBLE, which keeps
            // its space in the layout.
            holder.cinemaName.setText("");
            holder.planInfo.setVisibility(View.INVISIBLE);
        }else{
            holder.cinemaName.setText(feeds.getCinemaName());
            holder.planInfo.setVisibility(View.VISIBLE);
            // Joins formatted ticket time, screen type and language with single spaces into one
            // line, using the "M月d日 HH:mm" pattern for the time.
            String timeStr = TimeUtil.formatTime(feeds.getTicketTimeLong(),
                    "M月d日 HH:mm");
            String screenType = ModelHelper.convertScreenType(feeds.getScreenSize(),
                    feeds.getScreenDegree());
            String  lang = feeds.getLang();
            holder.planInfo.setText(timeStr+" "+screenType+" "+lang);
        }

    }

    /**
     * 绑定控件的语音播放状态(包括语音下载进度，或语音播放状态等)
     */
    private void bindVoiceState( ViewHolder holder,int pos){
        // Reads this position's state from the shared player, -1 when none exists: 2 shows the
        // downloading look, 3 marks the download complete and then the playing look, and any other
        // value resets to the initial look.
        int state = -1;
        if(playerHelper != null){
            state = playerHelper.getPlayState(pos);
        }
        if (state == 2){
            holder.voiceLayout.setDownloadingState();
        }else if (state == 3){
            // 将语音播放状态绑定到控件上面去
            holder.voiceLayout.setDownloadCompleteState();
            holder.voiceLayout.setPlayingState();
        }else{
            holder.voiceLayout.setInitialState();
        }
    }

    /**
     * 语音点击事件
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Reads back the item and position stored on this VoiceLayout in bindComment.
            DatemovieFeeds feeds = (DatemovieFeeds) v.getTag(R.id.first);
            int  pos = (int) v.getTag(R.id.second);
            if (playerHelper == null) {
                // Created on first use with this adapter and the voice comment directory; the same
                // helper then serves every row.
                playerHelper = new PlayerAdapterHelper(mContext,AdapterDatemovieDetail.this, MediaManager.getVoiceCommentDirectory(mContext));
            }
            // An empty path is passed when the item has no comment.
            String path = feeds.getKotaComment() == null ? "" : feeds.getKotaComment().getAttachPath();
            playerHelper.play(pos,path);


        }
    };

    @Override
    public void onClick(View v) {
        DatemovieFeeds feeds   = (DatemovieFeeds) v.getTag(R.id.first);
        switch (v.getId()){
            case com.brivezo.android.R.id.iv_avatar:// 用户头像
                // 点击用户头像，进入用户的个人主页
                UserDetail userDetail = new UserDetail();
                // Only the sharer's uid and nickname are filled in before opening that user's
                // homepage.
                userDetail.setUid(feeds.getShareId());
                userDetail.setNickname(feeds.getShareNickname());
                ActivityCtrl.gotoOtherHomepager(mContext,userDetail);
                break ;
            case com.brivezo.android.R.id.lay_action:// 申请约电影
                int pos =(int) v.getTag(R.id.second);
                // Acting on one's own post only shows a toast, and this check runs before the
                // login check.
                if(UserManager.getUid().equals(feeds.getShareId())){
                    ToastUtil.showShort(mContext,"不能对自己进行操作！");
                    return;
                }
                // The invite dialog opens only when checkLogin returns true.
                if(UserManager.checkLogin(mContext)){
                    showInviteDialog(feeds, pos);
                }
                break ;
            case com.brivezo.android.R.id.lay_favor:// 喜欢动态
                final int position =(int) v.getTag(R.id.second);
                // An isLove value of 1 means the current user already liked the item, so no
                // request is sent and only a toast is shown.
                boolean isLoved = getItem(position).getIsLove() == 1;
                if(isLoved){
                        ToastUtil.showShort(mContext,"您已经操作成功");
                }else{
                    // The progress indicator is dismissed in both the success and failure
                    // callbacks.
                    Progress.showProgress(mContext);
                    CollectionQuery.addLike(mContext, "2", feeds.getKotaId(), feeds.getShareId(), new Callback<Void>() {
                        @Override
                        public void onSuccess(Void resp, HttpResponse response) {
                            // 添加喜欢的动画
                            AnimationSet animationSet = AnimCreator.createLikeAnimation();
                            // The heart view is searched inside the clicked favor layout, so the
                            // animation plays on that row only.
                            v.findViewById(com.brivezo.android.R.id.view_heart).startAnimation(animationSet);
                            // The count is raised by one and isLove set to 1 locally, so the
                            // rebind shows the new count and a second tap takes the already-liked
                            // path without a new request.
                            getItem(position).setLoveNum(getItem(position).getLoveNum() + 1);
                            getItem(position).setIsLove(1);
                            notifyDataSetChanged();
                            Progress.dismissProgress();
                        }

                        @Override
                        public void onFailure(int errorType, String msg, HttpResponse response) {
                            ToastUtil.showShort(mContext,msg);
                            Progress.dismissProgress();
                        }
                    });
                }
                break ;
        }


    }

    /**
     * 显示约电影邀请对话框，邀请成功后标记为已申请
     */
    private void showInviteDialog(DatemovieFeeds feeds,final int position){
        // After a successful invite the item's status becomes 1, and the rebind moves its button
        // to the applied or expired state.
        DatemovieInviteDialog dialog = new DatemovieInviteDialog(mContext,feeds);
        dialog.setIOnInviteDatemovieListener(new DatemovieInviteDialog.IOnInviteDatemovieListener() {
            @Override
            public void onInviteSuccess() {
                getItem(position).setStatus(1);
                notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    

    /**
     * 创建ViewHolder
     */
    private ViewHolder createViewHolder(View convertView) {
        // Looks up each child view once per inflated row, so later binds of a reused row need no
        // findViewById calls.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (ImageView) convertView.findViewById(com.brivezo.android.R.id.iv_avatar);
        viewHolder.userName = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_user_name);
        viewHolder.userName.setMaxWidth(userNameMaxWidth);
        viewHolder.cinemaName = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_cinema_name);
        viewHolder.planInfo = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_plan_info);
        viewHolder.actionText = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_action);
        viewHolder.createTime = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_create_time);
        viewHolder.favorCount = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_favor_count);
        viewHolder.actionLayout = (FlatLinearLayout) convertView.findViewById(com.brivezo.android.R.id.lay_action);
        viewHolder.actionBackground = convertView.findViewById(com.brivezo.android.R.id.view_action);
        viewHolder.favorLayout = convertView.findViewById(com.brivezo.android.R.id.lay_favor);
        viewHolder.contentText = (TextView) convertView.findViewById(com.brivezo.android.R.id.tv_content);
        viewHolder.voiceLayout = (VoiceLayout) convertView.findViewById(com.brivezo.android.R.id.lay_voice);
        viewHolder.distanceLayout = (DistanceLayout) convertView.findViewById(com.brivezo.android.R.id.lay_distance);
        viewHolder.userName.setMaxWidth(userNameMaxWidth);
        return viewHolder;
    }

    /**
     * Holds a row's child views; one instance is stored as each inflated row's tag and reused with
     * it.
     */
    static class ViewHolder{
        private ImageView avatar;
        private TextView userName;
        private TextView cinemaName;
        private TextView planInfo;
        private TextView actionText;
        private TextView createTime;
        private TextView favorCount;
        private FlatLinearLayout actionLayout;
        private View actionBackground;
        private View favorLayout;

        private VoiceLayout voiceLayout;
        private TextView contentText;
        private DistanceLayout distanceLayout;

        private ViewHolder() {}
    }
}
