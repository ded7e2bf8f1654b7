package com.brivezo.ui.homepager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivezo.app.MovieApp;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.preference.Preferences;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.library.push.getui.GetuiMessage;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.model.app.Banner;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.mvp.BasePresenterImpl;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class HomepagerPresenter extends BasePresenterImpl<HomepagerContract.View> implements HomepagerContract.Presenter {

    public HomepagerPresenter() {

    }

    @Override
    public void queryAdd(final Context context) {
        if (MovieApp.sShowHomeAd) {
            AppQuery.queryHomeAd(context, new Callback<Banner>() {

                @Override
                public void onSuccess(Banner data, HttpResponse response) {
                    super.onSuccess(data, response);
                    handleBanner(data);
                }

                @Override
                public void onFailure(int responseCode, String responseMsg, HttpResponse response) {
                    super.onFailure(responseCode, responseMsg, response);
                    handleBanner(null);
                }

                private void handleBanner(Banner banner) {
                    MovieApp.sShowHomeAd = false;

                    if (banner == null || TextUtils.isEmpty(banner.getImagePath()) ||
                            TextUtils.isEmpty(banner.getTargetUrl())) {
                        mView.showOtherDialog();
                    } else {
                        loadADImage(context, banner);
                    }
                }
            });
        }
    }

    @Override
    public void loadADImage(Context context, final Banner banner) {
        ImageLoader.getInstance().loadImage(context, banner.getImagePath(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadCompleted(Uri uri, Bitmap loadedImage) {
                super.onLoadCompleted(uri, loadedImage);
                mView.showADDialog(banner);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                mView.showOtherDialog();
            }
        });
    }

    @Override
    public void processIntent(final Activity activity, Intent intent, final String extra_url) {
        // 延迟打开已保存的推送消息
        String data = Preferences.get(activity, "push_msg_receiver", null);
        final GetuiMessage message = ParseUtil.parseObject(data, GetuiMessage.class);
        if (message != null) {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GetuiPushManager.getInstance().getGetuiPushHandler().openPushActivity(activity, message);
                }
            }, 1000);
        }


        if (intent.hasExtra("extra_url_open_path")) {
            String beRedirectUrl = intent.getStringExtra("extra_url_open_path");
            intent.removeExtra("extra_url_open_path");
            OpenURLHandler.openActivity(activity, beRedirectUrl);
        } else if(intent.hasExtra(ActivityHome.EXTRA_FORWARD_ACTIVITY)){
            if(intent.hasExtra(ActivityHome.EXTRA_SHOW_TAB)){
                String showTab = intent.getStringExtra(ActivityHome.EXTRA_SHOW_TAB);
                mView.setCurrentTabByTag(showTab);
                intent.removeExtra(ActivityHome.EXTRA_SHOW_TAB);
            }
            Class<?> forwardActivity = (Class<?>) intent.getSerializableExtra(ActivityHome.EXTRA_FORWARD_ACTIVITY);
            Bundle data1s = intent.getBundleExtra(ActivityHome.EXTRA_DATA);
            intent.removeExtra(ActivityHome.EXTRA_FORWARD_ACTIVITY);
            Intent forwardIntent = new Intent(activity, forwardActivity);
            if(data1s!=null){
                forwardIntent.putExtras(data1s);
            }
            activity.startActivity(forwardIntent);
        } else if(!TextUtil.isEmpty(extra_url)){
            int tabIndex = OpenURLHandler.handleTabExtra(extra_url, ActivityHome.TABS.length);
            mView.setCurrentTabByTag(ActivityHome.TABS[tabIndex]);
            intent.removeExtra("extra1");
        } else if(intent.hasExtra(ActivityHome.EXTRA_SHOW_TAB)){
            String showTab = intent.getStringExtra(ActivityHome.EXTRA_SHOW_TAB);
            mView.setCurrentTabByTag(showTab);
            intent.removeExtra(ActivityHome.EXTRA_SHOW_TAB);
        }
    }

    /**
     * IM 未读消息数决定"我的"选项卡的新消息标记
     */
    @Override
    public void updateMessageCount(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int unreadCount = IMChatManager.getAllUnreadMessageCount();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.setViewNewMessageMarkVisible(unreadCount > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void sendStatEvents(Context context, String tabId) {
        int index = 0;
        for (int i = 0; i < ActivityHome.TABS.length; i++) {
            if (tabId.equals(ActivityHome.TABS[i])) {
                index = i;
                break;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("tabIndex", "" + index);
        map.put("tabName", context.getString(ActivityHome.TAB_INDICATORS_NAME[index]));
        StatisticComponent.event(context, "switch_homepage_tab", map);
    }
}
