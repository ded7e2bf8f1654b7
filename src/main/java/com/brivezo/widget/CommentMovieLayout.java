/*
 * Shows a movie comment as a row with avatar, name, time, an optional star score, and either text
 * or a voice clip. The constructor computes the name width and reads a styled shade colour, then
 * initViews inflates the layout and caches its children. bindComment fills them from a Comment and
 * keeps it as a tag, which onClick uses to open the author's homepage. The voice state setters
 * forward to the inner voice view.
 */
package com.brivezo.widget;

import com.brivezo.ui.im.VoiceLayout;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.dispatcher.DispatchPressStateRLayout;

public class CommentMovieLayout extends DispatchPressStateRLayout implements View.OnClickListener {
	private final int maxNameWidth;
	
	private CircleImageView avatarView;
	private TextView userNameView;
	private TextView createTimeView;
	private LinearLayout scoreLayout;
	private StarView starView;
	private TextView scoreText;
	private VoiceLayout voiceLayout;
	private TextView contentView;
	
	private final ImageSize avatarSize;
	private boolean avatarClickable = true;
	
	private Context context;
	
	public CommentMovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Assigned before any getDimenPixels call, which reads it.
		this.context = context;
		// Screen width less four fixed dimensions, computed once. It must be set before
		// initViews() applies it.
		this.maxNameWidth = Configurators.getScreenWidth(context) 
				- getDimenPixels(R.dimen.dp48)
				- getDimenPixels(R.dimen.dp50)
				- getDimenPixels(R.dimen.dp64)
				- getDimenPixels(R.dimen.dp110);
		
		int size = getDimenPixels(com.brivezo.android.R.dimen.default_avatar_size);
		avatarSize = new ImageSize(size, size);

		//获取自定义属性
		final TypedArray ta = context.obtainStyledAttributes(attrs, com.brivezo.android.R.styleable.CommentLayout,
				0, 0);
		// Null when the attribute is not set; initViews applies the shade only when it is present,
		// so this must come before initViews.
		shadeColor = ta.getColorStateList(0);
		ta.recycle();

		initViews();
	}
	
	public void setAvatarClickable(boolean avatarClickable) {
		this.avatarClickable = avatarClickable;
	}
	
	public CommentMovieLayout(Context context) {
		this(context, null);
	}
	
	private int getDimenPixels(int resId) {
		return ResourceUtil.dimen2px(context, resId);
	}
	
	private ColorStateList shadeColor; 
	private void initViews() {
		// Attached to this view, so the lookups below run over the new children of this layout.
		View contentView = View.inflate(context, com.brivezo.android.R.layout.layout_comment_movie, this);
		userNameView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_user_name);
		userNameView.setMaxWidth(maxNameWidth);
		createTimeView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_create_time);
		avatarView = (CircleImageView) contentView.findViewById(com.brivezo.android.R.id.iv_avatar);
		avatarView.setOnClickListener(this);
		if (shadeColor != null) {
			avatarView.setShadeColor(shadeColor);
		}
		scoreLayout = (LinearLayout) contentView.findViewById(com.brivezo.android.R.id.lay_score);
		starView = (StarView) contentView.findViewById(com.brivezo.android.R.id.score_view);
		scoreText = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_score);
		voiceLayout = (VoiceLayout) contentView.findViewById(com.brivezo.android.R.id.lay_voice);
		this.contentView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_comment);
	}
	
	/**
	 * Meant to be called again on reuse; every branch sets visibility both ways, but a comment
	 * type other than "1" or "2" leaves the content views unchanged.
	 */
	public void bindComment(Comment comment) {
		ImageLoader.getInstance().displayImage(comment.getUserAvatar(), avatarView, avatarSize);
			
		createTimeView.setText(comment.getCreateTimeDisplay());
		userNameView.setText(comment.getUserName());
		
		double score = comment.getPoint();
		// A score of 0 or less hides the score row; otherwise text and stars are both set.
		if (score > 0) {
			String formatScore = NumberUtil.formatDouble(score, "0.0");

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(formatScore);

			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75F);
			// Only the digits after the dot shrink: for "4.5" the span is 2 to 3. With no dot,
			// start is 0 and the whole text shrinks to 75%.
			int start = formatScore.indexOf(".") + 1;
			ssb.setSpan(sizeSpan,
					start,
					formatScore.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			scoreText.setText(ssb);
			scoreLayout.setVisibility(View.VISIBLE);
			starView.setScore(score);
		}else {
			scoreLayout.setVisibility(View.GONE);
		}
		
		if ("1".equals(comment.getCommentType())) {
			voiceLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			
			contentView.setText(comment.getContent());
		}else if ("2".equals(comment.getCommentType())) {
			voiceLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			
			Voice voice = new Voice();
			// The length is passed as a string built from the attachment length.
			voice.length = ""+comment.getAttachLength();
			voice.path = comment.getAttachPath();
			voiceLayout.bindVoice(voice);
		}
		// Read back by onClick, so an avatar tap needs a prior bind.
		this.setTag(R.id.first, comment);
	}
	
	public VoiceLayout getVoiceLayout() {
		return voiceLayout;
	}
	public void setDownloadingState(){
		voiceLayout.setDownloadingState();
	}
	public void setPlayingState(){
		// Sets download-complete first, then playing.
		voiceLayout.setDownloadCompleteState();
		voiceLayout.setPlayingState();
	}
	public void setDownloadCompleteState(){
		voiceLayout.setDownloadCompleteState();
	}
	public void setInitialState(){
		voiceLayout.setInitialState();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.brivezo.android.R.id.iv_avatar:
			if (avatarClickable) {
				// A UserDetail with only the id and nickname is built from this tag to open the
				// homepage.
				Comment comment = (Comment) getTag(R.id.first);
				String uid = comment.getUserId();
				
				UserDetail detail = new UserDetail();
				detail.setUid(uid);
				detail.setNickname(comment.getUserName());
				
				ActivityCtrl.gotoOtherHomepager(context, detail);
			}
			break;
		default:
			break;
		}
	}

}
