/*
 * Bottom-anchored dialog offering share, favorite, report, delete and cancel for one forum
 * article. onCreate inflates the layout, binds views through ButterKnife, shows delete only to the
 * article's author and favorite and report only to others, and sizes the window to full screen
 * width at the bottom. Every button dismisses the dialog and then calls the matching method of the
 * listener set through setIBBSActionListener; cancel only dismisses.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.util.ViewUtil;

public class BBSActionDialog extends Dialog {
    @Bind(R.id.tv_share)
    TextView tvShare;
    @Bind(R.id.tv_favorite)
    TextView tvFavorite;
    @Bind(R.id.divider_favorite)
    View dividerFavorite;
    @Bind(R.id.tv_report)
    TextView tvReport;
    @Bind(R.id.divider_report)
    View dividerReport;
    @Bind(R.id.tv_delete)
    TextView tvDelete;
    @Bind(R.id.divider_delete)
    View dividerDelete;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Kept for inflating the layout in onCreate.
     */
    private Context context;
    private BbsArticle article;

    private IBBSActionListener listener;

    public BBSActionDialog(Context context, BbsArticle article) {
        super(context, R.style.Dialog);
        this.context = context;
        this.article = article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = ViewUtil.inflate(context, R.layout.dialog_bbs_action);
        ButterKnife.bind(this, view);

        Author author = article.getAuthor();
        String authorId = author != null ? String.valueOf(author.getUserId()) : "-2";
        // Compares the current user id with the author id as strings, ignoring case; the author
        // sees delete only, anyone else sees favorite and report.
        if (UserManager.getUid().equalsIgnoreCase(authorId)) {
            tvFavorite.setVisibility(View.GONE);
            dividerFavorite.setVisibility(View.GONE);
            tvReport.setVisibility(View.GONE);
            dividerReport.setVisibility(View.GONE);
        } else {
            tvDelete.setVisibility(View.GONE);
            dividerDelete.setVisibility(View.GONE);
        }

        // A flag of 1 swaps the favorite label for another text; favorite() is called either way,
        // so the listener must check the article's state itself.
        if (article.getIsFaverite() == 1) {
            tvFavorite.setText("取消收藏");
        }

        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Full display width and content height, anchored to the bottom with a bottom-entry
        // animation.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.Animation_PopupWindow_BottomEnter);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @OnClick({R.id.tv_share, R.id.tv_favorite, R.id.tv_report, R.id.tv_cancel, R.id.tv_delete})
    public void doClick(View view) {
        // Dismissal happens before any listener call, and with no listener set a click only closes
        // the dialog; tv_cancel has no case of its own.
        dismiss();

        if (listener != null) {
            switch (view.getId()) {
                case R.id.tv_share:
                    listener.share();
                    break;
                case R.id.tv_delete:
                    listener.delete();
                    break;
                case R.id.tv_favorite:
                    listener.favorite();
                    break;
                case R.id.tv_report:
                    listener.report();
                    break;
            }
        }
    }

    /**
     * Can be set any time before a click; it is read only inside doClick.
     */
    public void setIBBSActionListener(IBBSActionListener listener) {
        this.listener = listener;
    }

    public interface IBBSActionListener {
        void report();

        void favorite();

        void delete();

        void share();
    }
}
