/*
 * Turns a flat list of watched-movie entries into rows of three poster cards, each card a
 * FlipLayout with the poster on its front and action buttons on its back. The list view asks for
 * rows, and each row number maps to three consecutive item positions; cells with no item are left
 * invisible. At most one card is tracked as flipped, through flippedPosition and flippedLayout,
 * and resetFlip clears that state and redraws. In the owner's mode the back shows a remove button
 * that asks for confirmation, deletes on the server and then drops the item locally; in another
 * user's mode a tap opens the movie detail.
 */
package com.brivezo.ui.account.collectWatched;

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
 * 收藏或者看过的电影适配器
 */
/* package */ class CollectedWatchedMovieAdapter extends AdapterBase<MovieCollection>
        implements View.OnClickListener, FlipLayout.OnFlipListener {

    private static final int COLUMN_COUNT = 3;

    private FlipLayout flippedLayout;
    /**
     * Item position of the card turned to its back, or -1 when none; it is kept as a position so
     * that recycled row views restore the right face on rebind.
     */
    private int flippedPosition = -1;

    private final int itemHeight;
    private final boolean isSelf;

    CollectedWatchedMovieAdapter(Context context, boolean isSelf) {
        super(context);

        this.isSelf = isSelf;

        // Cells share the screen width less dp32 and keep a 140:196 poster ratio. With a 1080 px
        // screen and dp32 as 96 px, width is 984 / 3 = 328 and height is 328 * 196 / 140 = 459;
        // multiplying first loses less to integer division.
        int imageWidth = (Configurators.getScreenWidth(mContext) - dimen2px(R.dimen.dp32)) / COLUMN_COUNT;
        itemHeight = imageWidth * 196 / 140;
    }

    /**
     * 复位翻转的布局
     */
    /* package */ void resetFlip() {
        // Called when data is reloaded or an item is removed, because positions then no longer
        // point at the same movies.
        flippedPosition = -1;
        flippedLayout = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts rows, not items, rounding up: 7 items give (7 + 2) / 3 = 3 rows and 6 items give
        // 2.
        return (super.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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

    private void bindRow(ViewHolder holder, int rowNo) {
        // Row 2 covers item positions 6, 7 and 8; position advances together with the column index
        // j.
        int position = rowNo * COLUMN_COUNT;
        for (int j = 0; j < COLUMN_COUNT; j++, position++) {
            MovieCollection mc = getItem(position);
            bindItem(holder, mc, j, position);
        }
    }

    /**
     * 绑定条目信息
     */
    private void bindItem(ViewHolder holder, MovieCollection mc, int itemIndex, int position) {
        if (mc != null) {
            holder.frameLayouts[itemIndex].setVisibility(View.VISIBLE);
            bindItemContent(mc, holder, itemIndex, position);
            bindClickListeners(mc, holder, itemIndex);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row stays
            // aligned with the columns above.
            holder.frameLayouts[itemIndex].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定条目内容
     * @param itemIndex 第几个条目
     * @param position 行号*每行的条目数+列号
     */
    private void bindItemContent(MovieCollection mc, ViewHolder holder, int itemIndex, int position) {
        // 设置是否被翻转
        if (flippedPosition == position) {
            // The face is set on every bind because the row view may be recycled from cards whose
            // flip state belonged to other items.
            holder.flipLayouts[itemIndex].setFlipped(true, false);
        } else {
            holder.flipLayouts[itemIndex].setFlipped(false, false);
        }

        // The position and movie tags are read back in onClick(FlipLayout, boolean) to update flip
        // tracking and open details.
        holder.flipLayouts[itemIndex].setTag(com.brivezo.android.R.id.position, position);
        holder.flipLayouts[itemIndex].setTag(R.id.first, mc);
        holder.flipLayouts[itemIndex].setOnFlipListener(this);

        // 加载电影海报
        loadImage(holder.posters[itemIndex], mc.getPosterPath());

        // 判断是否是自己的列表
        if (isSelf) {
            holder.collectButtons[itemIndex].setVisibility(View.VISIBLE);
            holder.collectButtons[itemIndex].setEnabled(true);
            holder.collectButtons[itemIndex].setSelectorColors(color(com.brivezo.android.R.color.white),
                    color(com.brivezo.android.R.color.app_orange));
            holder.collectButtons[itemIndex].setStrokeColors(color(com.brivezo.android.R.color.app_pink),
                    color(com.brivezo.android.R.color.app_pink));
            holder.collectButtons[itemIndex].setTextColor(
                    colorStateList(com.brivezo.android.R.color.selector_pink_pressed_to_white));
            holder.collectButtons[itemIndex].setText(com.brivezo.android.R.string.action_remove_movie);
        } else {
            holder.collectButtons[itemIndex].setVisibility(View.GONE);    //仅对他人看过的信息显示电影详情按钮
        }
    }

    /**
     * 绑定条目上的点击事件
     */
    private void bindClickListeners(MovieCollection mc, ViewHolder holder, int itemIndex) {
        // Each button carries its movie as a tag, so one shared listener, this adapter, can tell
        // which card was tapped.
        holder.collectButtons[itemIndex].setTag(R.id.first, mc);
        holder.collectButtons[itemIndex].setOnClickListener(this);

        holder.detailButtons[itemIndex].setTag(R.id.first, mc);
        holder.detailButtons[itemIndex].setOnClickListener(this);
    }

    /**
     * 创建holder
     */
    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        for (int i = 0; i < COLUMN_COUNT; i++) {
            // Views are found by name, so the row layout must define lay_0 to lay_2 and lay_flip0
            // to lay_flip2; getIdentifier returns 0 for a missing name, and findViewById then
            // finds nothing.
            holder.frameLayouts[i] = (FrameLayout) convertView.findViewById(findIdByName("lay_", i));
            holder.flipLayouts[i] = (FlipLayout) convertView.findViewById(findIdByName("lay_flip", i));
            if (isSelf) {  //自己为true 可以翻转
                holder.flipLayouts[i].setEnableAnim(true);
            } else {
                holder.flipLayouts[i].setEnableAnim(false);
            }
            // 这里需要改变布局的高度才行
            holder.flipLayouts[i].setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));

            View flippedView = holder.flipLayouts[i].getFlippedView();
            holder.collectButtons[i] = (FlatButton) flippedView.findViewById(com.brivezo.android.R.id.btn_collect);
            holder.detailButtons[i] = (Button) flippedView.findViewById(com.brivezo.android.R.id.btn_detail);

            View originView = holder.flipLayouts[i].getOriginView();
            holder.posters[i] = (ImageView) originView.findViewById(com.brivezo.android.R.id.iv_poster);
        }
        return holder;
    }

    /**
     * 根据名称查找ID
     *
     * @param idPrefix 控件的ID前缀
     * @param index    控件的索引号
     */
    private int findIdByName(String idPrefix, int index) {
        // Example: prefix lay_flip and index 1 look up the id named lay_flip1 in the app's
        // package.
        return mContext.getResources().getIdentifier(idPrefix + index,
                "id", mContext.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Every view routed here must carry a MovieCollection under R.id.first, or mc is null and
        // the next line throws.
        final MovieCollection mc = (MovieCollection) v.getTag(R.id.first);
        final Movie movie = new Movie();
        movie.setMovieId(mc.getMovieId());
        movie.setMovieName(mc.getFilmName());

        switch (v.getId()) {
            case com.brivezo.android.R.id.btn_collect:
                if (isSelf) {  // 删除收藏
                    // Removal starts only after the user confirms; cancel passes a null listener
                    // and so triggers nothing here.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Progress.showProgress(mContext);
                            // The progress shown here is dismissed in both callbacks of
                            // removeWatched.
                            removeWatched(mc);
                        }
                    };
                    MovieDialog.showDialog(mContext, com.brivezo.android.R.string.msg_remove_collected_movie,
                            R.string.confirm, listener, R.string.cancel, null);
                }
                break;
            case com.brivezo.android.R.id.btn_detail:
            case com.brivezo.android.R.id.lay_flip0:
            case com.brivezo.android.R.id.lay_flip1:
            case com.brivezo.android.R.id.lay_flip2:
                ActivityCtrl.gotoMovieDetail(mContext, movie);
                break;
            default:
                break;
        }
    }

    /**
     * 删除看过的电影
     */
    private void removeWatched(final MovieCollection watched) {
        CollectionQuery.removeWatchedMovie(mContext, watched.getMovieId(), new Callback<Void>() {

            @Override
            public void onSuccess(Void t, HttpResponse response) {
                Progress.dismissProgress();
                // The item leaves the local list only after the server confirms; flip state is
                // then cleared because later positions have shifted by one.
                removeDataSimple(watched);
                resetFlip();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg,
                    HttpResponse response) {
                Progress.dismissProgress();
                // On failure the item stays in the list and the server's message is shown.
                ToastUtil.showShort(mContext, errorMsg);
            }
        });
    }

    @Override
    public void onFlipStart(FlipLayout layout) {
    }

    @Override
    public void onFlipEnd(FlipLayout layout) {
    }

    @Override
    public void onClick(FlipLayout layout, boolean isFlipped) {
        int position = (Integer) layout.getTag(com.brivezo.android.R.id.position);
        // Keeps one card flipped at a time: turning another card over flips the previous one back.
        if (flippedLayout != null && flippedPosition != position) {
            flippedLayout.setFlipped(false);
        }

        // isFlipped is the tapped card's new face; turning it back to the poster clears the
        // tracking.
        if (isFlipped) {
            flippedLayout = layout;
            flippedPosition = position;
        } else {
            flippedLayout = null;
            flippedPosition = -1;
        }

        if (!isSelf) {  // 只有查看其它用户信息的时候，点击电影直接进入电影详情界面
            // Here the movie comes from the FlipLayout's tag, set in bindItemContent, not from a
            // button.
            MovieCollection mc = (MovieCollection) layout.getTag(R.id.first);
            Movie movie = new Movie();
            movie.setMovieId(mc.getMovieId());
            movie.setMovieName(mc.getFilmName());
            ActivityCtrl.gotoMovieDetail(mContext, movie);
        }
    }

    /**
     * Array sizes must match COLUMN_COUNT.
     */
    static class ViewHolder {
        // 布局都只放3个，方便代码查看
        private FrameLayout[] frameLayouts = new FrameLayout[COLUMN_COUNT];
        private FlipLayout[] flipLayouts = new FlipLayout[COLUMN_COUNT];
        private ImageView[] posters;
        private FlatButton[] collectButtons;
        private Button[] detailButtons;

        /**
         * Only createViewHolder builds holders, and it fills each array slot column by column.
         */
        private ViewHolder() {
            this.posters = new ImageView[COLUMN_COUNT];
            this.collectButtons = new FlatButton[COLUMN_COUNT];
            this.detailButtons = new Button[COLUMN_COUNT];
        }
    }

}
