/*
 * Supplies movie poster rows to an eco gallery. getView inflates a new row or recycles an old one,
 * and caches the row's views in a ViewHolder stored as its tag. It then binds the poster and
 * promotion label for the movie at that position. getChangeAlphaViewId tells the gallery which
 * view in each row is the shadow.
 */
package com.brivezo.ui.purchase.planList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.widget.ecogallery.IEcoGalleryAdapter;

public class BuyableMovieAdapter extends AdapterBase<Movie> implements IEcoGalleryAdapter{

    public BuyableMovieAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. A recycled row already carries its
        // ViewHolder in the tag, which saves a second lookup.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_movie_by_cinema, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindMovieView(holder, getItem(position));
        return convertView;
    }

    private void bindMovieView(ViewHolder holder, Movie movie) {
        loadImage(holder.ivMoviePoster, ModelHelper.getMoviePoster(movie));
        // Both branches set visibility, because a recycled row keeps the label state left by its
        // previous movie.
        if (movie.isHasPromotion()) {
            holder.tvFavor.setVisibility(View.VISIBLE);
        } else {
            holder.tvFavor.setVisibility(View.GONE);
        }
    }

    @Override
    public int getChangeAlphaViewId() {
        return R.id.view_shadow;
    }

    static class ViewHolder {
        @BindView(R.id.tv_favor) TextView tvFavor;
        @BindView(R.id.iv_movie_poster) ImageView ivMoviePoster;
        @BindView(R.id.view_shadow) View shadow;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
