package com.brivezo.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.brivezo.adapter.AdapterCollectedMovies;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.model.CollectedMovie;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Kota;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.List;

/**
 * 收藏电影界面控制器
 */
public class ActivityCollectedMovies extends ActivityBaseCommonTitle implements IOnRefreshListener {

    private AdapterCollectedMovies mAdapterCollectedMovie;
    
    /** 影片列表 */
    private PullRefreshLoadMoreListView lvMovies;

    private OtherShareDialog mShareDialog;
    /**
     * One instance is reused across clicks. initShareData overwrites every field before each
     * share, which undoes the type change platformOnClick makes for WeChat.
     */
    private ShareData share = new ShareData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_pull_load_more_list);

        mAdapterCollectedMovie = new AdapterCollectedMovies(mContext);
        mAdapterCollectedMovie.setIsMyCollected(true);
        initView();
        
        // 分享按钮点击事件
        displayExtraButton(R.drawable.btn_title_bar_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示分享对话框
                if(mShareDialog==null)mShareDialog=new OtherShareDialog(mContext);
                
                initShareData();
                
                mShareDialog.share(null);
            }
        });
    }
    
    // 初始化分享信息
    private void initShareData() {
        String shareUrl = ShareHelper.getShareUrl(13, MovieApp.getUserId_2());

        // Captures the whole window as drawn now. The image is written to a temp file, and only
        // that path goes into the share data.
        Bitmap bitmap = BitmapUtil.generateViewDrawingCache(getWindow().getDecorView());
        String tempImagePath = Utility.createTempImage(mContext, bitmap);

        share.title = "抠电影";
        share.text = "我的电影中心";
        share.type = ShareData.ShareType.webpage;
        share.imagePath = tempImagePath;
        share.url = shareUrl;
        share.titleUrl = shareUrl;
        share.link = shareUrl;
    }

    private void initView() {
        lvMovies = (PullRefreshLoadMoreListView) findViewById(R.id.lv);

        lvMovies.setAdapter(mAdapterCollectedMovie);
        lvMovies.setIOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Data is loaded only while the adapter is empty, so coming back to this screen keeps the
        // list already fetched instead of querying again.
        mAdapterCollectedMovie.resetFlippedItem();
        if (mAdapterCollectedMovie.isEmpty()) {
            lvMovies.showLoadingProgress();
            // Set only before the very first load. handleMovieResult clears it after any response,
            // success or error.
            mAdapterCollectedMovie.setIgnoreEmptyOne(true);
            refreshCollectedMovies();
        } 

    }

    /** 刷新影片 */
    private void refreshCollectedMovies() {
        // The page number is reset before querying, so a pull-to-refresh always starts again from
        // the first page.
        lvMovies.resetPageNo();
        mAdapterCollectedMovie.setIgnoreLastOne(true);
        sendQueryCollectedMovies();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapterCollectedMovie.stopPlay();
    }

    private void sendQueryCollectedMovies() {
        // The page size 12 must match the 12 given to handlePagingAdapterResult, which relies on
        // it to decide whether more pages exist.
        Kota.queryCollectedMovies(mContext, null, lvMovies.getPageNo(), 12, new SimpleOnRespondListener<List<CollectedMovie>>() {

            @Override
            public void onSuccess(List<CollectedMovie> data) {
                handleMovieResult(data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // An error passes null into the same handler as success, so one path updates the
                // list state for both outcomes.
                handleMovieResult(null);
            }

            private void handleMovieResult(List<CollectedMovie> collectedMovies) {
                ModelHelper.handlePagingAdapterResult(lvMovies, mAdapterCollectedMovie, collectedMovies, 12);
                // 检测是否到尾部
                if (lvMovies.isHasMore()) {
                    mAdapterCollectedMovie.setIgnoreLastOne(true);
                }else{
                    mAdapterCollectedMovie.setIgnoreLastOne(false);
                }
                mAdapterCollectedMovie.setIgnoreEmptyOne(false);
                lvMovies.hideHeaderNoDataTip();
            }
        });

    }

    @Override
    public void onRefresh() {
        refreshCollectedMovies();
    }
    
    class OtherShareDialog extends AbsShareDialog<Void>{

        public OtherShareDialog(Context context) {
            super(context);
        }

        @Override
        protected ShareData platformOnClick(String platformName, Void data) {
            // Only WeChat and Moments switch the shared object to an image share. All other
            // platforms get the webpage share built in initShareData.
            if("Wechat".equals(platformName)||"WechatMoments".equals(platformName)){
                share.type=ShareData.ShareType.image;
            }
            return share;
        }
    }

    @Override
    public void loadMore() {
        sendQueryCollectedMovies();
    }
}
