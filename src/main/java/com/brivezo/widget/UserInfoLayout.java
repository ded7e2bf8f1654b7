/*
 * Shows an article author's avatar, shortened nickname, user-group tag and relation tip, with the
 * publish time, reply count and like count, in one horizontal row. The constructors inflate the
 * row and bind its views into Holder. bindData fills the row from a BbsArticle and keeps the
 * article, so that the avatar click can open a subscription detail page or a user home page for
 * its author.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.AuthorSubscribe;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.UserGroupHelper;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.flat.FlatTextView;

/**
 * 显示用户基本信息
 * 
 * 头像、昵称、发布时间、回复数、点赞数；
 * 
 */
public class UserInfoLayout extends LinearLayout {
	private Holder holder;
	private ImageSize avatarSize;

	/**
	 * Stays null until the first bindData call; the avatar click handler reads its author.
	 */
	private BbsArticle article;

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_avatar:
					if (article == null) {
						break;
					}
					Author author = article.getAuthor();
					if (author != null) {
						// An author whose group id equals 5 opens a subscription detail page, and
						// any other author opens a user home page; both pages get the id, name and
						// avatar copied from the author.
						if (author.getUserGroupId() == 5) {
							AuthorSubscribe authorSubscribe = new AuthorSubscribe();
							authorSubscribe.setUserId(author.getUserId());
							authorSubscribe.setHead(author.getHead());
							authorSubscribe.setTitle(author.getUserName());
							ActivityCtrl.gotoSubscribeDetail(getContext(), authorSubscribe);
						} else {
							UserDetail userDetail = new UserDetail();
							userDetail.setUserId(author.getUserId());
							userDetail.setNickname(author.getUserName());
							userDetail.setHeadimg(author.getHead());
							ActivityCtrl.gotoOtherHomepager(getContext(), userDetail);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	public UserInfoLayout(Context context) {
		super(context);
		initLayout(context);
	}

	public UserInfoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public UserInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The row is inflated into this view, so Holder has to be created afterwards to find its
		// views.
		inflate(context, R.layout.layout_user_info, this);
		holder = new Holder(this);

		int avatarSizePx = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp32);
		avatarSize = new ImageSize(avatarSizePx, avatarSizePx);
	}

	/**
	 * Non-static so it can use clickListener, which is set by a field initializer before the
	 * constructor body runs.
	 */
	class Holder {
		@Bind(R.id.iv_avatar)
		CircleImageView avatarView;
		@Bind(R.id.tv_nickname)
		TextView nicknameView;
		@Bind(R.id.tv_type)
		FlatTextView typeView;
		@Bind(R.id.tv_friend_tip)
		TextView friendTipView;
		@Bind(R.id.tv_replay_count)
		TextView replyCountView;
		@Bind(R.id.tv_support_count)
		TextView supportCountView;
		@Bind(R.id.tv_create_time)
		TextView createTimeView;

		Holder(View view) {
			ButterKnife.bind(this, view);
			avatarView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Keeps the first 7 characters and appends "..." to longer names, so "abcdefghij" becomes
	 * "abcdefg..."; it needs article and its author to be non-null.
	 */
	private String getNickName() {
		String nickname = article.getAuthor().getUserName();
		if (!TextUtil.isEmpty(nickname) && nickname.length() > 7) {
			return nickname.substring(0, 7) + "...";
		} else {
			return nickname;
		}
	}

	public void bindData(BbsArticle article) {
		// A null article leaves every view as it was.
		if (article != null) {
			this.article = article;

			Author author = article.getAuthor();
			// Without an author, the avatar, name, tag and tip keep the values of any earlier
			// bind, and only the time and counts change.
			if (null != author) {
				// 头像
				ImageLoader.getInstance().displayImage(author.getHead(), holder.avatarView, avatarSize);

				// 昵称：限制显示最大为7个字符，超出部分截去，确保不换行
				holder.nicknameView.setText(getNickName());

				// 用户类型
				String userGroup = author.getUserGroup();
				String rel=author.getRel();
				// An empty group hides the tag; otherwise the tag's text colour and stroke use the
				// colour that UserGroupHelper maps the group to.
				if (!TextUtils.isEmpty(userGroup)) {
					holder.typeView.setVisibility(View.VISIBLE);
					int color =  UserGroupHelper.getGroupColor(this.article
							.getAuthor().getUserGroup());
					holder.typeView.setStrokeColors(color, color);
					holder.typeView.setTextColor(color);
					holder.typeView.setText(userGroup);
				}else{
					holder.typeView.setVisibility(GONE);
				}

				// An empty relation sets the tip to empty text, so no earlier text remains.
				if(TextUtil.isEmpty(rel)){
					holder.friendTipView.setText("");
				}else {
					holder.friendTipView.setText(rel);
				}
			}

			holder.createTimeView.setText(article.getPublishTime());
			holder.replyCountView.setText(String.valueOf(article.getReplyNum()));

			holder.supportCountView.setText(String.valueOf(article.getUpNum()));
		}
	}
}
