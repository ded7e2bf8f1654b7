/*
 * Lists orders with their review state, showing each order's movie, cinema and show date. An order
 * whose comment info has a URL counts as reviewed: its button offers to view the review and may
 * show the points earned, while other orders offer to write a review. Tapping the row or the
 * button runs onClick. For a reviewed order it fetches the posted article and opens it or shows a
 * message; otherwise it hands the movie, marked with the order id, to the listener. Row views are
 * bound through ButterKnife in ViewHolder.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.CommentOrder;
import com.brivezo.model.order.OrderCommentInfo;
import com.brivezo.net.Callback;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;

public class AdapterOrderComment extends AdapterBase<CommentOrder>
        implements View.OnClickListener {

    /**
     * Receives the movie to review; while it is null, tapping an unreviewed order does nothing.
     */
    private IAdapterCommentListener listener;

    public AdapterOrderComment(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentOrder commentOrder = getItem(position);
        ViewHolder holder;

        // The holder goes in the plain tag while the order goes under the keyed first tag, so both
        // fit on the same row.
        if (convertView == null) {
            convertView = ViewUtil.inflate(mContext, R.layout.adapter_order_comment);
            holder = createViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindOrder(holder, commentOrder);

        // Set on every bind, so a recycled row always clicks through to its current order.
        convertView.setTag(com.brivezo.core.R.id.first, commentOrder);
        convertView.setOnClickListener(this);

        return convertView;
    }

    private void bindOrder(ViewHolder holder, CommentOrder commentOrder) {
        OrderCommentInfo orderComment = commentOrder.getCommentOrder();
        MoviePlan plan = commentOrder.getPlan();

        // Reviewed means comment info exists and its URL is non-empty.
        boolean hasReview = !(orderComment == null || TextUtil.isEmpty(orderComment.getUrl()));

        // The button shares onClick with the row and carries the same order tag.
        holder.statusButton.setTag(com.brivezo.core.R.id.first, commentOrder);
        holder.statusButton.setOnClickListener(this);

        if(hasReview){
            holder.statusButton.setStyle(R.style.Widget_Flat_Stroke_Orange_Rectangle);
            holder.statusButton.setText("查看");

            holder.integral.setVisibility(View.VISIBLE);

            // Points show only when positive; for example, 20 gives "奖励20积分", while zero or less
            // hides the line.
            if (orderComment.getIntegral() > 0) {
                holder.integral.setText("奖励" + orderComment.getIntegral() + "积分");
            } else {
                holder.integral.setVisibility(View.GONE);
            }
        }else{
            holder.statusButton.setText("待评价");

            holder.integral.setVisibility(View.GONE);

            holder.statusButton.setStyle(R.style.Widget_Flat_Stroke_Blue_Rectangle);
        }

        if (plan != null) {
            Movie movie = plan.getMovie();
            Cinema cinema = plan.getCinema();
            if (movie != null) {
                holder.name.setText(movie.getMovieName());
            }
            if (cinema != null) {
                holder.cinemaName.setText("影院：" + cinema.getCinemaName());
            }

            holder.planTime.setText("时间：" + TimeUtil.formatTime(plan.getPlanTimeLong(), "yyyy年M月d日"));
        }
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void onClick(View v) {
        CommentOrder fOrder = (CommentOrder) v.getTag(com.brivezo.core.R.id.first);
        OrderCommentInfo info = fOrder.getCommentOrder();
        // Uses the same URL check as the button label, so info without a URL opens the review flow.
        if(info != null && !TextUtil.isEmpty(info.getUrl())){
            // The comment id string is parsed into the article id used for the fetch.
            int bbsId = NumberUtil.parseInt(info.getCommentId());
            loadBbsDetail(bbsId);
        }else{
            MoviePlan plan = fOrder.getPlan();
            if(plan != null && plan.getMovie() != null){
                Movie movie = plan.getMovie();
                //当前订单的orderId也要传过去
                movie.setCommentOrderId(fOrder.getOrderId());
                // The listener receives the plan's own Movie object, now carrying the order id set
                // above.
                if(listener != null) listener.comment(movie);
            }
        }
    }

    private void showMessage(String message){
        MovieDialog.showDialog(mContext, message, "确认", null);
    }

    /**
     * Shows a progress indicator that each callback dismisses before acting. On success there are
     * three outcomes: an article with no tip opens in the BBS detail screen, an article with a tip
     * shows that tip, and a null article shows the post-deleted message.
     */
    private void loadBbsDetail(int id){
        Progress.showProgress(mContext);
        SNSQuery.queryBBSDetail(mContext, id, new Callback<BbsArticle>() {

            @Override
            public void onSuccess(BbsArticle bbsArticle, HttpResponse response) {
                super.onSuccess(bbsArticle, response);
                Progress.dismissProgress();
                if(bbsArticle != null && TextUtil.isEmpty(bbsArticle.getTip())){
                    ActivityCtrl.gotoBBSDetail(mContext, bbsArticle);
                }else{
                    if(bbsArticle != null && !TextUtil.isEmpty(bbsArticle.getTip())){
                        showMessage(bbsArticle.getTip());
                    }else{
                        showMessage("原帖已删除");
                    }
                }
            }

            @Override
            public void onFailure(int i, String s, HttpResponse response) {
                super.onFailure(i, s, response);
                Progress.dismissProgress();
                // Concatenating with an empty string always hands the dialog a String; when s is
                // null the message reads null.
                showMessage(""+s);
            }
        });
    }

    public interface IAdapterCommentListener{

        void comment(Movie movie);

    }

    public void setIAdapterCommentListener(IAdapterCommentListener listener){
        this.listener = listener;
    }

    /**
     * The fields stay package-private so the ButterKnife binder for this class can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.tv_name)
        TextView name;
        @Bind(R.id.tv_cinema_name)
        TextView cinemaName;
        @Bind(R.id.tv_plan_time)
        TextView planTime;
        @Bind(R.id.tv_integral)
        TextView integral;
        @Bind(R.id.btn_order_status)
        FlatButton statusButton;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
