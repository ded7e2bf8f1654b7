/*
 * Declares the view and presenter interfaces of a movie screen's MVP pair. The view shows the
 * selected city name, a notify indicator and a change-city dialog for a GPS city. The presenter
 * checks the GPS city, queries its info and sets up the selected area.
 */
package com.brivezo.ui.homepager.movie;

import android.content.Context;

import com.brivezo.model.app.City;
import com.brivezo.ui.mvp.BasePresenter;
import com.brivezo.ui.mvp.BaseView;

public class MovieContract {
    interface View extends BaseView {

        void setTvSelectCity(String cityName);
        void refreshShowingMovieIfNecessary();
        void setNotifyVisible(int visible);
        void setNotifyImage(int res);
        /**
         * Takes the city found by GPS so the dialog can offer switching to it.
         */
        void showChangeCityDialog(City gpsCity);
    }

    interface Presenter extends BasePresenter<View> {
        City checkGPSCity(Context context);
        void cityDialog(Context context, City city);
        void queryGPSCityInfo(Context context);
        void setupSelectedArea(Context context);
    }
}
