/*
 * Overlay that covers content during loading and shows an empty-result or no-network tip. The
 * constructor reads the PtrTipView style and may inflate a custom no-data layout. It always
 * inflates the default layout of a progress bar plus text, stacks both full-size in the frame,
 * then loads default strings. Each show method sets its own state flag, clears the others, chooses
 * which child is visible and fills its text and image. The text setters store the value and
 * repaint only while their state is showing. One lazily built click listener reads the flags, the
 * link text and mode when clicked, and routes to the matching callback.
 */
package com.brivezo.ptr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.ptr.R;
import com.brivezo.ptr.util.PtrUtils;
import com.brivezo.ptr.widget.ProgressBar;

/**
 * 无数据及无网络View.
 * <p>分别对应请求到结果为空和网络请求失败不同场景</p>
 *
 */
public class TipHeader extends FrameLayout {

    /**
     * 无数据时点击链接的OnClickListener监听
     */
    private OnClickListener noDataClickListener;
    /**
     * 无网络时点击链接的OnClickListener监听
     */
    private OnClickListener noNetClickListener;
    /**
     * 无数据和无网络时整体点击区域的OnClickListener监听
     */
    private OnClickListener tipClickListener;

    /**
     * 是否展示加载框
     */
    private boolean loadingShowing;
    /**
     * 是否展示无数据提示框
     */
    private boolean noDataShowing;
    /**
     * 是否展示无网路提示框
     */
    private boolean noNetShowing;

    /**
     * 当设置{@link #mode}为{@link #TIP_MODE_REFRESH}模式且{@link #noNetLink}不为空时，点击刷新.
     */
    private static final int TIP_MODE_REFRESH = 0;

    /**
     * 当设置{@link #mode}为{@link #TIP_MODE_NO_NET}模式且{@link #noNetLink}不为空时，点击跳转到系统设置.
     */
    private static final int TIP_MODE_NO_NET = 1;

    /**
     * 刷新接口，适用于{@link #mode}为{@link #TIP_MODE_REFRESH}模式，且没有设置{@link #noNetClickListener}
     */
    public interface OnRefreshClickListener {
        /**
         * Callback for a click on the no-network link in refresh mode when no no-network click
         * listener is set.
         */
        void onRefreshClick();
    }

    private OnRefreshClickListener refreshClickListener;

    /**
     * 设置{@link #refreshClickListener}监听，只有{@link #mode}为{@link #TIP_MODE_REFRESH}时才会触发{@link OnRefreshClickListener#onRefreshClick()}回调
     *
     * @param refreshClickListener 刷新回调接口
     */
    public void setOnRefreshClickListener(OnRefreshClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    /* 无数据参数 */
    private String noDataLabel;
    private String noDataContent;
    /**
     * Has no default, so the no-data link stays hidden and the whole view stays clickable until a
     * link text is set.
     */
    private String noDataLink;

    /* 无网路参数 */
    private String noNetLabel;
    private String noNetContent;
    /**
     * Gets a default string in the constructor. While it is non-empty, the no-network link shows
     * and its clicks follow mode.
     */
    private String noNetLink;

    /* 主视图 */
    private ProgressBar progressBar;
    private TextView statusText;
    private LinearLayout defaultTipLayout;

    /* 内容视图 */
    private TextView noDataLabelText;
    private TextView noDataContentText;
    private TextView noDataLinkText;
    /**
     * Lower bound enforced by setHeight.
     */
    private int mMinHeight;
    private View noDataView;
    /**
     * -1 means no custom layout. Every tip then uses the default layout, which shows only the
     * label.
     */
    private int noDataLayoutId;

    /**
     * 点击"再点一次"模式开关
     */
    private int mode = TIP_MODE_NO_NET;

    /**
     * 内容是否为空时，是否影藏TextView
     */
    private boolean textGoneWhileNoContent;

    /* 无数据样式 */
    private float progressStrokeWidth;
    private int progressSize, progressColor;
    private int mTextSize, mTextColor, linkTextColor;
    /**
     * Orientation of the default layout. It also decides which side of the progress bar gets the
     * margin.
     */
    private int mOrientation;
    private Drawable noDataDrawable, noNetDrawable;
    private View noDataDrawableView;
    private Drawable indeterminateDrawable;

    private String loadingText;


    public TipHeader(Context context) {
        // Both shorter constructors fall back to ptrTipViewStyle as the default style attribute.
        this(context, null);
    }

    public TipHeader(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ptrTipViewStyle);
    }

    public TipHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PtrTipView, defStyle, 0);
        // The no-data layout is optional; its id is checked against -1 in initViews.
        noDataLayoutId = a.getResourceId(R.styleable.PtrTipView_ptr_tipNoDataLayout, -1);

        /* 默认样式 */
        mode = a.getInt(R.styleable.PtrTipView_ptr_tipLinkClickMode, mode); // 默认对后台无数据展示去网络连接
        // Heights smaller than this are raised to it in setHeight.
        mMinHeight = a.getDimensionPixelOffset(R.styleable.PtrTipView_ptr_tipMinHeight,
                PtrUtils.dimen2px(context, R.dimen.ptr_tip_min_height));
        mOrientation = a.getInteger(R.styleable.PtrTipView_android_orientation, LinearLayout.HORIZONTAL);
        mTextSize = a.getDimensionPixelSize(R.styleable.PtrTipView_ptr_tipTextSize, -1);
        mTextColor = a.getColor(R.styleable.PtrTipView_ptr_tipTextColor, context.getResources().getColor(R.color.ptr_text_color_default));
        // Falls back to the already resolved text color, so an unstyled link matches the label.
        linkTextColor = a.getColor(R.styleable.PtrTipView_ptr_tipLinkTextColor, mTextColor);
        indeterminateDrawable = a.getDrawable(R.styleable.PtrTipView_ptr_tipIndeterminateDrawable);
        noDataDrawable = a.getDrawable(R.styleable.PtrTipView_ptr_tipNoDataDrawable);
        noNetDrawable = a.getDrawable(R.styleable.PtrTipView_ptr_tipNoNetDrawable);
        progressSize = a.getDimensionPixelSize(R.styleable.PtrTipView_ptr_tipProgressSize,
                PtrUtils.dimen2px(context, R.dimen.ptr_progress_size_default));
        progressColor = a.getColor(R.styleable.PtrTipView_ptr_tipProgressColor, context.getResources().getColor(R.color.ptr_text_color_default));
        progressStrokeWidth = a.getDimension(R.styleable.PtrTipView_ptr_tipProgressStrokeWidth,
                context.getResources().getDimension(R.dimen.ptr_progress_stroke_width_default));
        // Read by setContentText when the content is empty.
        textGoneWhileNoContent = a.getBoolean(R.styleable.PtrTipView_ptr_tipTextGoneWhileNoContent, false);

        a.recycle();


        /* 同步创建View */
        initViews(context);

        /* 默认文案 */
        loadingText = PtrUtils.getString(context, R.string.ptr_tip_loading_label);

        // Set after initViews, so nothing shows these texts until a show method runs.
        noDataLabel = PtrUtils.getString(context, R.string.ptr_tip_no_data_label_default);
        noDataContent = PtrUtils.getString(context, R.string.ptr_tip_no_data_content_default);
        noNetLabel = PtrUtils.getString(context, R.string.ptr_tip_no_network_label_default);
        noNetContent = PtrUtils.getString(context, R.string.ptr_tip_no_network_content_default);
        noNetLink = PtrUtils.getString(context, R.string.ptr_tip_no_network_link_default);
    }

    private void initViews(Context context) {

        /* 创建自己的View */
        if (this.noDataLayoutId != -1) {
            // Any of the looked-up ids may be absent from the custom layout. Every later use of
            // those views is null-checked.
            this.noDataView = inflate(context, noDataLayoutId, null);

            if (this.noDataView != null) {
                // The whole custom view starts clickable; the show methods later move the click to
                // the link when link text exists.
                noDataView.setOnClickListener(getTipOnClickListener());

                /*
                 * 无数据页的文案位置: labelText 标题、contentText 说明、linkText 链接，以及提示图
                 */
                this.noDataLabelText = (TextView) this.noDataView.findViewById(R.id.ptr_no_data_label_text);
                this.noDataContentText = (TextView) this.noDataView.findViewById(R.id.ptr_no_data_content_text);
                this.noDataLinkText = (TextView) this.noDataView.findViewById(R.id.ptr_no_data_link_text);
                this.noDataDrawableView = this.noDataView.findViewById(R.id.ptr_no_data_drawable);

                if (noDataLinkText != null) {
                    noDataLinkText.setTextColor(linkTextColor);
                    noDataLinkText.setOnClickListener(this.getTipOnClickListener());
                }

                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(this.noDataView, lp);
            }
        }

        /* 默认View */
        this.defaultTipLayout = (LinearLayout) inflate(context, R.layout.lib_ptr_tip_default, null);
        this.defaultTipLayout.setOrientation(this.mOrientation);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the custom view, so in the frame it lies on top; the show methods always
        // hide one of the two.
        addView(this.defaultTipLayout, lp);

        // 公用加载执行条
        this.progressBar = (ProgressBar) this.defaultTipLayout.findViewById(R.id.ptr_tip_progress_bar_default);
        this.progressBar.setting(true, progressColor, progressStrokeWidth);
        if (this.indeterminateDrawable != null) {
            this.progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
        // Fixed square size. The margin sits on the side facing the text: right when horizontal,
        // bottom when vertical.
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(this.progressSize, this.progressSize);
        if(mOrientation == LinearLayout.HORIZONTAL) {
            progressLp.rightMargin = PtrUtils.dimen2px(context, R.dimen.ptr_margin_default);
        }else{
            progressLp.bottomMargin = PtrUtils.dimen2px(context, R.dimen.ptr_margin_default);
        }
        this.progressBar.setLayoutParams(progressLp);
        this.statusText = (TextView) this.defaultTipLayout.findViewById(R.id.ptr_tip_status_text_default);

        /* 字体样式 */
        this.statusText.setTextColor(mTextColor);
        // Only a positive size overrides the layout; -1 means not styled.
        if (this.mTextSize > 0) {
            this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mTextSize);
        }
    }


    /**
     * 展示无数据浮层.
     */
    public final void showNoDataTip() {
        // The three state flags are exclusive and decide which text setters repaint and how clicks
        // are routed.
        this.setVisibility(VISIBLE);
        loadingShowing = false;
        noDataShowing = true;
        noNetShowing = false;

        // With a custom layout, the label, content, link and image are all used. Without one, only
        // the label appears in the default layout.
        if (this.noDataView != null) {
            // 无数据View存在则切换展示
            setViewVisibility(this.noDataView, VISIBLE);
            setViewVisibility(this.defaultTipLayout, GONE);

            if (this.noDataLabelText != null) {this.noDataLabelText.setText(noDataLabel);}

            setContentText(noDataContent);

            // 无数据链接的处理
            if (this.noDataLinkText != null) {
                // With link text, only the link reacts (the root click is removed). Without it,
                // the link is hidden and the whole view takes clicks.
                if (!TextUtils.isEmpty(noDataLink)) {
                    noDataLinkText.setVisibility(View.VISIBLE);
                    noDataLinkText.setText(noDataLink);
                    noDataView.setOnClickListener(null);
                } else {
                    noDataLinkText.setVisibility(View.GONE);
                    noDataView.setOnClickListener(this.getTipOnClickListener());
                }
            }

            // The image changes only when both the view and the drawable exist; otherwise the
            // previous background stays, possibly the no-network image.
            if (this.noDataDrawableView != null && this.noDataDrawable != null) {
                this.noDataDrawableView.setBackgroundDrawable(noDataDrawable);
            }
        } else {
            // 默认渐变背景View
            setViewVisibility(this.defaultTipLayout, VISIBLE);
            setViewVisibility(this.noDataView, GONE);
            // The spinner is hidden because this layout is shared with the loading state.
            setViewVisibility(this.progressBar, GONE);
            this.defaultTipLayout.setOnClickListener(this.getTipOnClickListener());
            this.statusText.setText(noDataLabel);
        }
    }


    /**
     * 展示无网络提示浮层.
     */
    public final void showNoNetworkTip() {
        this.setVisibility(VISIBLE);
        loadingShowing = false;
        noDataShowing = false;
        noNetShowing = true;

        if (this.noDataView != null) {
            setViewVisibility(this.defaultTipLayout, GONE);
            setViewVisibility(this.noDataView, VISIBLE);
            if (this.noDataLabelText != null) {
                this.noDataLabelText.setText(noNetLabel);
            }

            setContentText(noNetContent);

            // 无网络连接 时的处理
            if (noDataLinkText != null) {
                // An empty link is made INVISIBLE, keeping its space, and the root becomes
                // clickable. The listener's no-network branch needs a non-empty link, though, so
                // such clicks have no effect.
                if (TextUtils.isEmpty(noNetLink)) {
                    noDataLinkText.setVisibility(View.INVISIBLE);
                    noDataView.setOnClickListener(this.getTipOnClickListener());
                } else {
                    noDataLinkText.setVisibility(View.VISIBLE);
                    noDataLinkText.setText(noNetLink);
                    noDataView.setOnClickListener(null);
                }
            }

            if (this.noDataDrawableView != null && this.noNetDrawable != null) {
                this.noDataDrawableView.setBackgroundDrawable(noNetDrawable);
            }
        } else {
            setViewVisibility(this.defaultTipLayout, VISIBLE);
            setViewVisibility(this.noDataView, GONE);
            setViewVisibility(this.progressBar, GONE);
            // Only the touch listener is cleared, so a click listener set by an earlier
            // showNoDataTip stays. Without a custom layout there is no link view, so no-network
            // clicks do nothing.
            this.defaultTipLayout.setOnTouchListener(null);
            this.statusText.setText(noNetLabel);
        }
    }

    /**
     * 改变全局外观高度.
     *
     * @param height 全局高度
     */
    public final void setHeight(int height) {

        // For example, a min height of 200 and a request of 120 give 200.
        if (height < this.mMinHeight) {
            height = this.mMinHeight;
        }

        if (this.defaultTipLayout != null) {
            // Mutates the children's current params in place; requestLayout below applies them.
            defaultTipLayout.getLayoutParams().height = height;
        }

        if (this.noDataView != null) {
            this.noDataView.getLayoutParams().height = height;
        }

        requestLayout();
    }

    /**
     * 隐藏异常浮层.
     */
    public final void hideTip() {
        // Hides the overlay and both children, and clears the no-data and no-network flags so
        // later text setters stop repainting.
        this.setVisibility(View.GONE);
        setViewVisibility(this.defaultTipLayout, GONE);
        setViewVisibility(this.noDataView, GONE);
        noDataShowing = false;
        noNetShowing = false;
    }

    /**
     * 展示进度条.
     */
    public final void showLoadingProgress() {
        // Loading always uses the default layout and hides any custom no-data view.
        loadingShowing = true;
        noDataShowing = false;
        noNetShowing = false;

        setVisibility(View.VISIBLE);
        setViewVisibility(this.defaultTipLayout, VISIBLE);
        setViewVisibility(this.noDataView, GONE);
        setViewVisibility(this.progressBar, VISIBLE);
        this.statusText.setText(loadingText);
    }

    /**
     * 隐藏进度条.
     */
    public final void hideLoadingProgress() {
        // Hides the default layout only when loading is the current state; the overlay itself
        // stays visible.
        if(loadingShowing) {
            setViewVisibility(this.defaultTipLayout, GONE);
        }
        loadingShowing = false;
    }

    /**
     * 修改正在加载的文案.
     *
     * @param text 要显示的Tip文字组
     */
    public final void setLoadingText(String text){
        // Stored for the next showLoadingProgress and shown at once while loading.
        this.loadingText = text;
        if(this.loadingShowing) {
            statusText.setText(text);
        }
    }

    /**
     * 修改无记录文字.
     *
     * @param string 要显示的Tip文字组
     */
    public final void setNoDataLabel(String string) {
        // Updates both the default status text and the custom label, since either one may be the
        // visible one.
        this.noDataLabel = string;
        if(noDataShowing){
            statusText.setText(string);
            if (this.noDataLabelText != null) {
                this.noDataLabelText.setText(noDataLabel);
            }
        }
    }

    /**
     * 修改无数据说明文字.
     *
     * @param string 要显示的说明文字
     */
    public final void setNoDataContent(String string) {
        this.noDataContent = string;
        if(noDataShowing) {
            setContentText(noDataContent);
        }
    }

    /**
     * 修改链接文字.
     *
     * @param string 要显示的链接文字
     */
    public final void setNoDataLink(String string) {
        // Changes only the text; link visibility and click routing are decided in showNoDataTip,
        // so a new link from or to empty takes effect on the next call.
        this.noDataLink = string;
        if(noDataShowing && this.noDataLinkText != null){
            this.noDataLinkText.setText(noDataLink);
        }
    }

    /**
     * 修改无网络文字.
     *
     * @param string 要显示的Tip文字组
     */
    public final void setNoNetworkLabel(String string) {
        // Mirrors the no-data setters above, but keyed on the no-network flag.
        this.noNetLabel = string;
        if(noNetShowing){
            statusText.setText(string);
            if (this.noDataLabelText != null) {
                this.noDataLabelText.setText(noNetLabel);
            }
        }
    }

    /**
     * 修改异常说明文字.
     *
     * @param string 要显示的说明文字
     */
    public final void setNoNetworkContent(String string) {
        this.noNetContent = string;
        if(noNetShowing) {
            setContentText(noNetContent);
        }
    }

    /**
     * 修改链接文字.
     *
     * @param string 要显示的链接文字
     */
    public final void setNoNetworkLink(String string) {
        this.noNetLink = string;
        if(noNetShowing && this.noDataLinkText != null){
            this.noDataLinkText.setText(noNetLink);
        }
    }

    /**
     * Colors the label, status and content text; the link keeps linkTextColor.
     */
    public void setTextColor(int color) {
        if (statusText != null) {
            statusText.setTextColor(color);
        }

        if(noDataLabelText != null) {
            noDataLabelText.setTextColor(color);
        }

        if(noDataContentText != null) {
            noDataContentText.setTextColor(color);
        }
    }

    /**
     * 点击"无内容提示"的OnClickListener
     *
     * @param listener 点击时触发
     */
    public void setNoDataTipClickListener(OnClickListener listener) {
        noDataClickListener = listener;
    }

    /**
     * 点击"无网络提示"的OnClickListener
     *
     * @param listener 点击时触发
     */
    public void setNoNetTipClickListener(OnClickListener listener) {
        noNetClickListener = listener;
    }

    /**
     * 点击"无数据提示"和"无网络提示"的OnClickListener
     *
     * @param listener 点击时触发
     */
    public void setNoDataAndNetTipClickListener(OnClickListener listener) {
        // One listener for both tips. The no-network listener is consulted only in refresh mode
        // with a non-empty link.
        noDataClickListener = listener;
        noNetClickListener = listener;
    }


    /**
     *
     * @param res 无网络提示图
     */
    public void setNoNetTipDrawable(Drawable res) {
        // Null is ignored. A non-null image is applied to the shared image view at once, whatever
        // tip is currently shown.
        if (res != null) {
            noNetDrawable = res;
            if (this.noDataDrawableView != null) {
                this.noDataDrawableView.setBackgroundDrawable(this.noNetDrawable);
            }
        }
    }

    /**
     *
     * @param res 无数据提示图
     */
    public void setNoDataTipDrawable(Drawable res) {
        if (res != null) {
            noDataDrawable = res;
            if (this.noDataDrawableView != null) {
                this.noDataDrawableView.setBackgroundDrawable(this.noDataDrawable);
            }
        }
    }

    public boolean isShowingProgress() {
        return loadingShowing;
    }

    /**
     *
     * @param v       要修改的View
     * @param visible marked for change view to visible or gone
     */
    private void setViewVisibility(View v, int visible) {
        // Null-tolerant, so callers need not check whether the custom no-data view exists.
        if (v != null) {
            v.setVisibility(visible);
        }
    }

    /**
     * @return 当前是否展示无网络提示且有链接文字，用于判断点击是否响应
     */
    private boolean hasNoNetLink() {
        // Needs the custom link view, so without a custom layout this is always false.
        return this.noNetShowing && this.noDataLinkText != null && !TextUtils.isEmpty(this.noNetLink);
    }

    /**
     * 统一处理 无内容时提示文字的展示
     */
    private void setContentText(String content) {
        // 提示浮层信息
        if (noDataContentText != null) {
            noDataContentText.setText(content);
            // Null or empty content hides the view only when textGoneWhileNoContent is set;
            // otherwise it shows empty.
            if(TextUtils.isEmpty(content)){
                noDataContentText.setVisibility(this.textGoneWhileNoContent ? GONE : VISIBLE);
            } else {
                noDataContentText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * "无数据"和"无网络"写到xml文件中，必须实现点击事件
     * @return 默认的Tip点击事件
     */
    private OnClickListener getTipOnClickListener() {
        // Built once and shared by the root and link views. It reads the fields when clicked, so
        // listeners set later take effect without rewiring.
        if (tipClickListener == null) {
            tipClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The no-data state takes priority; if it has no listener, the click does
                    // nothing.
                    if (noDataShowing && noDataClickListener != null) {
                        noDataClickListener.onClick(view);
                    } else if (hasNoNetLink()) {
                        // Refresh mode tries the no-network listener first, then the refresh
                        // callback. The other mode hands off to PtrUtils.startSystemSettings. Any
                        // other mode value does nothing.
                        if (mode == TIP_MODE_REFRESH) {
                            if (noNetClickListener != null) {
                                noNetClickListener.onClick(view);
                                return;
                            }

                            if (refreshClickListener != null) {
                                refreshClickListener.onRefreshClick();
                                return;
                            }
                        } else if (mode == TIP_MODE_NO_NET) {
                            // 无网络时跳转到系统设置中
                            PtrUtils.startSystemSettings(getContext());
                        }
                    }
                }
            };
        }
        return tipClickListener;
    }
}
