/*
 * Pull-to-refresh header that shows a status label together with either a flipping arrow or a
 * progress bar, chosen once by the ptr_headerType style. The constructor reads the refresh offset
 * and the appearance attributes, then inflates a child that is refreshHeight tall. It hides that
 * child above the view's top with negative top padding. While the user drags, the caller passes
 * the current distance to pullHeight or setPullHeight, which moves the padding. The caller
 * switches the label and icon with the four state setters (pull, release, refreshing, done). The
 * arrow animations are built only in arrow mode.
 */
package com.brivezo.ptr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.ptr.R;
import com.brivezo.ptr.util.PtrLogger;
import com.brivezo.ptr.util.PtrUtils;
import com.brivezo.ptr.widget.ProgressBar;

/**
 * 下拉刷新头部状态视图.
 * <p>
 *      1. 通过样式配置，箭头或进度条方式展示${@link #headerType}<br/>
 *      2. 对应顶部下拉时不同位置，展示不同的状态文字${@link #DEFAULT_STATE_LABELS}<br/>
 *      3. 对应顶部下拉时不同位置，展示不同的视觉图标${@link #flipAnimation}${@link #reverseFlipAnimation}<br/>
 * </p>
 */
public class PullHeader extends LinearLayout {

    private static final String TAG = "kkz.ptr.PullHeader";


    /** 顶部下拉时文字状态，按顺序分别为 拉动、释放、刷新、完成 */
    private static final int[] DEFAULT_STATE_LABELS = {
            R.string.ptr_header_pull_label, R.string.ptr_header_release_label,
            R.string.ptr_header_refreshing_label, R.string.ptr_header_done_label
    };


    private static final long RELEASE_ANIM_DURATION = 200;
    /**
     * Used by the flip into the release state; RELEASE_ANIM_DURATION above is used by the flip
     * back into the pull state.
     */
    private static final long PULL_ANIM_DURATION = 250;
    /**
     * Values of ptr_headerType; arrow is the default when the attribute is absent.
     */
    private static final int HEADER_TYPE_ARROW = 0;
    private static final int HEADER_TYPE_PROGRESS = 1;


    /** 此视图占住的屏幕大小 */
    private int refreshHeight;


    /** 箭头动画 */
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;


    /** 头部下拉状态分别为 拉动、释放、刷新、完成 */
    private int[] stateLabels;
    private int headerType;

    /* 文本内容和样式 */
    private int mTextSize;
    private int mTextColor;
    private TextView statusText;

    /* 加载进度条样式 */
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private int progressSize;
    private int progressColor;
    private float progressStrokeWidth;
    private ProgressBar progressBar;

    /* 箭头样式 */
    private int arrowColor;
    private float arrowStrokeWidth;
    private int arrowSize;
    private ArrowView arrowView;


    /**
     * Only an attribute-set constructor exists, so the view is built from XML or with explicit
     * attrs. Each styled array is recycled before the next one is read.
     */
    public PullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        /* 默认样式 */
        TypedArray aa = context.obtainStyledAttributes(attrs, R.styleable.PtrView, R.attr.ptrViewStyle, 0);
        // refreshHeight sets both the inflated child's height and how far setPullHeight(0) pushes
        // the content up to hide it.
        int height = aa.getDimensionPixelSize(R.styleable.PtrView_ptr_pullToRefreshOffset,
                PtrUtils.dimen2px(context, R.dimen.ptr_pull_to_refresh_offset));
        aa.recycle();
        this.refreshHeight = height;


        /* 个性化样式 */
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrHeaderView,
                R.attr.ptrHeaderViewStyle, 0);

        // Fixed for the view's lifetime; every state setter branches on it.
        this.headerType = a.getInteger(R.styleable.PtrHeaderView_ptr_headerType, HEADER_TYPE_ARROW);

        // -1 means "not styled": initViews then keeps the layout's own text size and color.
        mTextSize = a.getDimensionPixelSize(R.styleable.PtrHeaderView_ptr_headerTextSize, -1);
        mTextColor = a.getColor(R.styleable.PtrHeaderView_ptr_headerTextColor, -1);

        progressDrawable = a.getDrawable(R.styleable.PtrHeaderView_ptr_headerProgressDrawable);
        indeterminateDrawable = a.getDrawable(R.styleable.PtrHeaderView_ptr_headerIndeterminateDrawable);
        progressSize = a.getDimensionPixelSize(R.styleable.PtrHeaderView_ptr_headerProgressSize, -1);
        // Unlike the other appearance values, the progress color and stroke width always resolve
        // to a value, so they are always applied in initViews.
        progressColor = a.getColor(R.styleable.PtrHeaderView_ptr_headerProgressColor, context.getResources().getColor(R.color.ptr_text_color_default));
        progressStrokeWidth = a.getDimension(R.styleable.PtrHeaderView_ptr_headerProgressStrokeWidth,
                context.getResources().getDimension(R.dimen.ptr_progress_stroke_width_default));

        // The arrow attributes also use -1 as "not styled" and are read only in arrow mode.
        arrowSize = a.getDimensionPixelSize(R.styleable.PtrHeaderView_ptr_headerArrowSize, -1);
        arrowColor = a.getColor(R.styleable.PtrHeaderView_ptr_headerArrowColor, -1);
        arrowStrokeWidth = a.getDimension(R.styleable.PtrHeaderView_ptr_headerArrowStrokeWidth, -1);

        a.recycle();


        // Starts as the shared default array; setPullStateLabels replaces the reference and never
        // writes into this array.
        stateLabels = DEFAULT_STATE_LABELS;

        // 初始化
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the layout's root params are ignored and replaced by
        // MATCH_PARENT × refreshHeight.
        LinearLayout view = (LinearLayout) inflate(context, R.layout.lib_ptr_pull_header, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight);
        addView(view, lp);

        // 公用控件
        statusText = (TextView) findViewById(R.id.ptr_pull_status_text);
        // Overrides apply only when styled; the size is already in pixels, hence COMPLEX_UNIT_PX.
        if (this.mTextColor != -1) statusText.setTextColor(this.mTextColor);
        if (this.mTextSize != -1) statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        progressBar = (ProgressBar) findViewById(R.id.ptr_pull_progress_bar);
        progressBar.setting(true, progressColor, progressStrokeWidth);
        if (progressDrawable != null) progressBar.setProgressDrawable(progressDrawable);
        if (indeterminateDrawable != null) progressBar.setIndeterminateDrawable(indeterminateDrawable);
        // Resizes by mutating the bar's existing params, which the cast requires to be
        // LinearLayout params.
        if (progressSize != -1) {
            LinearLayout.LayoutParams progressLp = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            progressLp.width = progressLp.height = this.progressSize;
            progressBar.requestLayout();
        }

        // Looked up on the inflated child because it is also removed from that child in progress
        // mode.
        arrowView = (ArrowView) view.findViewById(R.id.ptr_view_arrow);
        // In arrow mode the arrow is styled and animated. Otherwise it is removed, and the bar is
        // made determinate so pullHeight can fill it as the drag grows.
        if (headerType == HEADER_TYPE_ARROW) {
            if (this.arrowColor != -1) arrowView.setColor(this.arrowColor);
            if (this.arrowStrokeWidth != -1) arrowView.setArrowWidth(this.arrowStrokeWidth);
            if (this.arrowSize != -1) {
                // New params replace any margins or gravity the layout gave the arrow.
                LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(this.arrowSize, this.arrowSize);
                arrowView.setLayoutParams(arrowLp);
            }

            initAnimations();
        }else{
            view.removeView(arrowView);
            progressBar.setIndeterminate(false);
        }

        // With y = 0 the padding is -refreshHeight, so the header starts fully hidden.
        setPullHeight(0);
    }


    /**
     * 初始化箭头翻转动画.
     */
    private void initAnimations() {
        // Turns the arrow 0→180° about its center. fillAfter keeps it turned after the animation
        // ends, because the view itself is never rotated.
        flipAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setDuration(PULL_ANIM_DURATION);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setFillAfter(true);

        // Starts at -180°, which looks the same as the kept 180° pose, and returns to 0°, so the
        // arrow flips back without a jump.
        reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setDuration(RELEASE_ANIM_DURATION);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setFillAfter(true);
    }


    /*
     * -----------------------------------------------------------------
     * --------------------------- Public Method -----------------------
     * -----------------------------------------------------------------
     */
    /**
     * 获取占用高度.
     *
     * @return 占用高度
     */
    public final int getRefreshHeight() {
        return refreshHeight;
    }

    /**
     * 获取当前高度(占用高度+顶部边距).
     *
     * @return 当前高度
     */
    public final int getCurrentHeight(){
        // Padding is y - refreshHeight, so this returns the last y passed in. For example,
        // refreshHeight 150 and y 60 give padding -90 and a result of 60.
        return this.refreshHeight + getPaddingTop();
    }

    /**
     * 改变下拉状态的视觉效果.
     *
     * @param y 目标偏移位置
     */
    public final void pullHeight(int y) {
        // Negative while the drag is shorter than refreshHeight, which keeps part of the header
        // hidden; positive once the drag goes past it.
        int offset = y - refreshHeight;

        PtrLogger.i(TAG, "changePullOffset paddingTop: " + offset + ", height: " + y);
        if(headerType == HEADER_TYPE_PROGRESS){
            int lowestHeight = 30;
            // Reset on every drag because the refreshing and done states switch the bar to
            // indeterminate in progress mode.
            progressBar.setIndeterminate(false);
            // Fill is linear from 30 px up to refreshHeight. For example, refreshHeight 130 and y
            // 80 give 50*100/100 = 50. The result is not clamped: below 30 it is negative and
            // beyond refreshHeight it exceeds 100. refreshHeight must differ from 30, or the
            // integer division throws.
            int progress = (y - lowestHeight) * 100 / (refreshHeight - lowestHeight);
            progressBar.setProgress(progress);
        }
        setPadding(0, offset, 0, 0);
    }

    /**
     * 改变下拉状态的视觉效果.
     *
     * @param y 目标偏移位置
     */
    public final void setPullHeight(int y) {
        // Moves the header the same way as pullHeight but leaves the progress bar and log
        // untouched; initViews uses it for the initial hidden position.
        int offset = y - refreshHeight;
        setPadding(0, offset, 0, 0);
    }

    /**
     * 改变状态为释放.
     */
    public final void setReleaseToRefreshState() {
        // Progress mode only keeps the bar determinate. Arrow mode swaps the bar for the arrow and
        // flips it to point the other way.
        if( headerType == HEADER_TYPE_PROGRESS){
            progressBar.setIndeterminate(false);
        }else {
            progressBar.setVisibility(View.GONE);
            arrowView.setVisibility(VISIBLE);
            arrowView.startAnimation(flipAnimation);
        }
        statusText.setText(stateLabels[1]);
    }

    /**
     * 改变状态为下拉.
     */
    public final void setPullToRefreshState(boolean lastState) {
        // lastState true replays the reverse flip, so the arrow turns back after a release. When
        // it is false, no animation runs and the arrow keeps its current pose.
        if( headerType == HEADER_TYPE_PROGRESS){
            progressBar.setIndeterminate(false);
        }else {
            progressBar.setVisibility(View.GONE);
            arrowView.setVisibility(VISIBLE);
            if (lastState) {
                arrowView.startAnimation(reverseFlipAnimation);
            }
        }
        statusText.setText(stateLabels[0]);
    }

    /**
     * 改变状态为刷新.
     */
    public final void setRefreshState() {
        // clearAnimation drops the kept 180° pose, so the arrow is upright when it is next shown.
        if( headerType == HEADER_TYPE_PROGRESS){
            progressBar.setIndeterminate(true);
        }else {
            progressBar.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            arrowView.clearAnimation();
        }
        statusText.setText(stateLabels[2]);
    }

    /**
     * 改变状态为完成.
     */
    public final void setDoneState() {
        if( headerType == HEADER_TYPE_PROGRESS){
            progressBar.setIndeterminate(true);
        }else {
            // In arrow mode the done state hides both icons, leaving only the label.
            progressBar.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            arrowView.clearAnimation();
        }
        statusText.setText(stateLabels[3]);
    }

    /**
     * 修改可变文字.
     *
     * @param labels 文字数组:分别 拉动 释放 加载 完成
     */
    public final void setPullStateLabels(int[] labels) {
        // A null or empty array restores the defaults. Otherwise a new four-entry array is built:
        // entries that are missing or ≤ 0 fall back to the default at the same index, and extras
        // past four are ignored. For example, {0, x} gives [default pull, x, default refreshing,
        // default done]. The visible label changes only on the next state setter.
        if(labels == null || labels.length == 0){
            stateLabels = DEFAULT_STATE_LABELS;
        }else {
            stateLabels = new int[DEFAULT_STATE_LABELS.length];
            int length = DEFAULT_STATE_LABELS.length;
            for (int i = 0, l = labels.length; i < length; i ++) {
                if(i < l){
                    final int label = labels[i];
                    stateLabels[i] = label > 0 ? label : DEFAULT_STATE_LABELS[i];
                }else {
                    stateLabels[i] = DEFAULT_STATE_LABELS[i];
                }
            }
        }
    }

    /**
     * Overrides only the status label's color and replaces any styled color.
     */
    public final void setTextColor(int textColor){
        statusText.setTextColor(textColor);
    }
}
