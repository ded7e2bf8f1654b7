/*
 * A horizontal, vertically centred strip that shows an article author's avatar, nickname, group
 * badge and relation text, along with the article's publish time, reply count and like count. init
 * inflates the layout and builds a Holder that binds the child views and wires the avatar click.
 * bindData stores the article, which the click listener and getNickName then read. The avatar
 * loads at a fixed square size and is rounded by avatarLoadingListener, and tapping it opens a
 * subscription detail page only for authors whose group id is 5.
 */
package com.brivezo.ui.sns.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.UserGroupHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.CircleImageViews;
import com.brivezo.widget.flat.FlatTextView;

/**
 * 用户信息展示条
 * <p/>
 * 说明：横向布局
 */

public class UserInfoLayout extends LinearLayout {

    private Context mContext;
    /**
     * Square target size for avatar requests: the dp32 dimension converted to pixels, used for
     * both width and height.
     */
    private ImageSize imageSize;

    private BbsArticle article;
    /**
     * Created once in init after inflation and reused for every bindData call.
     */
    private Holder holder;

    public UserInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.widget_user_info_layout, this);
        // The Holder must be built after inflate, because its binding looks up child ids in this
        // layout.
        holder = new Holder(this);
        int size = ResourceUtil.dimen2px(getContext(),
                com.brivezo.core.R.dimen.dp32);
        imageSize = new ImageSize(size,size);
    }

    /**
     * Names longer than 7 characters are cut to 7 and get "..." appended; for example, a
     * 10-character name becomes its first 7 characters plus "...". Null, empty or short names come
     * back unchanged. Both article and its author must be non-null; bindData only calls this
     * inside its author check.
     */
    private String getNickName() {
        // 昵称超过7个字符时截断
        String nickName = article.getAuthor().getUserName();
        if (!TextUtil.isEmpty(nickName)) {
            return nickName.length() > 7 ? nickName.substring(0, 7) + "..." : nickName;
        }
        return nickName;
    }

    /**
     * A null article is ignored and the previous content and stored article remain. A null author
     * skips the avatar, name, badge and relation text, but the time and counts are still shown.
     */
    public void bindData(BbsArticle article) {
        if (article != null) {
            this.article = article;
            Author author = article.getAuthor();
            if (author != null) {
                ImageLoader.getInstance().loadImage(mContext, author.getHead(),
                        imageSize,
                        avatarLoadingListener);
                holder.tvNickname.setText(getNickName());

                String userGroup = author.getUserGroup();
                String rel = author.getRel();

                if (!TextUtils.isEmpty(userGroup)) {
                    holder.tvType.setVisibility(View.VISIBLE);
                    // The value from getGroupColor is used for both the badge stroke and its text
                    // colour, so the two always match.
                    int resId = UserGroupHelper.getGroupColor(article.getAuthor().getUserGroup());

                    holder.tvType.setStrokeColors(resId, resId);
                    holder.tvType.setTextColor(resId);
                    holder.tvType.setText(userGroup);
                } else {
                    holder.tvType.setVisibility(View.GONE);
                }
                if (TextUtil.isEmpty(rel)) {
                    // The relation text is cleared explicitly so a strip bound again does not keep
                    // an earlier author's relation.
                    holder.tvFriendTip.setText("");
                } else {
                    holder.tvFriendTip.setText(rel);
                }
            }
            holder.tvCreateTime.setText(article.getPublishTime());
            // The counts are converted with String.valueOf so that setText receives text rather
            // than an int.
            holder.tvReplayCount.setText(String.valueOf(article.getReplyNum()));
            holder.tvSupportCount.setText(String.valueOf(article.getUpNum()));
        }
    }

    /**
     * Inner (non-static) class, so its constructor can reach the outer mOnClickListener field.
     */
    class Holder {
        @BindView(R.id.iv_avatar)
        CircleImageViews ivAvatar;
        @BindView(R.id.tv_nickname)
        TextView tvNickname;
        @BindView(R.id.tv_type)
        FlatTextView tvType;
        @BindView(R.id.tv_friend_tip)
        TextView tvFriendTip;
        @BindView(R.id.tv_replay_count)
        TextView tvReplayCount;
        @BindView(R.id.tv_support_count)
        TextView tvSupportCount;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;

        Holder(View view) {
            ButterKnife.bind(this, view);

            // Instance fields are set before the constructor body runs init, so mOnClickListener
            // is already set when the Holder is built.
            ivAvatar.setOnClickListener(mOnClickListener);

        }
    }

    /**
     * Does nothing until bindData has stored an article, or when the author is null. Authors whose
     * group id is not 5 also do nothing.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (article == null) {
                return;
            }
            Author author = article.getAuthor();
            if (author != null) {
                // 如果为订阅号，进入订阅号页面
                if (author.getUserGroupId() == 5) {
                    // Only the user id, head and title are copied into the new AuthorSubscribe;
                    // the description is left unset for the detail page.
                    AuthorSubscribe subscribe = new AuthorSubscribe();
                    subscribe.setUserId(author.getUserId());
                    subscribe.setHead(author.getHead());
                    subscribe.setTitle(author.getUserName());

                    ActivityCtrl.gotoSubscribeDetail(getContext(), subscribe);
                }
            }
        }
    };

    /**
     * Same rounding as the subscribe header: a rounded default avatar on start and on failure, and
     * a loaded bitmap shown only if BitmapUtil.isEnable accepts it.
     */
    private ImageLoadingListener avatarLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadStarted(Drawable loadingDrawable) {
            super.onLoadStarted(loadingDrawable);

            Bitmap newBitmap = BitmapUtil.convertRoundedBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_avatar_default));
            holder.ivAvatar.setImageBitmap(newBitmap);
        }

        @Override
        public void onLoadCompleted(Uri imageUri, Bitmap image) {
            super.onLoadCompleted(imageUri, image);
            if (BitmapUtil.isEnable(image)) {
                Bitmap newBitmap = BitmapUtil.convertRoundedBitmap(image);
                holder.ivAvatar.setImageBitmap(newBitmap);
            }
        }

        @Override
        public void onLoadFailed(Drawable failDrawable) {
            super.onLoadFailed(failDrawable);

            Bitmap newBitmap = BitmapUtil.convertRoundedBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_avatar_default));
            holder.ivAvatar.setImageBitmap(newBitmap);
        }
    };

}
