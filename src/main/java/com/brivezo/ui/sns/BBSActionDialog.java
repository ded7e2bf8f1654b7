/*
 * Bottom-anchored, full-width action dialog for one article, offering share, favorite, report,
 * delete and cancel. The rows shown depend on whether the current user wrote the article: the
 * author gets delete, and everyone else gets favorite and report. A click dismisses the dialog and
 * then forwards share, favorite, report or delete to the listener given to setIBBSActionListener.
 * Cancel only dismisses.
 */
package com.brivezo.ui.sns;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.util.ViewUtil;

public class BBSActionDialog extends Dialog {
	@BindView(R.id.tv_share) TextView tvShare;
	@BindView(R.id.tv_favorite) TextView tvFavorite;
	@BindView(R.id.divider_favorite) View dividerFavorite;
	@BindView(R.id.tv_report) TextView tvReport;
	@BindView(R.id.divider_report) View dividerReport;
	@BindView(R.id.tv_delete) TextView tvDelete;
	@BindView(R.id.divider_delete) View dividerDelete;
	@BindView(R.id.tv_cancel) TextView tvCancel;

	private IBBSActionListener actionListener;

	private Context mContext;
	private BbsArticle article;

	public BBSActionDialog(Context context, BbsArticle article) {
		super(context, R.style.Dialog);
		this.mContext=context;
		this.article = article;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(mContext, R.layout.dialog_bbs_action);
		ButterKnife.bind(this,rootView);

		Author author = article.getAuthor();
		// When the article has no author, the fixed id "-2" is compared with the current uid
		// instead. The comparison ignores case.
		String authorId=author!=null? String.valueOf(author.getUserId()) : "-2";
		if (UserManager.getUid().equalsIgnoreCase(authorId)) {
			tvFavorite.setVisibility(View.GONE);
			dividerFavorite.setVisibility(View.GONE);
			tvReport.setVisibility(View.GONE);
			dividerReport.setVisibility(View.GONE);
		} else {
			tvDelete.setVisibility(View.GONE);
			dividerDelete.setVisibility(View.GONE);
		}
		// When the article is already a favorite, only the label changes. The click still calls
		// favorite(), and the listener has to decide whether to add or remove it.
		if(article.getIsFaverite()==1){
			tvFavorite.setText("取消收藏");
		}

		setContentView(rootView);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		// The layout, animation and gravity are applied after setContentView. The width is the
		// display's full width and the height wraps the rows.
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@OnClick({R.id.tv_cancel,R.id.tv_share,R.id.tv_favorite,R.id.tv_report,R.id.tv_delete})
	public void doClick(View v) {
		// The dialog closes before dispatching. With no listener set, or for cancel (which has no
		// case below), a click only closes it.
		dismiss();

		if (actionListener != null) {
			switch (v.getId()) {
			case R.id.tv_share:
				actionListener.share();
				break;
			case R.id.tv_favorite:
				actionListener.favorite();
				break;
			case R.id.tv_report:
				actionListener.report();
				break;
			case R.id.tv_delete:
				actionListener.delete();
				break;
			}
		}
	}

	public void setIBBSActionListener(IBBSActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface IBBSActionListener {
		void share();

		void favorite();

		void report();

		void delete();
	}
}
