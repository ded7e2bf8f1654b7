/*
 * Lays out a star's movies as a poster grid, three cells per list row. The constructor computes
 * one poster height from the screen width. getCount reports rows rather than items, and bindRow
 * turns each row index into three item positions. Cells with no movie are hidden but keep their
 * place. Tapping a visible cell opens that movie's detail screen, using the Movie stored in the
 * cell's tag.
 */
package com.brivezo.ui.movieData.starDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;

class MovieByStarAdapter extends AdapterBase<MovieMember> implements View.OnClickListener {
    /**
     * Cells per row. createViewHolder also uses it to look up the ids lay_content0 through
     * lay_content2 and iv_poster0 through iv_poster2.
     */
    private static final int COLUMN_COUNT = 3;

    private final int posterHeight;

    MovieByStarAdapter(Context context) {
        super(context);
        // Example: on a 1080px-wide screen where dp64 resolves to 192px, the width is 888, then
        // 296 per column. The height is then 296 × 1.4 = 414.4, truncated to 414.
        int posterWidth = Configurators.getScreenWidth(mContext) - dimen2px(R.dimen.dp64);
        posterWidth = posterWidth / COLUMN_COUNT;
        posterHeight = (int) (posterWidth * 1.4f);
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items give (7 + 2) / 3 = 3 rows, and 0 items give 0 rows.
        return (super.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_star_movie);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindRow(holder, position);

        return convertView;
    }

    private void bindRow(ViewHolder holder, int position) {
        // Row 2 covers item positions 6, 7 and 8.
        int basePosition = position * COLUMN_COUNT;
        for (int i = 0; i < COLUMN_COUNT; i++) {
            MovieMember movieMember = getItem(basePosition + i);
            // INVISIBLE keeps the empty cell's weighted space, so the remaining posters don't
            // stretch. Clearing the listener stops a recycled cell from opening the movie it
            // showed before.
            if (movieMember == null || movieMember.getMovie() == null) {
                holder.contentLayouts[i].setVisibility(View.INVISIBLE);
                holder.contentLayouts[i].setOnClickListener(null);
            } else {
                holder.contentLayouts[i].setVisibility(View.VISIBLE);

                Movie movie = movieMember.getMovie();
                String poster = ModelHelper.getMoviePoster(movie);
                loadImage(holder.posters[i], poster);

                // The key is the core module's first id, the same key onClick reads.
                holder.contentLayouts[i].setTag(R.id.first, movie);
                holder.contentLayouts[i].setOnClickListener(this);
            }
        }

    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        for (int i = 0; i < COLUMN_COUNT; i++) {
            // Ids are resolved by name at run time; index 1 looks up "lay_content1" and
            // "iv_poster1".
            holder.contentLayouts[i] = (FrameLayout) convertView.findViewById(getResourceId("lay_content", i));
            holder.posters[i] = (ImageView) convertView.findViewById(getResourceId("iv_poster", i));
            // Width 0 with weight 1 splits the row equally among the three cells. The height is
            // fixed to the precomputed posterHeight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, posterHeight, 1.0f);
            holder.contentLayouts[i].setLayoutParams(params);
        }
        return holder;
    }

    private int getResourceId(String name, int index) {
        return mContext.getResources().getIdentifier(name + index, "id", mContext.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Only cells with a bound movie have this listener, so the tag holds the Movie set in
        // bindRow.
        Movie movie = (Movie) v.getTag(R.id.first);
        ActivityCtrl.gotoMovieDetail(mContext, movie);
    }

    static class ViewHolder {
        private FrameLayout[] contentLayouts;
        private ImageView[] posters;

        private ViewHolder() {
            contentLayouts = new FrameLayout[COLUMN_COUNT];
            posters = new ImageView[COLUMN_COUNT];
        }
    }
}
