/*
 * Lays out a flat list of MovieCollection items as rows of three flip cards, with the poster on
 * the front and a collect or remove button plus a detail button on the back. getCount reports
 * rows, and getView binds each row's three slots by flat item index, hiding slots that have no
 * item. flippedPosition and flippedLayout track the single card left on its back, and the flip
 * callback turns the previous one over. The back button removes the movie after a confirmation on
 * the owner's list; on another user's list it adds the movie for the viewer. Network results
 * update the data and redraw, or show a toast.
 */
package com.brivezo.ui.account.collectWant;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.FlipLayout;
import com.brivezo.widget.flat.FlatButton;

/**
 * Serves as the click listener for every card button and the flip listener for every FlipLayout,
 * so both kinds of event come back here.
 */
class CollectedWantMovieAdapter extends AdapterBase<MovieCollection> implements
        View.OnClickListener, FlipLayout.OnFlipListener {

    private static final int COLUMNS = 3;

    /**
     * Picks the back-button mode: remove on the owner's list, add on anyone else's.
     */
    private final boolean isMine;
    /**
     * Pixel height given to every FlipLayout, computed once from the screen width.
     */
    private final int itemHeight;

    private FlipLayout flippedLayout;
    /**
     * Flat item index of the card on its back, not a row number; -1 means no card is flipped.
     */
    private int flippedPosition = -1;

    CollectedWantMovieAdapter(Context context, boolean isMine) {
        super(context);
        this.isMine = isMine;
        // Keeps cards at a 140:196 width-to-height ratio after a 32dp margin. For example, width
        // 1080 and a 96px margin give 984 / 3 = 328, then 328 * 196 / 140 = 459 with integer
        // division.
        itemHeight = (Configurators.getScreenWidth(mContext) - dimen2px(R.dimen.dp32)) / COLUMNS * 196 / 140;
    }

    void resetFlipState() {
        flippedPosition = -1;
        flippedLayout = null;
        // Redraws so bindCard puts each visible card back on its front side.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 items give (7 + 2) / 3 = 3 rows, and 0 items give 0.
        return (super.getCount() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A holder is built once per inflated row view and kept in its tag, so a recycled row
        // skips the id lookups.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_collected_movie);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindRow(holder, position);
        return convertView;
    }

    /********************************* Bind **********************************/

    private void bindRow(ViewHolder holder, int position) {
        // Flat index = row * 3 + column; row 2, column 1 is item 7.
        int startIndex = position * COLUMNS;

        for (int i = 0; i < COLUMNS; i++) {
            int index = startIndex + i;
            // i addresses the slot in the holder arrays and index the item, because views are
            // found by slot while flip state is kept by item index.
            bindItem(holder, getItem(index), i, index);
        }
    }

    private void bindItem(ViewHolder holder, MovieCollection data, int position, int index) {

        if (data != null) {
            bindCard(data, holder, position, index);
            bindActions(data, holder, position);
        } else {
            // A null item leaves its slot INVISIBLE, which unlike GONE keeps its space in the row.
            holder.itemViews[position].setVisibility(View.INVISIBLE);
        }
    }

    private void bindCard(MovieCollection data, ViewHolder holder, int position, int index) {
        // A recycled row may have had this slot hidden, so it is shown again on every bind.
        holder.itemViews[position].setVisibility(View.VISIBLE);

        // 正反面状态
        if (flippedPosition == index)
            holder.flipLayouts[position].setFlipped(true, false);
        else
            holder.flipLayouts[position].setFlipped(false, false);
        // 添加OnFlipListener
        holder.flipLayouts[position].setTag(index);
        // The tag set just above holds the flat index, and the flip callback reads it back to know
        // which item turned.
        holder.flipLayouts[position].setOnFlipListener(this);

        // 正面 => 电影海报
        String posterUrl = data.getPosterPath();
        loadImage(holder.posters[position], posterUrl);

        // 反面 => 狠狠喜欢按钮
        if (isMine) {
            // On the owner's list the back button is always enabled and pink and removes the
            // movie.
            holder.collectButtons[position].setEnabled(true);
            holder.collectButtons[position].setSelectorColors(
                    color(com.brivezo.android.R.color.white), color(com.brivezo.android.R.color.app_pink));
            holder.collectButtons[position].setStrokeColors(
                    color(com.brivezo.android.R.color.app_pink), color(com.brivezo.android.R.color.app_pink));
            holder.collectButtons[position].setTextColor(
                    colorStateList(com.brivezo.android.R.color.selector_pink_pressed_to_white));
            holder.collectButtons[position].setText(com.brivezo.android.R.string.action_remove_movie);
        } else {
            // On another user's list, a movie the viewer already collected gets a disabled gray
            // button, and any other movie gets an enabled pink one.
            if (ModelHelper.isMovieCollected(data)) {
                holder.collectButtons[position].setEnabled(false);
                holder.collectButtons[position].setSelectorColors(
                        color(com.brivezo.android.R.color.white), color(com.brivezo.android.R.color.white));
                holder.collectButtons[position].setStrokeColors(
                        color(com.brivezo.android.R.color.app_gray_light), color(com.brivezo.android.R.color.app_gray_light));
                holder.collectButtons[position].setTextColor(
                        color(com.brivezo.android.R.color.app_gray_light));
                holder.collectButtons[position].setText(com.brivezo.android.R.string.action_movie_liked);
            } else {
                holder.collectButtons[position].setEnabled(true);
                holder.collectButtons[position].setSelectorColors(
                        color(com.brivezo.android.R.color.white), color(com.brivezo.android.R.color.app_pink));
                holder.collectButtons[position].setStrokeColors(
                        color(com.brivezo.android.R.color.app_pink), color(com.brivezo.android.R.color.app_pink));
                holder.collectButtons[position].setTextColor(
                        colorStateList(com.brivezo.android.R.color.selector_pink_pressed_to_white));
                holder.collectButtons[position].setText(com.brivezo.android.R.string.action_movie_liked);
            }
        }
    }

    private void bindActions(MovieCollection data, ViewHolder holder, int position) {
        // Both buttons carry the item in their tag, set on every bind because a recycled row shows
        // different items.
        holder.collectButtons[position].setTag(data);
        holder.collectButtons[position].setOnClickListener(this);

        holder.detailButtons[position].setTag(data);
        holder.detailButtons[position].setOnClickListener(this);
    }

    /********************************* ViewHolder **********************************/

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();

        for (int i = 0; i < COLUMNS; i++) {
            // Ids are found by name at runtime: slot 0 reads "lay_0" and "lay_flip0", slot 2 reads
            // "lay_2" and "lay_flip2".
            holder.itemViews[i] = convertView.findViewById(resolveId("lay_", i));

            holder.flipLayouts[i] = (FlipLayout) convertView.findViewById(resolveId("lay_flip", i));
            holder.flipLayouts[i].setEnableAnim(true);
            // Width fills the parent while height is fixed to itemHeight, keeping the card ratio
            // on every screen width.
            holder.flipLayouts[i].setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, itemHeight));

            // The buttons sit on the back view and the poster on the front view, so each is looked
            // up inside its own side.
            View flippedView = holder.flipLayouts[i].getFlippedView();
            holder.collectButtons[i] = (FlatButton) flippedView.findViewById(com.brivezo.android.R.id.btn_collect);
            holder.detailButtons[i] = (Button) flippedView.findViewById(com.brivezo.android.R.id.btn_detail);

            View originView = holder.flipLayouts[i].getOriginView();
            holder.posters[i] = (ImageView) originView.findViewById(com.brivezo.android.R.id.iv_poster);
        }

        return holder;
    }

    /**
     * getIdentifier returns 0 when no resource of that name exists in the app package.
     */
    private int resolveId(String prefix, int index) {
        return mContext.getResources().getIdentifier(
                prefix + index,
                "id",
                mContext.getPackageName());
    }

    /**
     * Each array is indexed by column slot 0 to 2, matching the i used in bindRow.
     */
    static class ViewHolder {
        private FlipLayout[] flipLayouts = new FlipLayout[COLUMNS];
        private ImageView[] posters = new ImageView[COLUMNS];
        private FlatButton[] collectButtons = new FlatButton[COLUMNS];
        private Button[] detailButtons = new Button[COLUMNS];
        private View[] itemViews = new View[COLUMNS];

        private ViewHolder() {
        }
    }

    /********************************* OnClick **********************************/

    @Override
    public void onClick(View v) {
        // Both buttons carry their MovieCollection as a tag from bindActions.
        final MovieCollection collection = (MovieCollection) v.getTag();

        switch (v.getId()) {
            case com.brivezo.android.R.id.btn_detail:
                // The detail screen gets a Movie holding only the id and the name taken from the
                // collection item.
                Movie movie = new Movie();
                movie.setMovieId(collection.getMovieId());
                movie.setMovieName(collection.getFilmName());
                ActivityCtrl.gotoMovieDetail(mContext, movie);

                break;
            case com.brivezo.android.R.id.btn_collect: // 狠狠喜欢
                // The owner must confirm before removal; progress shows only after OK, and cancel
                // passes no listener.
                if (isMine) {
                    DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Progress.showProgress(mContext);
                            removeWant(collection);
                        }
                    };
                    MovieDialog.showDialog(mContext, com.brivezo.android.R.string.msg_remove_collected_movie,
                            R.string.confirm, ok, R.string.cancel, null);
                } else if (!ModelHelper.isMovieCollected(collection)) {
                    // A viewer tapping a movie already collected gets no action, just as bindCard
                    // disables that button.
                    Progress.showProgress(mContext);
                    addWant(collection);
                }

                break;
        }
    }

    /********************************* Network **********************************/

    private void addWant(final MovieCollection collection) {
        CollectionQuery.addLookForwardMovie(mContext, collection.getMovieId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                Progress.dismissProgress();
                // The status is changed in place and the rebind runs ModelHelper.isMovieCollected
                // again for this item, with no reload.
                collection.setStatus(2);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgress();
                // On failure the message from the callback is shown as a short toast.
                ToastUtil.showShort(mContext, message);
            }
        });
    }

    private void removeWant(final MovieCollection collection) {
        CollectionQuery.removeLookForwardMovie(mContext, collection.getMovieId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                Progress.dismissProgress();
                // Removal shifts later items to lower indexes, so a stored flippedPosition would
                // point at another card; resetFlipState clears it and redraws.
                removeDataSimple(collection);
                resetFlipState();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                Progress.dismissProgress();
                ToastUtil.showShort(mContext, message);
            }
        });
    }

    /********************************* OnFlipListener **********************************/

    @Override
    public void onClick(FlipLayout flipLayout, boolean isBack) {
        // The tag is the flat item index that bindCard stored.
        int position = (Integer) flipLayout.getTag();

        // A different card still on its back is turned over, so at most one card shows its back.
        if (flippedLayout != null && flippedPosition != position)
            flippedLayout.setFlipped(false);

        // When the card reports its back side it becomes the tracked one; otherwise nothing stays
        // tracked.
        if (isBack) {
            flippedLayout = flipLayout;
            flippedPosition = position;
        } else {
            flippedLayout = null;
            flippedPosition = -1;
        }
    }

    /**
     * Nothing is needed when a flip starts.
     */
    @Override
    public void onFlipStart(FlipLayout flipLayout) {
    }

    /**
     * Nothing is needed when a flip ends, since the flip state is updated in the click callback.
     */
    @Override
    public void onFlipEnd(FlipLayout flipLayout) {
    }
}
