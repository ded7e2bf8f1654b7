/*
 * A title bar built from an inflated layout holding a back button, a title, a progress bar and two
 * stubs, one for an action button and one for a custom right-side view, each inflated on first
 * use. Methods that add or resize side content end by calling updateTitleWidth, which subtracts
 * the widest side button, progress and right-side widths from the screen width to cap the title.
 * The progress bar keeps two parameter sets and switches to the centered one when the title is
 * empty.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

public class TitleLayout extends RelativeLayout {


    private MarqueeTextView titleView;
    private TitleButton backButton;
    private View extraRightView;

    private ProgressBar progressBar;
    private ViewStub extraRightStub;
    private ViewStub actionButtonStub;
    private TitleButton actionButton;

    /**
     * Until enableTitleProgressBar runs, showLoadingProgress does nothing and dismiss uses GONE;
     * afterwards dismiss uses INVISIBLE so the bar keeps its space.
     */
    private boolean progressEnabled;
    /**
     * The bar's params from the inflated layout and a centered copy of their size; both stay null
     * when those params are not RelativeLayout params.
     */
    private RelativeLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams progressCenteredParams;

    /**标题两边的间距*/
    private int titlePaddingHorizontal;

    public TitleLayout(Context context) {
        super(context);
        init();
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * All child references come from this inflation, so it runs in both constructors before any
     * other method; the first width update sees no action button or right-side view yet.
     */
    private void init() {
        inflate(getContext(), R.layout.widget_title_bar_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.title_progress_bar);
        titleView = (MarqueeTextView) findViewById(R.id.tv_title);
        backButton = (TitleButton) findViewById(R.id.btn_back);
        extraRightStub = (ViewStub) findViewById(R.id.vs_extra_right);
        actionButtonStub = (ViewStub) findViewById(R.id.vs_action_button);

        updateTitleWidth();

        ViewGroup.LayoutParams pp = progressBar.getLayoutParams();
        if (pp instanceof LayoutParams) {
            this.progressParams = (LayoutParams) pp;
            progressCenteredParams = new LayoutParams(progressParams.width, progressParams.height);
            progressCenteredParams.addRule(CENTER_IN_PARENT);
        }
    }

    /**获取右上角view的布局属性*/
    public RelativeLayout.LayoutParams getExtraRightParams() {
        // Callers can adjust these params and pass them back to inflateExtraRight.
        return (RelativeLayout.LayoutParams) extraRightStub.getLayoutParams();
    }

    /**添加右上角的view*/
    public View inflateExtraRight(RelativeLayout.LayoutParams params, int layoutResID) {
        // Inflates only once; later calls return the first view and ignore the new params and
        // layout id.
        if (extraRightView == null) {
            extraRightStub.setLayoutParams(params);
            extraRightStub.setLayoutResource(layoutResID);
            extraRightView = ViewUtil.inflateViewStub(extraRightStub);
            updateTitleWidth();
        }

        return extraRightView;
    }

    public void setBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        CharSequence oldTitle = titleView.getText();
        titleView.setText(title);
        // Width is recalculated only when both old and new titles are non-null and their lengths
        // differ.
        if (oldTitle != null && title != null && oldTitle.length() != title.length()) {
            updateTitleWidth();
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleMarqueeEnable(boolean enabled){
        titleView.setMarqueeEnable(enabled);
    }
    
    public void showLoadingProgress() {
        if (progressEnabled) {
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            // The bar's params must be RelativeLayout params to be swapped; otherwise only
            // visibility changes.
            if (params instanceof LayoutParams) {
                // An empty title centers the bar in the parent; any text restores the original
                // placement.
                if (TextUtil.isEmpty(titleView.getText().toString())) {
                    progressBar.setLayoutParams(progressCenteredParams);
                } else {
                    progressBar.setLayoutParams(progressParams);
                }
            }

            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoadingProgress() {
        progressBar.setVisibility(progressEnabled ? View.INVISIBLE : View.GONE);
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    public void showActionButton() {
        // A stub can be inflated only once, so ensureActionButton keeps the inflated button and
        // reuses it.
        ensureActionButton();
        actionButton.setVisibility(View.VISIBLE);
    }

    public void hideActionButton() {
        // Before inflation there is no action button to hide.
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    public void setActionClickListener(OnClickListener listener) {
        ensureActionButton();
        actionButton.setOnClickListener(listener);
    }

    public void setBackViewColor(int color){
        backButton.setArrowColor(color);
    }

    public void setButtonBackground(int resId) {
        backButton.setBackgroundResource(resId);
        // An uninflated action button is skipped; it keeps its layout's background when inflated
        // later.
        if (actionButton != null) {
        	actionButton.setBackgroundResource(resId);
        }
    }

    public void setTitleColor(int color){
        titleView.setTextColor(color);
    }

    public void enableTitleProgressBar() {
        progressEnabled = true;
        updateTitleWidth();
    }

    /**设置标题两边文本间距*/
    public void setTitlePaddingHorizontal(int paddingHorizontal){
        this.titlePaddingHorizontal = paddingHorizontal;
        updateTitleWidth();
    }

    /**在标题右侧显示图片按钮*/
    public TitleButton displayActionImage(int imageResId, int bgResId) {
        ensureActionButton();
        // Image is set before the type so the drawable is loaded by the time the next draw uses
        // it.
        actionButton.setImageResource(imageResId);
        actionButton.setButtonType(TitleButton.BUTTON_TYPE_DRAWABLE);
        if (bgResId != 0) {
            actionButton.setBackgroundResource(bgResId);
        }

        updateTitleWidth();
        return actionButton;
    }

    /**在标题右侧显示文字按钮*/
    public TitleButton displayActionButton(int textResId, int textColor, int bgResId, OnClickListener listener) {
        ensureActionButton();
        actionButton.setText(textResId);
        actionButton.setTextColor(textColor);
        if (bgResId != 0) {
            actionButton.setBackgroundResource(bgResId);
        }
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(View.VISIBLE);

        updateTitleWidth();
        return actionButton;
    }

    public void setActionImageResource(int imageResId) {
        ensureActionButton();
        actionButton.setImageResource(imageResId);
        actionButton.setButtonType(TitleButton.BUTTON_TYPE_DRAWABLE);
    }

    public void setActionPadding(int left, int top, int right, int bottom) {
        ensureActionButton();
        actionButton.setPadding(left, top, right, bottom);
    }

    private void updateTitleWidth() {
        // Widths come from layout params rather than measured sizes. The wider of the back and
        // action buttons is reserved on both sides so the title stays centered.
        int padding = ResourceUtil.dimen2px(getContext(), com.brivezo.core.R.dimen.dp8);
        int screenWidth = Configurators.getScreenWidth(getContext());

        int backWidth = backButton.getLayoutParams().width;
        // 取两侧按钮中较宽者
        int actionWidth = actionButton == null ? 0 : actionButton.getLayoutParams().width;
        if (backWidth > actionWidth) {
            actionWidth = backWidth;
        }

        MarginLayoutParams progressParams = (MarginLayoutParams) progressBar.getLayoutParams();
        int progressWidth = progressEnabled ? progressParams.width + progressParams.rightMargin : 0;

        MarginLayoutParams extraParams = extraRightView == null ? null : (MarginLayoutParams) extraRightView.getLayoutParams();
        int extraWidth = extraParams == null ? 0 : extraParams.width + extraParams.leftMargin + extraParams.rightMargin;

        // 有右上角view或进度显示时，标题宽度自适应
        if (extraWidth > 0 || progressEnabled) {
            // Example: screen 1080, widest button 144, progress 60 plus margin 12 = 72, title
            // padding 0, dp8 at 24 px and no right-side view gives 1080 - 288 - 144 - 0 - 24 = 624
            // as the max width, with the width itself wrapping content.
            int width = screenWidth - actionWidth * 2 - progressWidth * 2 - titlePaddingHorizontal * 2 - padding - extraWidth;
            titleView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            titleView.setMaxWidth(width);
            titleView.requestLayout();
        } else {
            // 计算最大标题长度
            int maxTitleWidth = screenWidth - actionWidth * 2 - progressWidth * 2 - titlePaddingHorizontal * 2 - padding - extraWidth;
            // Without progress or a right-side view the title takes a fixed width equal to the
            // max, e.g. 1080 - 288 - 24 = 768 with padding 0.
            titleView.getLayoutParams().width = maxTitleWidth;
            titleView.setMaxWidth(maxTitleWidth);
            titleView.requestLayout();
        }
    }


    private void ensureActionButton() {
        if (actionButton == null) {
            actionButton = (TitleButton) actionButtonStub.inflate();
        }
    }

}
