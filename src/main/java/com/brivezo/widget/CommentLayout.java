/*
 * Shows one comment as a row whose header changes with where it appears. The constructor reads
 * dimensions and a styled shade colour, then initViews inflates the layout and caches its
 * children. bindComment chooses which name views appear from the CommentBelongType, builds the
 * action line through bindActionText, then fills the score and either text or voice. The bound
 * comment is kept as a tag so that onClick can open its author's homepage. The voice state setters
 * only forward to the inner voice view.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.model.helper.CommentBelongType;
import com.brivezo.model.helper.CommentType;
import com.brivezo.model.user.UserDetail;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.dispatcher.DispatchPressStateRLayout;

public class CommentLayout extends DispatchPressStateRLayout implements View.OnClickListener {
	private final int maxNameWidth;
	
	private CircleImageView avatarView;
	private TextView userNameView;
	private TextView createTimeView;
	private LinearLayout scoreLayout;
	private StarView starView;
	private TextView scoreText;
	private VoiceLayout voiceLayout;
	private TextView contentView;
	
	private TextView actionView;
	private TextView targetNameView;
	
	private final ImageSize avatarSize;
	/**
	 * When false, avatar taps are ignored; it is read on every tap.
	 */
	private boolean avatarClickable = true;
	
	private Context context;
	
	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must be set before getDimenPixels is called, since that helper reads it.
		this.context = context;
		// Screen width less one fixed dimension, fixed at construction. It must be set before
		// initViews() applies it to the name view.
		this.maxNameWidth = Configurators.getScreenWidth(context) 
				- getDimenPixels(R.dimen.dp270);
		
		int size = getDimenPixels(com.brivezo.android.R.dimen.default_avatar_size);
		avatarSize = new ImageSize(size, size);

		//获取自定义属性
		final TypedArray ta = context.obtainStyledAttributes(attrs, com.brivezo.android.R.styleable.CommentLayout,
				0, 0);
		// Index 0 of the CommentLayout styleable; null when not given, in which case initViews
		// keeps the avatar's default shade. It is read before initViews so the value is ready
		// there.
		shadeColor = ta.getColorStateList(0);
		ta.recycle();

		initViews();
	}
	
	public void setAvatarClickable(boolean avatarClickable) {
		this.avatarClickable = avatarClickable;
	}
	
	public CommentLayout(Context context) {
		this(context, null);
	}
	
	private int getDimenPixels(int resId) {
		return ResourceUtil.dimen2px(context, resId);
	}
	
	private ColorStateList shadeColor; 
	private void initViews() {
		// The layout is attached to this view, so the returned root is this layout and the lookups
		// search its children.
		View contentView = View.inflate(context, com.brivezo.android.R.layout.layout_comment, this);
		userNameView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_user_name);
		userNameView.setMaxWidth(maxNameWidth);
		actionView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_user_action);
		createTimeView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_create_time);
		avatarView = (CircleImageView) contentView.findViewById(com.brivezo.android.R.id.iv_avatar);
		avatarView.setOnClickListener(this);
		if (shadeColor != null) {
			avatarView.setShadeColor(shadeColor);
		}
		
		targetNameView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_target_name);
		// Starts hidden; bindComment shows it only in the CommentManager case.
		targetNameView.setVisibility(View.GONE);
		
		scoreLayout = (LinearLayout) contentView.findViewById(com.brivezo.android.R.id.lay_score);
		starView = (StarView) contentView.findViewById(com.brivezo.android.R.id.score_view);
		scoreText = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_score);
		voiceLayout = (VoiceLayout) contentView.findViewById(com.brivezo.android.R.id.lay_voice);
		this.contentView = (TextView) contentView.findViewById(com.brivezo.android.R.id.tv_comment);
	}
	
	/**
	 * type and belong decide only the name views and the action line; score and content are filled
	 * the same way for every context.
	 */
	public void bindComment(Comment comment, CommentType type, CommentBelongType belong) {
		ImageLoader.getInstance().displayImage(comment.getUserAvatar(), avatarView, avatarSize);
			
		createTimeView.setText(comment.getCreateTimeDisplay());
		
		// Normal shows only the author and CommentManager also shows the target. OtherHomepager
		// hides both names, and the action line names the target instead. Any other belong value
		// leaves both visibilities as the last bind set them.
		if (belong == CommentBelongType.Normal) {
			userNameView.setVisibility(View.VISIBLE);
			targetNameView.setVisibility(View.GONE);
			userNameView.setText(comment.getUserName());
		}else if (belong == CommentBelongType.CommentManager) {//评论的管理界面
			userNameView.setVisibility(View.VISIBLE);
			targetNameView.setVisibility(View.VISIBLE);
			userNameView.setText(comment.getUserName());
			String targetName = comment.getTargetName();
			// Only movie targets are wrapped in 《》; here the name is not shortened, unlike in
			// bindActionText.
			if (type == CommentType.MovieComment) {
				targetName = "《" + targetName + "》";
			}
			targetNameView.setText(targetName);
		}else if (belong == CommentBelongType.OtherHomepager) {
			userNameView.setVisibility(View.GONE);
			targetNameView.setVisibility(View.GONE);
		}
		bindActionText(comment, type, belong);
		
		double score = comment.getPoint();
		// Zero or negative scores hide the score row; the stars are set only when it is visible.
		if (score > 0) {
			String formatScore = NumberUtil.formatDouble(score, "0.0");

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(formatScore);

			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75F);
			// For "3.5" the dot is at index 1, so the span covers index 2 to 3 and the "5" is
			// drawn at 75%. Text without a dot gives start 0 and shrinks all of it.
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
		
		// A type other than "1" or "2" keeps the text and voice visibility from the previous bind.
		if ("1".equals(comment.getCommentType())) {
			voiceLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			
			contentView.setText(comment.getContent());
		}else if ("2".equals(comment.getCommentType())) {
			voiceLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			
			Voice voice = new Voice();
			voice.length = ""+comment.getAttachLength();
			voice.path = comment.getAttachPath();
			voiceLayout.bindVoice(voice);
		}
		// onClick depends on this tag, so an avatar tap is only handled correctly after a bind.
		this.setTag(R.id.first, comment);
	}
	
	/**
	 * Writes actionView. On another user's homepage it builds "对" + target + "发表了评论" with the
	 * target coloured; elsewhere the text depends only on the comment type, and any other type
	 * keeps the previous text.
	 */
	private void bindActionText(Comment comment, CommentType type, CommentBelongType belong) {
		if (belong == CommentBelongType.OtherHomepager) {//对xxx 评论, xxx 为蓝色
			String targetName = comment.getTargetName();
			if (!TextUtils.isEmpty(targetName)) {
				// Movie titles keep 6 characters and other targets 8. A longer name keeps maxLen -
				// 1 characters plus "...", so a 10-character non-movie name becomes its first 7
				// characters and "...", 10 in all.
				int maxLen = type == CommentType.MovieComment ? 6 : 8;
				if (targetName.length() > maxLen) {
					targetName = targetName.substring(0, maxLen - 1) + "...";
				}
				// Brackets are added after shortening, so they are never cut off.
				if (type == CommentType.MovieComment) {//电影
					targetName = "《" + targetName + "》";
				}
			}
			
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			int fStart = -1;
			int fEnd = -1;
			// "对" sits at index 0, so the target runs from 1 to 1 + its length; for "《ABC》" that
			// is 1 to 6.
			if (!TextUtils.isEmpty(targetName)) {
				fStart = 1;
				fEnd = fStart + targetName.length();
				ssb.append("对");
				ssb.append(targetName);
			}
			ssb.append("发表了评论");
			
			// With an empty or null target both stay -1, no span is set and the line is only
			// "发表了评论".
			if (fStart > 0 && fEnd > 0) {
				ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 45, 109, 161));
				ssb.setSpan(foregroundColorSpan, 
						fStart, fEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			actionView.setText(ssb);
		}else if ("1".equals(comment.getCommentType())) {
			actionView.setText("发表了评论");
		}else if ("2".equals(comment.getCommentType())) {
			actionView.setText("发表了语音评论");
		}
	}
	
	public VoiceLayout getVoiceLayout() {
		return voiceLayout;
	}
	public void setDownloadingState(){
		voiceLayout.setDownloadingState();
	}
	public void setPlayingState(){
		// Download-complete is set before playing, in that order.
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
				// Only the id and nickname of the bound comment are passed on to open the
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
