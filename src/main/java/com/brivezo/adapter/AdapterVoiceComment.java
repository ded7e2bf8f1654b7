/*
 * Binds a list of voice comments into reusable row views and turns taps on those rows into
 * playback, expansion, voting, reporting and callback actions. getView inflates or reuses a row
 * and caches its children in a ViewHolder. It then fills in text, style and the selection bar, and
 * tags each clickable child with its position and/or Comment so the shared onClick can recover
 * them. Playback state comes from the inherited play and download indexes plus the playRefer flag,
 * which says whether a row's own comment or its referenced comment is playing; onClick changes
 * that state and each redraw reads it. Reports go through a lazily built dialog whose reason
 * buttons send the button label as the report content.
 */
package com.brivezo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.user.UserDetail;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Request;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;

public class AdapterVoiceComment extends AdapterVoicePlayer<Comment> implements
		OnClickListener {

	/**
	 * Created on the first report and reused afterwards; each showing replaces the comment it
	 * reports.
	 */
	private ReportDialog mReportDialog;

	/**
	 * Position of the row whose selection bar is visible, or -1 when none is; as a single index it
	 * allows at most one expanded row.
	 */
	private int expandIndex = -1;
	/**
	 * Base for serial numbers that count down from the top; while it is 0, the first bind fills it
	 * from getCount().
	 */
	private int totalCount;
	private IAdapterVoiceCommentListener mAdapterListener;
	/**
	 * True when the playing row is playing its referenced comment rather than its own comment;
	 * onPlayStopped clears it.
	 */
	private boolean playRefer;

	/**
	 * Four play-bar widths in pixels, converted from 100, 130, 160 and 190 dp, chosen by voice
	 * length in setupVoiceBarWidth.
	 */
	private int barWidth1, barWidth2, barWidth3, barWidth4;

	/**
	 * The dp values are converted once here because the pixel size depends on the context's
	 * display density.
	 */
	public AdapterVoiceComment(Context context) {
		super(context);
		barWidth1 = ResourceUtil.dp2px(mContext, 100);
		barWidth2 = ResourceUtil.dp2px(mContext, 130);
		barWidth3 = ResourceUtil.dp2px(mContext, 160);
		barWidth4 = ResourceUtil.dp2px(mContext, 190);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			int layoutId = R.layout.adapter_voice_comment;
			convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
			holder = initViewHolder(convertView);
			// The holder is stored under a resource-id key, which leaves the plain tag free.
			convertView.setTag(R.id.adapter_view_holder, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);

		// Tags and listeners are set on every bind, not only on inflation, because a reused row
		// must carry the position and Comment of its new item for onClick to read back.
		holder.rootView.setTag(R.id.first, position);
		holder.rootView.setTag(R.id.second, holder.selectionBarView);
		holder.rootView.setOnClickListener(this);
		Comment comment = getItem(position);

		setupCommentInfo(holder, comment, position);
		setupCommentStyle(holder, comment, position);
		setupSelectionBar(holder, comment, position);

		holder.ivAvatar.setTag(comment);
		holder.ivAvatar.setOnClickListener(this);

		holder.playButton.setTag(R.id.first, position);
		holder.playButton.setTag(R.id.second, comment);
		holder.playButton.setOnClickListener(this);

		holder.btnLike.setTag(comment);
		holder.btnLike.setOnClickListener(this);

		holder.btnDislike.setTag(comment);
		holder.btnDislike.setOnClickListener(this);

		holder.btnRepost.setTag(comment);
		holder.btnRepost.setOnClickListener(this);

		holder.btnReport.setTag(comment);
		holder.btnReport.setOnClickListener(this);

		holder.btnAction.setTag(comment);
		holder.btnAction.setOnClickListener(this);

		// The else branch matters for reused rows, which may still show the divider from position
		// 0.
		if (position == 0)
			holder.topDividerView.setVisibility(View.VISIBLE);
		else
			holder.topDividerView.setVisibility(View.GONE);
		return convertView;
	}

	private void setupCommentInfo(ViewHolder holder, Comment comment,
			int position) {
		if (totalCount == 0)
			totalCount = getCount();

		// Serial numbers count down: with totalCount 20, position 0 shows 20 and position 19 shows
		// 1.
		holder.tvSerialNum.setText(strings(R.string.voice_comment_serial,
				(totalCount - position) + ""));

		// A nameless commenter is labelled as a guest plus the user id, e.g. user id 42 gives 游客
		// (#42).
		if (TextUtil.isEmpty(comment.getUserName()))
			holder.tvUserName.setText("游客 (#" + comment.getUserId() + ")");
		else
			holder.tvUserName.setText(comment.getUserName());

		holder.tvLikeCount.setText(comment.getLikeNum() + "");
		holder.tvDislikeCount.setText(comment.getDislikeNum() + "");
		holder.tvVoiceLength.setText(strings(
				R.string.voice_comment_length, comment.getAttachLength() + ""));

		// Any priority above zero shows the hot marker.
		if (comment.getPriority() > 0)
			holder.ivHot.setVisibility(View.VISIBLE);
		else
			holder.ivHot.setVisibility(View.GONE);

		// Clearing the bitmap stops a reused row from keeping the previous item's avatar.
		if (TextUtil.isEmpty(comment.getUserAvatar()))
			holder.ivAvatar.setImageBitmap(null);
		else
			loadImage(holder.ivAvatar, comment.getUserAvatar());

		setupCreateTimeInfo(holder, comment);
	}

	/**
	 * Chooses the date prefix by age: the today string when the relative date is 0, month-day
	 * within the current year, otherwise full year-month-day; HH:mm is always appended.
	 */
	private void setupCreateTimeInfo(ViewHolder holder, Comment comment) {
		long createTime = comment.getCreateTimeLong();
		boolean curYear = TimeUtil.isCurrentYear(createTime);
		int dateRelative = TimeUtil.getDateRelativeNow(createTime);
		String dateStr, timeStr;

		if (dateRelative == 0)
			dateStr = string(R.string.txt_today);
		else if (curYear)
			dateStr = TimeUtil.formatTime(createTime, "MM-dd");
		else
			dateStr = TimeUtil.formatTime(createTime, "yyyy-MM-dd");

		timeStr = TimeUtil.formatTime(createTime, "HH:mm");
		holder.tvCreateTime.setText(dateStr + " " + timeStr);
	}

	private void setupCommentStyle(ViewHolder holder, Comment comment,
			int position) {
		int playBgResId;// 播放按钮的背景色
		int playResId;// 播放按钮的图片
		int playingAnimResId;// 正在播放时的动画效果图片

		// Original comments hide the reference block and use the yellow play resources; INVISIBLE
		// keeps its space in the layout. Other comments show the reference and use the green
		// resources.
		boolean isOriginal = ModelHelper.isOriginalComment(comment);
		if (isOriginal) {
			holder.layRefComment.setVisibility(View.INVISIBLE);
			playBgResId = R.drawable.voice_comment_background_yellow;
			playResId = R.drawable.voice_playing_yellow_1;
			playingAnimResId = R.drawable.anim_list_voice_playing_yellow;
		} else {
			holder.layRefComment.setVisibility(View.VISIBLE);
			setupRefComment(holder, comment.getRefer(), position);
			playBgResId = R.drawable.voice_comment_background_green;
			playResId = R.drawable.voice_playing_green_1;
			playingAnimResId = R.drawable.anim_list_voice_playing_green;
		}

		holder.playButton.setBackgroundResource(playBgResId);
		setupVoiceBarWidth(holder, comment);

		// 当前项正在播放, 并正在播放评论时才设置播放动画, 参考项不设置
		if (mPlayIndex == position && !playRefer) {
			// When the inherited download index also points at this row, the static image is shown
			// instead of the animation, and the progress bar below is made visible.
			if (mDownIndex == position)
				holder.ivPlay.setImageResource(playResId);
			else {
				Drawable d = mContext.getResources().getDrawable(
						playingAnimResId);
				// The animation starts only if the resource inflates to an AnimationDrawable.
				if (null != d && d instanceof AnimationDrawable) {
					AnimationDrawable drawable = ((AnimationDrawable) d);
					holder.ivPlay.setImageDrawable(drawable);
					drawable.start();
				}
			}
		} else {
			holder.ivPlay.setImageResource(playResId);
		}

		// 当前项的主评论正在加载
		if (mDownIndex == position && !playRefer)
			holder.progressBar.setVisibility(View.VISIBLE);
		else
			holder.progressBar.setVisibility(View.GONE);
	}

	private void setupSelectionBar(ViewHolder holder, Comment comment,
			int position) {
		// The action button shows delete for the current user's own comment and reply for anyone
		// else's; onClick repeats the same uid test to choose the action.
		if (expandIndex == position) {
			holder.selectionBarView.setVisibility(View.VISIBLE);
			if (UserManager.getUid().equals(comment.getUserId()))
				holder.btnAction
						.setBackgroundResource(R.drawable.ic_voice_comment_selectionbar_del);
			else
				holder.btnAction
						.setBackgroundResource(R.drawable.ic_voice_comment_selectionbar_saidto);
		} else
			holder.selectionBarView.setVisibility(View.GONE);
	}

	private void setupVoiceBarWidth(ViewHolder holder, Comment comment) {
		int barWidth;
		int length = comment.getAttachLength();
		// Lengths map to widths: up to 10 gives barWidth1, 11 to 15 gives barWidth2, 16 to 20
		// gives barWidth3, above 20 gives barWidth4. For example, length 12 picks 130 dp.
		if (length <= 10)
			barWidth = barWidth1;
		else if (length > 10 && length <= 15)
			barWidth = barWidth2;
		else if (length > 15 && length <= 20)
			barWidth = barWidth3;
		else
			barWidth = barWidth4;

		// Existing params are reused with only their width changed; when there are none, new 30 dp
		// high params place the bar below the user name and left-aligned with it.
		LayoutParams lp = (LayoutParams) holder.playButton.getLayoutParams();
		if (null == lp) {
			lp = new LayoutParams(barWidth, ResourceUtil.dp2px(mContext, 30));
			lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_user_name);
			lp.addRule(RelativeLayout.BELOW, R.id.tv_user_name);
		}
		lp.width = barWidth;
		holder.playButton.setLayoutParams(lp);
	}

	private void setupRefComment(ViewHolder holder, Comment referComment,
			int position) {
		if (TextUtil.isEmpty(referComment.getUserName()))
			holder.tvRefCommentName
					.setText("@ 游客 (#" + referComment.getUserId() + ")");
		else
			holder.tvRefCommentName.setText("@ "
					+ referComment.getUserName());

		// The block carries the row position together with the referenced Comment, so onClick
		// plays the referenced voice under this row's index.
		holder.layRefComment.setTag(R.id.first, position);
		holder.layRefComment.setTag(R.id.second, referComment);
		holder.layRefComment.setOnClickListener(this);

		// 如果当前项为播放状态, 并且正在播放参考评论时, 设置为播放状态
		if (mPlayIndex == position && playRefer)
			holder.refCommentPlayView
					.setBackgroundResource(R.drawable.voice_comment_ref_stop);
		else
			holder.refCommentPlayView
					.setBackgroundResource(R.drawable.voice_comment_ref_play);
	}

	/**
	 * Each child is looked up once per inflated row, so later binds skip findViewById.
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.rootView = convertView.findViewById(R.id.lay_root);
		holder.topDividerView = convertView.findViewById(R.id.view_divider_top);
		holder.tvCreateTime = (TextView) convertView
				.findViewById(R.id.tv_create_time);
		holder.tvSerialNum = (TextView) convertView
				.findViewById(R.id.tv_serial_num);
		holder.selectionBarView = convertView
				.findViewById(R.id.lay_selection_bar);

		holder.layRefComment = (LinearLayout) convertView
				.findViewById(R.id.lay_ref_commment);
		holder.tvRefCommentName = (TextView) convertView
				.findViewById(R.id.tv_ref_comment_name);
		holder.refCommentPlayView = convertView
				.findViewById(R.id.view_ref_comment_play);

		holder.playButton = (Button) convertView.findViewById(R.id.btn_play);
		holder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		holder.tvVoiceLength = (TextView) convertView
				.findViewById(R.id.tv_voice_length);
		holder.tvLikeCount = (TextView) convertView
				.findViewById(R.id.tv_like_count);
		holder.tvDislikeCount = (TextView) convertView
				.findViewById(R.id.tv_dislike_count);

		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
		holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
		holder.ivHot = (ImageView) convertView.findViewById(R.id.iv_hot);
		holder.progressBar = (ProgressBar) convertView
				.findViewById(R.id.progress_bar);

		holder.btnDislike = convertView.findViewById(R.id.btn_dislike);
		holder.btnLike = convertView.findViewById(R.id.btn_like);
		holder.btnRepost = convertView.findViewById(R.id.btn_repost);
		holder.btnReport = convertView.findViewById(R.id.btn_report);
		holder.btnAction = convertView.findViewById(R.id.btn_action);
		return holder;
	}

	/**
	 * Collapses any open selection bar and redraws all rows.
	 */
	public void resetExpandItem() {
		expandIndex = -1;
		this.notifyDataSetChanged();
	}

	@Override
	protected String getVoicePath(Comment item) {
		return item.getAttachPath();
	}

	@Override
	protected void onPlayStopped() {
		// Clearing the flag here means a later redraw does not treat the next main-comment
		// playback as reference playback.
		playRefer = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_root:
			// 当前条目展开/关闭
			int index = (Integer) v.getTag(R.id.first);
			// Tapping the expanded row collapses it; tapping any other row moves the expansion
			// there. Expanding the last row notifies the listener, e.g. index 9 with 10 items.
			if (expandIndex != index) {
				expandIndex = index;
				// 展开最后一项时通知监听器
				if (expandIndex == getCount() - 1 && mAdapterListener != null)
					mAdapterListener.onExpandLastItem(expandIndex);
			} else {
				expandIndex = -1;
			}
			this.notifyDataSetChanged();
			break;
		case R.id.iv_avatar:
			// Only a logged-in user can open a profile, and only for a commenter with a user name;
			// a nameless commenter produces a toast instead.
			if (UserManager.isLogin()) {
				Comment commentKota = (Comment) v.getTag();
				String userId = commentKota.getUserId();
				if (TextUtils.isEmpty(commentKota.getUserName())) {
					ToastUtil.showShort(mContext, "该用户尚未完善信息");
				} else {
					UserDetail userDetail = new UserDetail();
					userDetail.setUid(userId);
					ActivityCtrl.gotoOtherHomepager(mContext,userDetail);
				}
			}
			break;
		case R.id.btn_play:
			int positionPlay = (Integer) v.getTag(R.id.first);
			Comment commentPlay = (Comment) v.getTag(R.id.second);
			// 点按播放评论
			if (mPlayIndex == positionPlay) {
				if (playRefer) {
					playRefer = false;
					stopPlay();
					playVoice(positionPlay, commentPlay);
				} else {
					playRefer = false;
					stopPlay();
				}
			} else {
				playRefer = false;
				playVoice(positionPlay, commentPlay);
			}
			break;
		case R.id.lay_ref_commment:
			// 点按播放参考评论
			int refPosition = (Integer) v.getTag(R.id.first);
			Comment refComment = (Comment) v.getTag(R.id.second);
			// Mirrors the main button: it stops a playing reference, switches from the main
			// comment to the reference, or starts the reference on another row.
			if (mPlayIndex == refPosition) {
				if (playRefer) {
					playRefer = false;
					stopPlay();
				} else {
					playRefer = true;
					stopPlay();
					playVoice(refPosition, refComment);
				}
			} else {
				playRefer = true;
				playVoice(refPosition, refComment);
			}
			break;
		case R.id.btn_dislike:
			Comment commentDislike = (Comment) v.getTag();
			String uidDislike = commentDislike.getUserId();
			// Voting needs a login and is refused with a toast on one's own comment; otherwise the
			// listener applies it. Taps while logged out do nothing.
			if (UserManager.isLogin()) {
				if (uidDislike.equals(UserManager.getUid())) {
					ToastUtil.showShort(mContext,
							R.string.msg_cannot_operate_to_self);
				} else if (mAdapterListener != null)
					this.mAdapterListener.onPerformDislike(commentDislike);
			}
			break;
		case R.id.btn_like:
			Comment commentLike = (Comment) v.getTag();
			String uidLike = commentLike.getUserId();
			// Same login and self checks as dislike.
			if (UserManager.isLogin()) {
				if (uidLike.equals(UserManager.getUid())) {
					ToastUtil.showShort(mContext,
							R.string.msg_cannot_operate_to_self);
				} else if (mAdapterListener != null)
					this.mAdapterListener.onPerformLike(commentLike);
			}
			break;
		case R.id.btn_repost:
			Comment commentShare = (Comment) v.getTag();
			// Sharing has no login check and goes straight to the listener.
			if (mAdapterListener != null)
				this.mAdapterListener.onShare2Weibo(commentShare);
			break;
		case R.id.btn_report:
			Comment commentReport = (Comment) v.getTag();
			String uidReport = commentReport.getUserId();
			// Reporting uses the same login and self checks, then opens the reason dialog.
			if (UserManager.isLogin()) {
				if (uidReport.equals(UserManager.getUid())) {
					ToastUtil.showShort(mContext,
							R.string.msg_cannot_operate_to_self);
				} else {
					showReportDialog(commentReport);
				}
			}
			break;
		case R.id.btn_action:
			Comment commentAction = (Comment) v.getTag();
			String actionLike = commentAction.getUserId();
			// No login check is made here; a matching uid asks the listener to delete, and any
			// other uid asks it to reply, matching the icon set in setupSelectionBar.
			if (actionLike.equals(UserManager.getUid())) {
				if (mAdapterListener != null)
					this.mAdapterListener.onPerformDelete(commentAction);
			} else {
				if (mAdapterListener != null)
					this.mAdapterListener.onPerformSaid2Comment(commentAction);
			}
			break;
		default:
			break;
		}
	}

	private void showReportDialog(Comment comment) {
		if (mReportDialog == null) {
			mReportDialog = new ReportDialog(mContext);
		}
		// The comment is set whether or not the dialog shows. The dialog is shown only over an
		// Activity that is not finishing, so no window is opened for an activity that is going
		// away.
		mReportDialog.setReportComment(comment);
		if (mContext instanceof Activity
				&& !((Activity) mContext).isFinishing()) {
			mReportDialog.show();
		}
	}

	private void sendCommentReport(Comment comment, String content) {
		// The content is the label text of the tapped reason button.
		Request.CommentQuery.report(mContext, comment.getCommentId(), content);
	}

	/**
	 * Child views of one row, kept on the row under R.id.adapter_view_holder.
	 */
	private static class ViewHolder {
		private View rootView;
		private View topDividerView;// 列表顶端分割线, 列表第一项置可见
		private TextView tvCreateTime;// 评论创建时间
		private TextView tvSerialNum;// 评论序号
		private View selectionBarView;// 操作按钮

		private LinearLayout layRefComment;
		private TextView tvRefCommentName;// 参考评论的标题
		private View refCommentPlayView;// 参考评论 播放/停止 按钮

		private Button playButton;// 设置背景为黄色或绿色
		private TextView tvUserName;// 用户名字
		private TextView tvVoiceLength;// 语音长度
		private TextView tvLikeCount;// 点赞数
		private TextView tvDislikeCount;// 踩数

		private ImageView ivAvatar;// 用户头像
		private ImageView ivPlay;// 主评论播放按钮
		private ImageView ivHot;// 热门标签
		private ProgressBar progressBar;// 主评论加载中按钮

		private View btnDislike;
		private View btnLike;
		private View btnRepost;
		private View btnReport;
		private View btnAction;
	}

	/**
	 * Declared as an inner class so its reason buttons can call the adapter's sendCommentReport.
	 */
	private class ReportDialog extends Dialog implements OnClickListener {

		private Context mContext;
		private Comment mReportComment;

		public ReportDialog(Context context) {
			super(context, R.style.Style_Dialog);
			mContext = context;
		}

		public void setReportComment(Comment comment) {
			mReportComment = comment;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The layout is built when the dialog is first created; back or an outside touch
			// cancels it.
			View contentView = ViewUtil.inflate(mContext,
					R.layout.dialog_report_comment);
			contentView.findViewById(R.id.btn_reason1).setOnClickListener(this);
			contentView.findViewById(R.id.btn_reason2).setOnClickListener(this);
			contentView.findViewById(R.id.btn_reason3).setOnClickListener(this);
			contentView.findViewById(R.id.btn_reason4).setOnClickListener(this);
			contentView.findViewById(R.id.btn_reason5).setOnClickListener(this);
			contentView.findViewById(R.id.btn_close).setOnClickListener(this);
			setContentView(contentView);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
		}

		@Override
		public void onClick(View v) {
			// Sending a reason does not dismiss the dialog here; btn_close dismisses it.
			switch (v.getId()) {
			case R.id.btn_reason1:
			case R.id.btn_reason2:
			case R.id.btn_reason3:
			case R.id.btn_reason4:
			case R.id.btn_reason5:
				// Skips sending when no comment has been set yet.
				if (mReportComment != null) {
					String content = ((Button) v).getText().toString();
					sendCommentReport(mReportComment, content);
				}
				break;
			case R.id.btn_close:
				this.dismiss();
				break;
			}
		}
	}

	/**
	 * Callbacks for actions the adapter hands to its owner; onClick skips each one when no
	 * listener is set.
	 */
	public interface IAdapterVoiceCommentListener {
		public void onExpandLastItem(int position);

		public void onPerformLike(Comment comment);

		public void onPerformDislike(Comment comment);

		public void onShare2Weibo(Comment comment);

		public void onPerformSaid2Comment(Comment comment);

		public void onPerformDelete(Comment comment);
	}

	/**
	 * Sets the base for serial numbers; 0 makes the next bind fall back to getCount().
	 */
	public void setTotalCount(int total) {
		this.totalCount = total;
	}

	/**
	 * May be replaced at any time; null turns off all callbacks, which onClick checks before each
	 * call.
	 */
	public void setIAdapterVoiceCommentListener(
			IAdapterVoiceCommentListener listener) {
		this.mAdapterListener = listener;
	}
}
