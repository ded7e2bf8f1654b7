package com.brivezo.ui.homepager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivezo.model.app.Banner;
import com.brivezo.ui.mvp.BasePresenter;
import com.brivezo.ui.mvp.BaseView;

public interface HomepagerContract {
    interface View extends BaseView {
        void showOtherDialog();

        void showADDialog(Banner banner);

        void setCurrentTabByTag(String tag);

        void setViewNewMessageMarkVisible(int visibility);
    }

    interface Presenter extends BasePresenter<View> {
        void queryAdd(Context context);

        void loadADImage(Context context, Banner banner);

        void processIntent(Activity activity, Intent intent, String extra_url);

        void updateMessageCount(Activity activity);

        void sendStatEvents(Context context, String tabId);
    }
}
