/*
 * Custom view that shows one comment: avatar, name, an optional target name, an action line, the
 * time, a star score, and either a text body or a voice player. The constructor reads the avatar
 * border colours from the XML attributes before init inflates the layout, because init applies
 * them. bindComment is the entry point for each item. It fills every part from a Comment according
 * to where the list is shown and whether the comment is about a movie. It also stores the comment
 * as the view's tag for the avatar click handler. The voice-state methods pass straight through to
 * the inner VoiceLayout, so an adapter can drive how playback looks.
 */
package com.brivezo.ui.sns.commentDetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.StarView;

public class CommentLayout extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView tvUserName;
    private TextView tvUserAction;
    private TextView tvCreateTime;
    private CircleImageView ivAvatar;
    private TextView tvTargetName;
    private LinearLayout layScore;
    private StarView scoreView;
    private TextView tvScore;
    private VoiceLayout layVoice;
    private TextView tvComment;

    private final int maxUserNameWidth;
    /**
     * Square size for avatar image requests, with both sides equal to default_avatar_size
     * converted to px.
     */
    private final ImageSize avatarSize;

    private ColorStateList avatarShadeColors;
    private boolean avatarClickable = true;

    public CommentLayout(Context context){
        this(context, null);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        // Depends on the screen width, so it is computed once per view here and applied to the
        // name in init through setMaxWidth.
        maxUserNameWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp270);

        int avatarSize = dimen2px(com.brivezo.android.R.dimen.default_avatar_size);
        this.avatarSize = new ImageSize(avatarSize, avatarSize);

        final TypedArray a = context.obtainStyledAttributes(attrs, com.brivezo.android.R.styleable.CommentLayout, 0, 0);
        // Index 0 is the first attribute of the CommentLayout styleable. The value is null when
        // the attribute is unset, and init then leaves the avatar's shade unchanged.
        avatarShadeColors = a.getColorStateList(0);
        a.recycle();

        // Must run after avatarShadeColors is read, because init applies those colours to the
        // avatar.
        init();
    }

    private int dimen2px(int resId){
        return ResourceUtil.dimen2px(mContext, resId);
    }

    private void init(){
        View view = View.inflate(mContext, com.brivezo.android.R.layout.widget_comment_layout, this);

        tvUserName = (TextView) view.findViewById(com.brivezo.android.R.id.tv_user_name);
        tvUserName.setMaxWidth(maxUserNameWidth);

        tvUserAction = (TextView) view.findViewById(com.brivezo.android.R.id.tv_user_action);

        tvCreateTime = (TextView) view.findViewById(com.brivezo.android.R.id.tv_create_time);

        ivAvatar = (CircleImageView) view.findViewById(com.brivezo.android.R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        // 设置头像边框颜色
        if (avatarShadeColors != null) {
            ivAvatar.setShadeColor(avatarShadeColors);
        }

        tvTargetName = (TextView) view.findViewById(com.brivezo.android.R.id.tv_target_name);

        layScore = (LinearLayout) view.findViewById(com.brivezo.android.R.id.lay_score);
        scoreView = (StarView) view.findViewById(com.brivezo.android.R.id.score_view);
        tvScore = (TextView) view.findViewById(com.brivezo.android.R.id.tv_score);

        layVoice = (VoiceLayout) view.findViewById(com.brivezo.android.R.id.lay_voice);

        tvComment = (TextView) view.findViewById(com.brivezo.android.R.id.tv_comment);

        tvTargetName.setVisibility(GONE);
    }

    public void bindComment(final Comment comment, CommentType movieType, CommentBelongType type){
        ImageLoader.getInstance().displayImage(comment.getUserAvatar(), ivAvatar, avatarSize);
        tvCreateTime.setText(comment.getCreateTimeDisplay());

        // Normal shows only the user name. CommentManager shows the name and the target, with
        // movie titles wrapped in 《》. OtherHomepager hides both and moves the target into the
        // action line. Any other type leaves the visibility from an earlier bind on a reused view.
        if(type == CommentBelongType.Normal){
            tvUserName.setVisibility(VISIBLE);
            tvTargetName.setVisibility(GONE);
            tvUserName.setText(comment.getUserName());
        }else if(type == CommentBelongType.CommentManager){
            tvUserName.setVisibility(VISIBLE);
            tvTargetName.setVisibility(VISIBLE);
            tvUserName.setText(comment.getUserName());

            String targetName = comment.getTargetName();
            if(movieType == CommentType.MovieComment){
                targetName = "《" + targetName + "》";
            }
            tvTargetName.setText(targetName);
        }else if(type == CommentBelongType.OtherHomepager){
            tvUserName.setVisibility(GONE);
            tvTargetName.setVisibility(GONE);
        }

        renderUserAction(comment, movieType, type);

        // The score row appears only for a positive point; a point of 0 or less hides the stars
        // and the number.
        double point = comment.getPoint();
        if (point > 0) {
            String pointDisplay = "";
            try {
                pointDisplay = NumberUtil.formatDouble(point, "0.0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(pointDisplay);
            RelativeSizeSpan span = new RelativeSizeSpan(0.75f);
            // Shrinks the digits after the decimal point to 75%, e.g. for "8.5" the span covers
            // index 2 to 3, so only "5" is smaller.
            ssb.setSpan(span, pointDisplay.indexOf(".") + 1, pointDisplay.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvScore.setText(ssb);
            layScore.setVisibility(VISIBLE);
            scoreView.setScore(point);
        } else {
            layScore.setVisibility(GONE);
        }

        // Type "1" is a text comment and "2" a voice comment. Any other value leaves both views as
        // an earlier bind set them.
        if ("1".equals(comment.getCommentType())) {
            layVoice.setVisibility(GONE);
            tvComment.setVisibility(VISIBLE);
            tvComment.setText(comment.getContent());
        } else if ("2".equals(comment.getCommentType())) {
            layVoice.setVisibility(VISIBLE);
            tvComment.setVisibility(GONE);
            Voice voice = new Voice();
            // Voice stores its length as a string, so the numeric attach length is converted by
            // concatenation.
            voice.length = "" + comment.getAttachLength();
            voice.path = comment.getAttachPath();
            layVoice.bindVoice(voice);
        }

        // onClick reads this tag back to find the comment behind the avatar.
        setTag(R.id.first, comment);
    }

    private void renderUserAction(Comment comment, CommentType movieType, CommentBelongType whereCommentFrom){
        if(whereCommentFrom == CommentBelongType.OtherHomepager){
            String targetName = comment.getTargetName();
            if(!TextUtils.isEmpty(targetName)){
                // Long targets are cut to maxLength - 1 characters plus "...", with 6 as the limit
                // for movies and 8 otherwise. For example, a 10-character movie title keeps 5
                // characters and then gets wrapped in 《》.
                int maxLength = movieType == CommentType.MovieComment ? 6 : 8;
                if(targetName.length() > maxLength){
                    targetName = targetName.substring(0, maxLength - 1) + "...";
                }

                if(movieType == CommentType.MovieComment){
                    targetName = "《" + targetName + "》";
                }
            }

            final int color = Color.argb(255, 45, 109, 161);
            int start = -1;
            int end = -1;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if(!TextUtils.isEmpty(targetName)){
                // The span starts at 1 to skip the one-character "对" prefix and ends after the
                // target. For example, the 9-character "《12345...》" colours indexes 1 to 10.
                start = 1;
                end = start + targetName.length();
                ssb.append("对").append(targetName);
            }
            ssb.append("发表了评论");

            // Without a target, the sentence is only the action text and no colour is applied.
            if(start > 0 && end > 0){
                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvUserAction.setText(ssb);
        }else{
            // Outside OtherHomepager, the action text depends only on the comment type; an unknown
            // type leaves the previous text in place.
            if ("1".equals(comment.getCommentType())) {
                tvUserAction.setText("发表了评论");
            } else if ("2".equals(comment.getCommentType())) {
                tvUserAction.setText("发表了语音评论");
            }
        }
    }

    public VoiceLayout getVoiceLayout(){
        return layVoice;
    }

    public void setDownloadingState(){
        layVoice.setDownloadingState();
    }

    public void setPlayingState(){
        // Playing is entered through the download-complete state, set first and in that order.
        layVoice.setDownloadCompleteState();
        layVoice.setPlayingState();
    }

    public void setDownloadCompleteState(){
        layVoice.setDownloadCompleteState();
    }

    public void setInitialState(){
        layVoice.setInitialState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.brivezo.android.R.id.iv_avatar:
                if(avatarClickable){
                    // Relies on bindComment having run first, because the comment comes from the
                    // tag it sets.
                    Comment c = (Comment) getTag(R.id.first);
                    String id = c.getUserId();
                    UserDetail data = new UserDetail();
                    data.setUid(id);
                    data.setNickname(c.getUserName());
                }
                break;
        }
    }
}
