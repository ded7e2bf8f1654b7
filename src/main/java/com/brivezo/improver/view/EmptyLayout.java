/*
 * A LinearLayout that shows either a loading state, with a spinning progress bar and tip text, or
 * a no-data state, with the bar hidden and tip text that may contain a clickable link. Texts,
 * colors, underline and the link's size ratio are read from styled attributes in the constructor.
 * The setters only store new values, which appear on the next showLoadingProgress or showNoDataTip
 * call. When the link text occurs inside the no-data text, its first occurrence gets a
 * LinkClickableSpan and a RelativeSizeSpan. ChangeBackgroundMovementMethod then sets that span's
 * pressed flag while a touch is held, so the link draws a pressed background.
 */
package com.brivezo.improver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.lib.lv.R;

public class EmptyLayout extends LinearLayout {
    private ProgressBarCircularIndeterminate progressBar;
    private TextView tipView;
    
    private OnClickListener linkClickListener;
    private int  linkTextBackgroundPressedColor;
    private int  linkTextColor;
    private int  textColor;
    private boolean linkUnderline;
    private float   linkTextProportion;
 
    private CharSequence loadingText;
    private CharSequence noDataText;
    private CharSequence linkText;
    
    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The emptyLayoutStyle default-style attribute lets a theme supply these values when the
        // XML does not.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout,
                R.attr.emptyLayoutStyle, 0);
        
        noDataText =  a.getText(R.styleable.EmptyLayout_emptyNoDataText);
        loadingText = a.getText(R.styleable.EmptyLayout_emptyLoadingText);
        linkText =    a.getText(R.styleable.EmptyLayout_emptyLinkText);
        
        textColor = a.getColor(R.styleable.EmptyLayout_emptyTextColor,
                Color.WHITE);
        linkTextBackgroundPressedColor = a
                .getColor(R.styleable.EmptyLayout_emptyLinkTextBackgroundPressed, Color.TRANSPARENT);
        // The link color defaults to the already resolved textColor, so setting only the text
        // color colors the link too.
        linkTextColor = a.getColor(R.styleable.EmptyLayout_emptyLinkTextColor,
                textColor);
        
        linkUnderline = a.getBoolean(
                R.styleable.EmptyLayout_emptyLinkUnderline, true);
        linkTextProportion = a.getFloat(R.styleable.EmptyLayout_emptyLinkTextProportion,
                1.0f);
        // Recycled only after every attribute has been read; reading after this is not allowed.
        a.recycle();

        initViews();
    }
    
    private void initViews() {
        // Inflating with this as the root attaches the children directly, which is why the
        // findViewById calls below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.lib_prl_empty_layout, this);

        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress_bar);
        tipView = (TextView) findViewById(R.id.tv_tip);
        tipView.setTextColor(textColor);
        
        // Without a loading-text attribute, the tip keeps whatever text the inflated layout gives
        // it.
        if(loadingText != null) {
            tipView.setText(loadingText);
        }
    }
    
    public void setLinkClickListener(OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }
    
    /**
     * Despite the parameter name, this takes text and only stores it.
     */
    public void setLoadingTip(CharSequence resId) {
        loadingText = resId;
    }
    
    public void setNoDataTip(CharSequence resId) {
        noDataText = resId;
    }
    
    /**
     * Replaces the message, the link text and its listener together; nothing is redrawn until
     * showNoDataTip runs.
     */
    public void setNoDataTip(CharSequence noDataText, CharSequence linkText, OnClickListener listener) {
        this.noDataText = noDataText;
        this.linkText = linkText;
        this.linkClickListener = listener;
    }
    
    public void showLoadingProgress() {
        if(getVisibility() != View.VISIBLE){
            setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.VISIBLE);
        // A null or empty loading text falls back to the library's default loading string
        // resource.
        if(!TextUtils.isEmpty(loadingText)) {
            tipView.setText(loadingText);
        } else {
            tipView.setText(R.string.lib_prl_msg_loading_default);
        }
    }
    
    public void showNoDataTip() {
        if(getVisibility() != View.VISIBLE){
            setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        
        if (!TextUtils.isEmpty(noDataText)) {
            // A link is built only when the link text actually occurs in the message; otherwise
            // the message is shown as plain text.
            if (!TextUtils.isEmpty(linkText)
                    && noDataText.toString().contains(linkText.toString())) {
                // 追加链接
                SpannableString span = new SpannableString(noDataText);
                
                // Only the first occurrence is linked, e.g. message "No data. Retry" with link
                // "Retry" gives start 9 and end 14.
                int start = noDataText.toString().indexOf(linkText.toString());
                int end   = start + linkText.length();
                
                LinkClickableSpan clickSpan = new LinkClickableSpan(linkTextBackgroundPressedColor, linkClickListener);
                span.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(linkTextProportion);
                span.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                // ClickableSpan only receives clicks under a LinkMovementMethod, and this subclass
                // is tied to the span it highlights, so a new one is installed on each call.
                tipView.setMovementMethod(new ChangeBackgroundMovementMethod(clickSpan));
                tipView.setText(span);
            } else {
                // 非链接
                tipView.setText(noDataText);
            }
        } else {
            // Fixed fallback message used when no no-data text has been set.
            tipView.setText("还未获取到数据，请稍后重试");
        }
    }
    
    // 模拟点击Span时的背景
    class ChangeBackgroundMovementMethod extends LinkMovementMethod
    {
        private LinkClickableSpan span;
        public ChangeBackgroundMovementMethod(LinkClickableSpan span) {
            this.span = span;
        }

        @Override
        public boolean onTouchEvent(TextView view, Spannable spannable, MotionEvent event) {
            // On down it marks the span pressed; on up or cancel it clears the flag. Super then
            // handles link selection and calls onClick on up.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (span != null) {
                    span.setPressed(true);
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (span != null) {
                    span.setPressed(false);
                }
            }
            return super.onTouchEvent(view, spannable, event);
        }
    }

    // 模拟点击Span背景色
    class LinkClickableSpan extends ClickableSpan {
        /**
         * Background color painted behind the link while pressed.
         */
        private int bgColor;
        private View.OnClickListener clickListener;
        /**
         * Read by updateDrawState, so the flag takes effect the next time the text is drawn.
         */
        private boolean pressed;
        public LinkClickableSpan(int bgColor, View.OnClickListener listener) {
            this.bgColor = bgColor;
            this.clickListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        public void setPressed(boolean isSelected) {
            pressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Reads the outer layout's link color and underline flag at draw time.
            ds.setColor(linkTextColor);
            ds.setUnderlineText(linkUnderline);
            // 设置背景色
            if (pressed) {
                ds.bgColor = bgColor;
            } else {
                // A bgColor of 0 is transparent, so no background is painted when the link is not
                // pressed.
                ds.bgColor = 0;
            }
        }
    }
}
