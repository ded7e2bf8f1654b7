/*
 * Connects an OpenNotifyDialog's annotated fields to the views of its content layout and wires its
 * close button. bind looks up each id in source through the finder, casts the view to the field's
 * type and stores it on target. The quoted text is only used to name the field in the error raised
 * when a view is missing or has the wrong type. unbind sets the same sixteen fields back to null
 * so the dialog stops holding those views.
 */
package com.brivezo.dialogs.notify;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivezo.android.R;

// generated code ,do not modify！
/**
 * 开场提醒
 */
public class OpenNotifyDialog$$ViewBinder<T extends OpenNotifyDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * Called with the dialog as target and its inflated content view as source. Every lookup is
     * required, so a layout lacking any of these ids fails here at bind time instead of leaving a
     * null field that would break later in bindTicketInfo.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Only the close button's view is used after its
        // cast, to attach the click listener, so the listener must be set before view is
        // reassigned on the next lookup.
        View view;
        view = finder.findRequiredView(source, R.id.open_notify_time, "field 'openNotifyTime'");
        target.countdownText = finder.castView(view, R.id.open_notify_time, "field 'openNotifyTime'");
        view = finder.findRequiredView(source, R.id.open_notify_poster_img, "field 'openNotifyPosterImg'");
        target.posterImage = finder.castView(view, R.id.open_notify_poster_img, "field 'openNotifyPosterImg'");
        view = finder.findRequiredView(source, R.id.open_notify_moviename, "field 'openNotifyMoviename'");
        target.movieNameText = finder.castView(view, R.id.open_notify_moviename, "field 'openNotifyMoviename'");
        view = finder.findRequiredView(source, R.id.open_notify_movie_time, "field 'openNotifyMovieTime'");
        target.movieTimeText = finder.castView(view, R.id.open_notify_movie_time, "field 'openNotifyMovieTime'");
        view = finder.findRequiredView(source, R.id.open_notify_cinema, "field 'openNotifyCinema'");
        target.cinemaText = finder.castView(view, R.id.open_notify_cinema, "field 'openNotifyCinema'");
        view = finder.findRequiredView(source, R.id.open_notify_seat, "field 'openNotifySeat'");
        target.seatText = finder.castView(view, R.id.open_notify_seat, "field 'openNotifySeat'");
        view = finder.findRequiredView(source, R.id.open_notify_lay, "field 'openNotifyLay'");
        target.contentLayout = finder.castView(view, R.id.open_notify_lay, "field 'openNotifyLay'");
        view = finder.findRequiredView(source, R.id.open_notify_ticketcode_tv, "field 'openNotifyTicketcodeTv'");
        target.ticketCodeLabel = finder.castView(view, R.id.open_notify_ticketcode_tv, "field 'openNotifyTicketcodeTv'");
        view = finder.findRequiredView(source, R.id.open_notify_ticket_code, "field 'openNotifyTicketCode'");
        target.ticketCodeText = finder.castView(view, R.id.open_notify_ticket_code, "field 'openNotifyTicketCode'");
        view = finder.findRequiredView(source, R.id.open_notify_vertifycode_tv, "field 'openNotifyVertifycodeTv'");
        target.verifyCodeLabel = finder.castView(view, R.id.open_notify_vertifycode_tv, "field 'openNotifyVertifycodeTv'");
        view = finder.findRequiredView(source, R.id.open_notify_vertify_code, "field 'openNotifyVertifyCode'");
        target.verifyCodeText = finder.castView(view, R.id.open_notify_vertify_code, "field 'openNotifyVertifyCode'");
        // This lookup's description names both the field and the click method, because the same
        // view serves as the closeButton field and as the source of onClick.
        view = finder.findRequiredView(source, R.id.open_notify_close_btn, "field 'openNotifyCloseBtn' and method 'onClick'");
        target.closeButton = finder.castView(view, R.id.open_notify_close_btn, "field 'openNotifyCloseBtn'");
        // DebouncingOnClickListener drops further clicks until the main thread has processed the
        // current one, so a fast double tap calls onClick, and so dismiss, only once. target is
        // captured as a final parameter for use inside the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clickedView
            ) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.open_notify_ticket_ll, "field 'openNotifyTicketLl'");
        target.ticketLayout = finder.castView(view, R.id.open_notify_ticket_ll, "field 'openNotifyTicketLl'");
        view = finder.findRequiredView(source, R.id.open_notify_vertify_ll, "field 'openNotifyVertifyLl'");
        target.verifyLayout = finder.castView(view, R.id.open_notify_vertify_ll, "field 'openNotifyVertifyLl'");
        view = finder.findRequiredView(source, R.id.open_notify_rl, "field 'openNotifyRl'");
        target.rootLayout = finder.castView(view, R.id.open_notify_rl, "field 'openNotifyRl'");
        view = finder.findRequiredView(source, R.id.open_notify_title, "field 'openNotifyTitle'");
        target.titleText = finder.castView(view, R.id.open_notify_title, "field 'openNotifyTitle'");
    }

    /**
     * Clears only the fields. The listener set in bind stays on the close button view and still
     * holds target through the anonymous class, so clicks after unbind would still reach onClick.
     */
    @Override public void unbind(T target) {
        target.countdownText = null;
        target.posterImage = null;
        target.movieNameText = null;
        target.movieTimeText = null;
        target.cinemaText = null;
        target.seatText = null;
        target.contentLayout = null;
        target.ticketCodeLabel = null;
        target.ticketCodeText = null;
        target.verifyCodeLabel = null;
        target.verifyCodeText = null;
        target.closeButton = null;
        target.ticketLayout = null;
        target.verifyLayout = null;
        target.rootLayout = null;
        target.titleText = null;
    }
}
