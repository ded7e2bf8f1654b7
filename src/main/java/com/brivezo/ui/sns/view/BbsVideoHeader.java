/*
 * A detail header for a video article. The video view is given a 4:3 height from the screen width,
 * setup binds the author info, the video and the HTML text, and the resume, pause and isPlaying
 * calls are all passed to the embedded BBSVideoView.
 */
package com.brivezo.ui.sns.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.helper.BBSHelper;

/**
 *  BBS header of articles of which content type is VIDEO
 */
public class BbsVideoHeader extends BbsDetailHeader {

    @BindView(R.id.lay_user_info)
    UserInfoLayout layUserInfo;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.bbs_video_view)
    BBSVideoView bbsVideoView;

    public BbsVideoHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_sns_video_layout, this, true);

        ButterKnife.bind(this, this);

        int width = Configurators.getScreenWidth(context);
        // Example: a 1080 px screen gives an 810 px video height.
        int height = width * 3 / 4;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height);
        bbsVideoView.setLayoutParams(params);
    }

    @Override
    public void setupWithBbsArticle(BbsArticle bbsArticle) {
        super.setupWithBbsArticle(bbsArticle);
        // A null article binds nothing, so the video view keeps its previous article.
        if(bbsArticle != null){
            setupUserInfo(bbsArticle);
        }
    }

    @Override
    public void setupUserInfo(BbsArticle bbsArticle) {
        super.setupUserInfo(bbsArticle);

        layUserInfo.bindData(bbsArticle);
        // The video is bound here rather than in setupWithBbsArticle, so calling setupUserInfo
        // directly also rebinds the video.
        bbsVideoView.bindArticle(bbsArticle);

        String content = BBSHelper.getArticleContent(bbsArticle);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(VISIBLE);
            tvContent.setText(Html.fromHtml(content));
        }else{
            tvContent.setVisibility(GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle event so that the video view can handle its own playback state.
        bbsVideoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bbsVideoView.onPause();
    }

    @Override
    public boolean isPlaying() {
        // Unlike the audio header, this always asks the video view and never falls back to the
        // base class.
        return bbsVideoView.isPlaying();
    }
}
