/*
 * Shows a movie's comments as a paged pull-to-refresh list. onCreate reads the movie from the
 * intent, wires the adapter and this activity as the refresh listener, then starts loading. The
 * list calls back into onRefresh or loadMore, and both go through loadComments. Each request asks
 * for page lv.getPageNo() of PAGE_SIZE rows, and ListViewHelper.handlePagedResult receives the
 * result, or null on failure, together with the list and adapter. The list's page number and the
 * adapter's rows are the shared state, so onRefresh resets both before it loads.
 */
package com.brivezo.ui.purchase.movieComment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieComment;
import com.brivezo.net.Callback;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMListView;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.TimeUtils;

import java.util.List;

/**
 * 影片评论列表，分页加载。Takes the movie as "extra_movie".
 */
public class ActivityMovieComment extends CommonTitleActivity implements IOnRefreshListener {

    /**
     * Used both as the requested page size and as the size handed to handlePagedResult with each
     * result, so the request and the result handling always agree.
     */
    private static final int PAGE_SIZE = 20;

    private PRMListView lv;
    private CommentAdapter adapter;
    private Movie movie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brivezo.ptr.R.layout.layout_simple_ptrm_lv);

        // Without a movie there is no id to query, so the activity closes before any view or
        // listener is wired.
        movie = getIntent().getParcelableExtra("extra_movie");
        if (movie == null) {
            finish();
            return;
        }
        setTitleText(movie.getMovieName());

        lv = (PRMListView) findViewById(com.brivezo.ptr.R.id.lv);
        adapter = new CommentAdapter(this);
        lv.setAdapter(adapter);
        lv.getSetting().setNoDataLabel("还没有影片评论");
        lv.setIOnRefreshListener(this);
        lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        lv.startLoading();
    }

    @Override
    public void onRefresh() {
        // The first page replaces the old rows.
        lv.resetPageNo();
        // The page number was reset just before this, so the list stays empty until the first page
        // arrives instead of showing old and new rows together.
        adapter.clearDataSimple();
        loadComments();
    }

    @Override
    public void loadMore() {
        // Uses whatever page number the list holds now; only onRefresh resets it.
        loadComments();
    }

    private void loadComments() {
        // movie is non-null here because onCreate returns before wiring the listener when it is
        // missing.
        MovieQuery.comments(mContext, movie.getMovieId(), lv.getPageNo(), PAGE_SIZE,
                new Callback<List<MovieComment>>() {
                    @Override
                    public void onSuccess(List<MovieComment> data, HttpResponse response) {
                        super.onSuccess(data, response);
                        // The same helper is called on success and on failure, so the list and
                        // adapter are updated in one place either way.
                        ListViewHelper.handlePagedResult(lv, adapter, data, PAGE_SIZE);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg, HttpResponse response) {
                        super.onFailure(statusCode, errorMsg, response);
                        // A failure passes null as the data, which is how the helper tells it
                        // apart from a page of results.
                        ListViewHelper.handlePagedResult(lv, adapter, null, PAGE_SIZE);
                    }
                });
    }

    /**
     * 评论行，与影片详情页的评论行相同
     */
    static class CommentAdapter extends AdapterBase<MovieComment> {

        CommentAdapter(Context context) {
            super(context);
        }

        /**
         * A recycled row reuses the holder stored in its tag, so findViewById runs once per row
         * view and only new rows inflate adapter_movie_comment.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_comment);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MovieComment item = getItem(position);
            holder.tvContent.setText(item.getContent());
            holder.tvNickname.setText(item.getNickName());
            // The create time arrives as a long and is turned into display text through TimeUtils.
            holder.tvCreateTime.setText(TimeUtils.formatTimePatterner(item.getCreateTimeLong()));
            // Called on every bind so a recycled row's avatar is replaced with this comment's user
            // icon.
            loadImage(holder.ivAvatar, item.getUserIcon());
            return convertView;
        }

        /**
         * Holds the four row views and is stored as the row's tag, so later binds skip the
         * lookups.
         */
        static class ViewHolder {
            ImageView ivAvatar;
            TextView tvNickname;
            TextView tvCreateTime;
            TextView tvContent;

            ViewHolder(View view) {
                ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
                tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
            }
        }
    }
}
