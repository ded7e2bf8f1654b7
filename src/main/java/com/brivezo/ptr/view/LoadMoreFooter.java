/*
 * Footer row with a progress bar and a label, shown while more items load. The constructor reads
 * the styled attributes into fields first, and initView then inflates the layout and applies them,
 * so the fields must be set before initView runs. After that, setHasMore, loadingMore, visible and
 * hide switch between three looks: spinner with the loading label, label alone with the
 * no-more-data text, or fully gone.
 */
package com.brivezo.ptr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.ptr.R;
import com.brivezo.ptr.util.PtrUtils;
import com.brivezo.ptr.widget.ProgressBar;

/**
 * 上滑加载时的Footer
 */

public class LoadMoreFooter extends LinearLayout {

    private TextView textView;
    private ProgressBar progressBar;

    private CharSequence refreshingText;
    private CharSequence noMoreDataText;
    // 以下成员变量用于存储XML属性，在初始化View时使用。
    private int footerHeight;
    private boolean showTipWhileNoMoreData;
    private int mTextColor;
    private int mTextSize;
    private Drawable indeterminateDrawable;
    private int progressSize;
    private int progressColor;
    private float progressStrokeWidth;

    public LoadMoreFooter(Context context) {
        this(context, null);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Attributes fall back to the ptrFooterViewStyle theme attribute. The dimension attributes
        // default to -1, meaning unset, and initView applies them only when they are greater than
        // zero.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrFooterView, R.attr.ptrFooterViewStyle, 0);
        this.footerHeight = a.getDimensionPixelSize(R.styleable.PtrFooterView_ptr_footerHeight, -1);
        this.showTipWhileNoMoreData = a.getBoolean(R.styleable.PtrFooterView_ptr_footerShowTipWhileNoMoreData, false);
        this.mTextColor = a.getColor(R.styleable.PtrFooterView_ptr_footerTextColor, context.getResources().getColor(R.color.ptr_text_color_default));
        this.mTextSize = a.getDimensionPixelSize(R.styleable.PtrFooterView_ptr_footerTextSize, -1);
        this.indeterminateDrawable = a.getDrawable(R.styleable.PtrFooterView_ptr_footerIndeterminateDrawable);
        this.progressSize = a.getDimensionPixelSize(R.styleable.PtrFooterView_ptr_footerProgressSize, -1);
        this.progressColor = a.getColor(R.styleable.PtrFooterView_ptr_footerProgressColor, context.getResources().getColor(R.color.ptr_text_color_default));
        this.progressStrokeWidth = a.getDimension(R.styleable.PtrFooterView_ptr_footerProgressStrokeWidth, context.getResources().getDimension(R.dimen.ptr_progress_stroke_width_default));
        a.recycle();

        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's children become children of this footer
        // and can be found with findViewById.
        LayoutInflater.from(context).inflate(R.layout.lib_ptr_load_more_footer, this, true);

        progressBar = (ProgressBar) findViewById(R.id.ptr_load_more_progress_bar);
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
        progressBar.setting(true, progressColor, progressStrokeWidth);
        if (progressSize > 0) {
            // A positive progressSize makes the progress bar a square of that many pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(progressSize, progressSize);
            progressBar.setLayoutParams(lp);
        }

        textView = (TextView) findViewById(R.id.ptr_load_more_text);
        textView.setTextColor(mTextColor);
        if (mTextSize > 0) {
            // The attribute was read as pixels, so the size is set in pixel units to avoid scaling
            // it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        if (footerHeight > 0) {
            // The footer height is given to the text view, which keeps wrap-content width, not to
            // the footer itself.
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, footerHeight);
            textView.setLayoutParams(lp);
        }

        refreshingText = PtrUtils.getString(context, R.string.ptr_footer_refreshing_label);
        noMoreDataText = PtrUtils.getString(context, R.string.ptr_footer_no_more_data_label);

        // Sizes the text view to at least the longer label's character count in ems, so switching
        // labels is less likely to resize it.
        textView.setMinEms(Math.max(refreshingText.length(), noMoreDataText.length()));
    }

    /**
     * true shows spinner and loading label. false shows only the no-more-data label when
     * showTipWhileNoMoreData is set; otherwise it hides the whole footer.
     */
    public final void setHasMore(boolean hasMore) {
        if (hasMore) {
            setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(refreshingText);
        } else {
            if (showTipWhileNoMoreData) {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                textView.setText(noMoreDataText);
            } else {
                hide();
            }
        }
    }

    /**
     * Makes everything visible without changing the label, so the last text set stays shown.
     */
    public final void visible() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public final void hide() {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Same result as setHasMore(true): spinner, label and footer visible with the loading text.
     */
    public final void loadingMore() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        textView.setText(refreshingText);
    }

    public final void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
