/*
 * Drives the movie home page's city choice. It finds the device's GPS city among the cities
 * bundled in the citylist.json asset, and when that city differs from the stored selection it asks
 * the user on the main thread whether to switch. queryGPSCityInfo runs checkGPSCity off the main
 * thread and passes any match to cityDialog. Confirming stores the new area through AreaManager,
 * notifies listeners, relabels the view and asks it to refresh. MovieApp.sAlertedUserChangeCity is
 * set once the dialog shows, and after that queryGPSCityInfo stops looking.
 */
package com.brivezo.ui.homepager.movie;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.AreaManager;
import com.brivezo.model.app.City;
import com.brivezo.model.data.Area;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.ui.mvp.BasePresenterImpl;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MoviePresenter extends BasePresenterImpl<MovieContract.View> implements MovieContract.Presenter  {
    @Override
    public void cityDialog(final Context context, final City city) {
        // On confirm, only the city id and name are copied into a fresh Area. The store and the
        // change notification come before the label update, so setupSelectedArea reads the new
        // name.
        DialogInterface.OnClickListener confirmLisenter = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Area area = new Area();
                area.setCityId(city.getCityId()).setCityName(city.getCityName());
                AreaManager.setSelectedArea(context, area);

                // 通知重新加载列表数据
                AreaManager.notifySelectedCityChanged();
                setupSelectedArea(context);
                mView.refreshShowingMovieIfNecessary();
            }
        };
        // The cancel button gets no listener, so declining leaves the stored city unchanged, yet
        // the flag below is still set and queryGPSCityInfo will not prompt again.
        Dialog dialog = MovieDialog.createDialog(context, null,
                "系统检测到您当前的所在城市是" + city.getCityName()+"，是否切换？",
                "确定", confirmLisenter, "取消", null);
        // The flag is set only when this call actually shows the dialog; a null or already showing
        // dialog leaves it unchanged.
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            MovieApp.sAlertedUserChangeCity = true;
        }
    }

    @Override
    public void setupSelectedArea(Context context){
        if(!AreaManager.isSelectedCity(context)){
            mView.setTvSelectCity("未选择城市");
            return;
        }
        mView.setTvSelectCity(AreaManager.getSelectedCityName(context));
    }

    /**
     * 检测GPS定位的城市信息
     */
    @Override
    public City checkGPSCity(Context context) {
        // Returns null on malformed JSON, on an empty top-level object, when there is no GPS
        // match, or when the GPS city equals the selected one.
        String jsonStr = ResourceUtil.readFromAssets(context, "citylist.json");
        JSONObject jobj;
        try {
            jobj = JSON.parseObject(jsonStr);
            if (jobj != null && jobj.size() > 0) {
                String cities = ParseUtil.parseString(jobj, "cities");
                List<City> cityList = JSON.parseArray(cities, City.class);
                City gpsCity = LocationHelper.getGPSCity(context, cityList);
                if (gpsCity != null
                        && !AreaManager.getSelectedCityId(context).equals(
                        gpsCity.getCityId())) {
                    return gpsCity;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public void queryGPSCityInfo(final Context context) {
        if (!MovieApp.sAlertedUserChangeCity) {
            // subscribeOn moves the asset and location work to a new thread, and observeOn
            // delivers the result on the main thread for the dialog. A null city emits nothing, so
            // no dialog appears.
            Observable.create(new Observable.OnSubscribe<City>() {
                @Override
                public void call(Subscriber<? super City> subscriber) {
                    City city = checkGPSCity(context);
                    if (city != null) {
                        subscriber.onNext(city);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<City>() {
                        @Override
                        public void call(City city) {
                            cityDialog(context, city);
                        }
                    });
        }
    }
}
