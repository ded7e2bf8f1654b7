/*
 * Shows the share page for a just-posted comment in the inherited web view and offers a share
 * button in the title bar. onCreate reads the comment and the CommentShare from the intent, then
 * loads the share URL and title. Only after that does it add the share button, and only if the
 * share's detail URL is a full URL. The button is disabled while paused and for one second after
 * each tap. The page reloads on every resume and after a successful result for request code 4001.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.comment.CommentShare;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.util.TextUtil;

/**
 * <p>
 * 评论成功界面，内嵌WebView显示评论分享页面。
 * </p>
 *
 */
public class ActivityCommentSuccess extends ActivityWebView {

    private ShareDialog<CommentShare> shareDialog;
	private Comment comment;
    private CommentShare share;

    private View shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        readExtras();
        loadContent();
	}

	/**
	 * Must run before loadContent, which reads share.
	 */
	private void readExtras() {
		Intent intent = getIntent();
		comment = (Comment) intent.getSerializableExtra("extra_comment");
        share = (CommentShare) intent.getSerializableExtra("extra_user_share");
	}

    private void initViews() {
        if(TextUtil.isFullUrl(share.getShareDetailUrl())){
            layTitleBar.displayActionImage(R.drawable.ic_share_white, R.drawable.selector_bg_title_button_blue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareButton = v;
                    // The tapped view, tagged with the WeChat Moments platform, is passed to the
                    // dialog's onClick. The dialog is created on the first tap and reused after
                    // that.
                    v.setTag(Platforms.WECHAT_MOMENTS);
                    
                    if(shareDialog==null)
                        shareDialog = ShareDialogUtil.createCommentShare(mContext,share);
                    shareDialog.onClick(shareButton);
                    
                    // Re-enabled after 1000 ms, so rapid repeated taps are ignored.
                    shareButton.setEnabled(false);
                    layTitleBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareButton.setEnabled(true);
                        }
                    }, 1000);
                }
            });
        }
    }

	private void loadContent() {
		
		// Stored in the inherited url field before the page is loaded.
		url = share.getShareUrl();

		layTitleBar.setTitle(share.getTitle());
		mWebView.loadUrl(url);

        // Runs last because it reads the share's detail URL to decide whether to show the button.
        initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is reloaded on every resume, not only after the first load.
		mWebView.reload();

        if(shareButton!=null){
            shareButton.setEnabled(true);
        }
	}

    @Override
    public void onPause() {
        super.onPause();
        if(shareButton!=null){
            shareButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever URL the web view currently shows, not necessarily the original share
        // URL.
        if(resultCode == Activity.RESULT_OK && requestCode == 4001){
            mWebView.loadUrl(mWebView.getUrl());
        }
    }

    @Override
    public boolean isSwipeBackEnable() {
        return true;
    }
}
