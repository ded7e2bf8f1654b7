/*
 * Loads the movie home page's data through network queries: the showing and coming movie lists for
 * the selected city, the banner list, and the logged-in user's ticket reminder. Movie results go
 * straight into the caller's PRListView and MovieAdapter through ListViewHelper, while banners go
 * back through the view. The reminder is cached in Preferences: "query_remind" holds the order
 * JSON that OpenNotifyDialog reads, and "key_order_id" remembers the last order announced.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.app.Banner;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.BannerQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ui.homepager.BannerAdapter;
import com.brivezo.ui.mvp.BasePresenterImpl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ToastUtil;

import java.util.List;

public class MoviebasePresenter extends BasePresenterImpl<MoviebaseContract.View> implements MoviebaseContract.Presenter{
    public MoviebasePresenter() {
    }

    @Override
    public void sendQueryCityMovie(final Context context, final PRListView lv, final MovieAdapter mAdapter) {
        // Both list queries read the stored city id at call time, so a city change only takes
        // effect on the next call.
        MovieQuery.inCity(context, AreaManager.getSelectedCityId(context),
                1, 1000, new Callback<List<Movie>>() {
                    @Override
                    public void onSuccess(List<Movie> list, HttpResponse response) {
                        showMovies(list);
                    }
                    @Override
                    public void onFailure(int errorCode, String msg, HttpResponse response) {
                        // When the network is up, a failure is handed to the list as a null
                        // result. When it is down, a toast appears and the adapter is left
                        // untouched, but the list leaves its loading state.
                        if(NetworkUtils.isAvailable(context)) {
                            showMovies(null);
                        } else {
                            ToastUtil.showLong(context, R.string.network_disabled);
                            ListViewHelper.handleNoDataTip(lv, mAdapter);
                        }
                    }
                    private void showMovies(List<Movie> list) {
                        ListViewHelper.handleResult(lv, mAdapter, list);
                    }
                });
    }

    /**
     * 请求网络获取即将上映的影片
     */
    @Override
    public void sendQueryComingMovie(final Context context, final  PRListView lv, final MovieAdapter mAdapter) {
        // Same flow as sendQueryCityMovie, but through MovieQuery.coming, which takes only the
        // city id and the callback.
        MovieQuery.coming(context, AreaManager.getSelectedCityId(context),
                new Callback<List<Movie>>() {
                    @Override
                    public void onSuccess(List<Movie> list, HttpResponse response) {
                        showMovies(list);
                    }
                    @Override
                    public void onFailure(int errorCode, String msg, HttpResponse response) {
                        if(NetworkUtils.isAvailable(context)) {
                            showMovies(null);
                        } else {
                            ToastUtil.showLong(context, R.string.network_disabled);
                            ListViewHelper.handleNoDataTip(lv, mAdapter);
                        }
                    }
                    private void showMovies(List<Movie> list) {
                        ListViewHelper.handleResult(lv, mAdapter, list);
                    }
                });
    }

    /**
     * 请求banner
     */
    @Override
    public void sendQueryMovieBanner(Context context, BannerAdapter.IOnClickBannerListener onClickBannerListener) {
        // Only onSuccess is overridden here. An empty result hides the banner and leaves its
        // adapter untouched.
        BannerQuery.list(context, 1, new Callback<List<Banner>>() {
            @Override
            public void onSuccess(List<Banner> result, HttpResponse header) {
                if(CollectionUtil.isEmpty(result)) {
                    mView.setBannerVisible(View.GONE);
                } else {
                    mView.setBannerVisible(View.VISIBLE);
                    mView.setBannerAdapter(result);
                }
            }
        });
    }

    @Override
    public void sendQueryRemind(final Context context) {
        // A logged-out user makes no request, so neither preference key changes and no reminder
        // event is posted.
        if(UserManager.isLogin()) {
            OrderQuery.remindQuery(context, new Callback<TicketOrder>() {
                @Override
                public void onSuccess(TicketOrder result, HttpResponse header) {
                    // An order with a plan and a movie posts TicketRemindEvent only when its id is
                    // non-null and differs from the stored "key_order_id". Example: with "A"
                    // stored, a result "A" posts nothing, while "B" stores "B" and posts.
                    if(result != null && result.getPlan() != null && result.getPlan().getMovie() != null) {
                        if(result.getOrderId() != null && !result.getOrderId().equals(Preferences.get(context, "key_order_id", null))){
                            Preferences.put(context, "key_order_id", result.getOrderId());
                            EventBusManager.postEvent(new Events.TicketRemindEvent());
                        }
                    } else {
                        // A result with no usable order, plan or movie clears the stored id and
                        // always posts the event, even when nothing was stored.
                        Preferences.put(context, "key_order_id", null);
                        EventBusManager.postEvent(new Events.TicketRemindEvent());
                    }
                    // The raw result is stored on every success, including the cleared cases, and
                    // OpenNotifyDialog parses it back from this key.
                    Preferences.put(context, "query_remind", JSONObject.toJSONString(result));
                }

                @Override
                public void onFailure(int errorCode, String msg, HttpResponse header) {
                    // A failure clears the id and posts the event, but keeps the last
                    // "query_remind" JSON.
                    Preferences.put(context, "key_order_id", null);
                    EventBusManager.postEvent(new Events.TicketRemindEvent());
                }
            });
        }
    }
}
