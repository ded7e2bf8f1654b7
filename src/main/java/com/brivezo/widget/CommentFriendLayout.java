/*
 * Shows one friend's comment as a row: avatar, a mark picked from the sex field, name, time, an
 * optional star score, and either text or a voice clip. The constructor first reads the dimensions
 * and the styled shade colour, then initViews inflates the row and caches its children.
 * bindComment fills those children from a Comment and stores the comment as a tag, which onClick
 * reads back to open the author's homepage. The voice state setters only forward to the inner
 * voice view, so playback is driven from outside.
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
import android.widget.ImageView;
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

public class CommentFriendLayout extends DispatchPressStateRLayout implements View.OnClickListener {
	private final int maxNameWidth;
	
	private ImageView markView;
	private View infoLayout;
	private View dividerView;
	private CircleImageView avatarView;
	private TextView userNameView;
	private TextView createTimeView;
	private LinearLayout scoreLayout;
	private StarView starView;
	private TextView scoreText;
	private VoiceLayout voiceLayout;
	private TextView contentView;
	
	private final ImageSize avatarSize;
	/**
	 * When false, avatar taps do nothing; onClick reads it on each tap, so it can change at any
	 * time.
	 */
	private boolean avatarClickable = true;
	
	private Context context;
	
	public CommentFriendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must be assigned first, because getDimenPixels reads this field and the width and avatar
		// size below depend on it.
		this.context = context;
		// Screen width less four fixed dimensions, computed once here. It is not recomputed if the
		// width changes later. It must be set before initViews(), which applies it as the
		// name's max width.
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
		// Index 0 of the CommentLayout styleable; it stays null when the attribute is absent, and
		// initViews then leaves the avatar's shade alone. It must be read before initViews runs.
		shadeColor = ta.getColorStateList(0);
		ta.recycle();

		initViews();
	}
	
	public void setAvatarClickable(boolean avatarClickable) {
		this.avatarClickable = avatarClickable;
	}
	
	public CommentFriendLayout(Context context) {
		this(context, null);
	}
	
	private int getDimenPixels(int resId) {
		return ResourceUtil.dimen2px(context, resId);
	}
	
	private ColorStateList shadeColor; 
	private void initViews() {
		// With this view as root the layout is attached to it, so the returned view is this layout
		// and the lookups below search its new children.
		View contentView = View.inflate(context, com.brivezo.android.R.layout.layout_comment_friend, this);
		markView = (ImageView) contentView.findViewById(com.brivezo.android.R.id.iv_mark);
		infoLayout = contentView.findViewById(com.brivezo.android.R.id.lay_info);
		dividerView = contentView.findViewById(com.brivezo.android.R.id.view_divider1);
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
	 * Each branch sets visibility both ways so a reused row shows nothing stale, but a comment
	 * type other than "1" or "2" leaves text, voice, background and padding as the previous bind
	 * left them.
	 */
	public void bindComment(Comment comment) {
		ImageLoader.getInstance().displayImage(comment.getUserAvatar(), avatarView, avatarSize);
			
		// A parsed value of 0 shows comment_nv; any other value shows comment_nan.
		int sex = NumberUtil.parseInt(comment.getSex());
		if(sex == 0){
			markView.setImageResource(com.brivezo.android.R.drawable.comment_nv);
		}else{
			markView.setImageResource(com.brivezo.android.R.drawable.comment_nan);
		}
		
		createTimeView.setText(comment.getCreateTimeDisplay());
		userNameView.setText(comment.getUserName());
		
		double score = comment.getPoint();
		// A score of 0 or less hides the whole score row, and starView is only updated when the
		// row is shown.
		if (score > 0) {
			String formatScore = NumberUtil.formatDouble(score, "0.0");

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(formatScore);

			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75F);
			// The span covers everything after the decimal point. For "4.5" the dot is at 1, so
			// characters 2 to 3 (the "5") shrink to 75%. Without a dot, indexOf gives -1, start
			// becomes 0 and the whole text shrinks.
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
		// Reset on every bind; only a text comment that has a score turns it back on below.
		dividerView.setVisibility(View.GONE);
		
		// These are read back so that the branches below replace only the left padding.
		int paddingRight = infoLayout.getPaddingRight();
		int paddingTop = infoLayout.getPaddingTop();
		int paddingBottom = infoLayout.getPaddingBottom();
		
		if ("1".equals(comment.getCommentType())) {
			voiceLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			
			contentView.setText(comment.getContent());
			infoLayout.setBackgroundResource(com.brivezo.android.R.drawable.comment_bg);
			// setPadding takes raw pixels, so the 18 here is not scaled by density, unlike the dp
			// part of the name indent below.
			infoLayout.setPadding(18, paddingTop, paddingRight, paddingBottom);
			if (score > 0) {
				dividerView.setVisibility(View.VISIBLE);
			}
			// Indent is 10dp in pixels plus 18 px; if 10dp converts to 30 px, the name starts 48
			// px in.
			userNameView.setPadding(ResourceUtil.dp2px(context, 10.0F) + 18, 0, 0, 0);
		}else if ("2".equals(comment.getCommentType())) {
			voiceLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			
			Voice voice = new Voice();
			voice.length = ""+comment.getAttachLength();
			voice.path = comment.getAttachPath();
			voiceLayout.bindVoice(voice);
			infoLayout.setBackgroundResource(com.brivezo.android.R.color.transparent);
			infoLayout.setPadding(0, paddingTop, paddingRight, paddingBottom);
			userNameView.setPadding(18, 0, 0, 0);
		}
		// onClick reads this tag back, so an avatar tap relies on bindComment having run.
		this.setTag(R.id.first, comment);
	}
	
	public VoiceLayout getVoiceLayout() {
		return voiceLayout;
	}
	public void setDownloadingState(){
		voiceLayout.setDownloadingState();
	}
	public void setPlayingState(){
		// Marks the download complete before switching to playing, in that order.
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
				// Only the id and nickname from the bound comment go into the UserDetail that
				// opens the homepage.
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
