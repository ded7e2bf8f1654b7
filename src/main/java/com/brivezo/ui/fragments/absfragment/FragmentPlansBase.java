/*
 * Lists the screening plans of one movie at one cinema, one day at a time, through an adapter of
 * type T. The movie and cinema come from the arguments or from updateFilm and updateCinema. Each
 * change sets mNeedRefresh, and the next onResume calls the subclass's refreshData once and clears
 * the flag. Subclasses pass loaded plans to handleFeatureData, which groups them by day offset
 * into mFeatures, and performAdapterData then hands one group to the adapter.
 */
package com.brivezo.ui.fragments.absfragment;

import android.os.Bundle;
import android.util.SparseArray;

import com.brivezo.adapter.AdapterPlanBase;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract fragment of plans.
 *
 */
public abstract class FragmentPlansBase<T extends AdapterPlanBase> extends FragmentBase {

    /** adapter of plans */
    protected T mAdapterPlan;

    // data related
    protected Movie mMovie;
    protected Cinema mCinema;

    /**
     * Plans keyed by the day offset TimeUtil.calcDateInterval returns between now and each plan's
     * time; rebuilt by handleFeatureData.
     */
    protected SparseArray<List<MoviePlan>> mFeatures;

    // if need refresh 
    protected boolean mNeedRefresh;

    public FragmentPlansBase() {
        mFeatures = new SparseArray<List<MoviePlan>>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
        	// fragment的参数
            mMovie = args.getParcelable("extra_movie");
            mCinema = args.getParcelable("extra_cinema");
            
            // With arguments, the first onResume loads data; without them, nothing loads until
            // updateFilm or updateCinema sets a value.
            mNeedRefresh = true;
        } else {
           // 没有参数时，先new出影片、影院待填。
        	mMovie = new Movie();
            mCinema = new Cinema();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mNeedRefresh) {
            refreshData();
            mNeedRefresh = false;
        }
    }

    /**
     * checkedIndex is a day-offset key, not a list position; a day with no plans passes null to
     * the adapter.
     */
    protected void performAdapterData(int checkedIndex) {
        mAdapterPlan.setData(mFeatures.get(checkedIndex));
    }

    /**
     * Handles feature data, groups them by day relative to now.
     * 
     * @param features
     */
    protected void handleFeatureData(List<MoviePlan> features) {
        // Rebuilds from empty, so groups from an earlier load never survive. Example: if the
        // interval is 0 for two plans and 1 for a third, the result is key 0 holding two plans and
        // key 1 holding one.
        mFeatures.clear();
        
        int size = CollectionUtil.size(features);
        for (int i = 0; i < size; i++) {
            MoviePlan feature = features.get(i);

            int dayDiff = TimeUtil.calcDateInterval(System.currentTimeMillis(), feature.getPlanTimeLong());
            List<MoviePlan> lstFeature = mFeatures.get(dayDiff);
            if (lstFeature == null) {
                lstFeature = new ArrayList<MoviePlan>();
            }

            lstFeature.add(feature);
            // put is repeated even when the list already existed; it only stores the same
            // reference again.
            mFeatures.put(dayDiff, lstFeature);
        }
    }

    public void updateFilm(Movie film) {
        // Compares by movie id, so passing the same movie again queues no reload; film must not be
        // null, and equals is called on the current movie's id.
        if (mMovie == null || !mMovie.getMovieId().equals(film.getMovieId())) {
            mNeedRefresh = true;
            mMovie = film;
        }
    }

    public void updateCinema(Cinema cinema) {
        // Same rule as updateFilm, compared by cinema id.
        if (mCinema == null || !mCinema.getCinemaId().equals(cinema.getCinemaId())) {
            mNeedRefresh = true;
            mCinema = cinema;
        }
    }

    protected abstract void refreshData();
}
