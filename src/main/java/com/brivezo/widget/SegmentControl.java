/*
 * Draws a row of equal-width tabs, taken from a '|'-separated attribute or from setTabs, with a
 * rounded stroked outline, divider lines and a filled indicator behind the selected tab. A tap,
 * judged in onTouchEvent against the system touch slop, notifies the listener and any attached
 * ViewPager and then redraws. In the other direction, a ViewPager passed to setViewPager pushes
 * page changes into setSelectedIndex. onDraw recomputes the item rectangles and itemWidth on each
 * pass, and onTouchEvent uses that width to map a tap to a tab. The inner RadiusDrawable builds a
 * path with its own radius per corner and serves as both outline and indicator.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivezo.core.R;
import com.brivezo.util.FitterUtil;
import com.brivezo.util.ResourceUtil;

@Deprecated
public class SegmentControl extends View implements ViewPager.OnPageChangeListener{

    private ISegmentControlListener listener;
    private ViewPager viewPager;

    private RadiusDrawable backgroundDrawable;
    private RadiusDrawable indicatorDrawable;
    private Paint linePaint;
    private TextPaint textPaint;

    private String[] tabs;
    private Rect[] itemBounds, textBounds;
    /**
     * Set in onDraw from the current width; onTouchEvent divides by it, so it holds the value from
     * the latest draw.
     */
    private int itemWidth;
    private ColorStateList segColors,textColors;
    private int textSize;
    private int cornerRadius;
    private float borderWidth;
    /**
     * The setters do not range-check it; onDraw highlights a tab only when the index equals one of
     * 0 to tabs.length-1.
     */
    private int selectedIndex;

    private float downX,downY;
    
    /**
     * Squared so the move check can compare a squared distance without taking a square root.
     */
    private int touchSlopSquared;
    /**
     * True when a tap is ready.
     */
    private boolean tapPending;
    
    public SegmentControl(Context context) {
        this(context,null);
    }
    
    public SegmentControl(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    
    public SegmentControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String tabs = a.getString(R.styleable.SegmentControl_seg_tabs);
        if(null!=tabs){
            // The bar is escaped because split takes a regex, so "Day|Week|Month" gives three
            // tabs; with no attribute, tabs stays null and onDraw draws nothing until setTabs.
            this.tabs = tabs.split("\\|");
        }
        
        // Defaults are 14 passed through ResourceUtil.sp2px for text, 5 dp for corners and 1 px
        // for the border.
        textSize = a.getDimensionPixelSize(R.styleable.SegmentControl_android_textSize, ResourceUtil.sp2px(context, 14));
        segColors = a.getColorStateList(R.styleable.SegmentControl_seg_colors);
        textColors = a.getColorStateList(R.styleable.SegmentControl_android_textColor);
        cornerRadius = a.getDimensionPixelSize(R.styleable.SegmentControl_seg_cornerRadius
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));
        borderWidth = a.getDimensionPixelSize(R.styleable.SegmentControl_seg_borderWidth, 1);
        
        a.recycle();
        
        // The background has a transparent fill, so only its stroke shows: an outline of
        // borderWidth in the selected-state colour, inset so it stays inside the view.
        backgroundDrawable = new RadiusDrawable(cornerRadius,true,Color.TRANSPARENT);
        backgroundDrawable.setStrokeWidth(borderWidth);
        if(null!=segColors){
            backgroundDrawable.setStrokeColor(segColors.getColorForState(new int[] {android.R.attr.state_selected}, Color.WHITE));
        }
        FitterUtil.setBackground(this, backgroundDrawable);
        
        if(null!=segColors){
            // Without segColors no indicator exists, and onDraw then draws no selected fill.
            indicatorDrawable = new RadiusDrawable(cornerRadius,false,segColors.getDefaultColor());
        }
        
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(null!=segColors){
            linePaint.setColor(segColors.getDefaultColor());
        }
        linePaint.setStrokeWidth(borderWidth);
        
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        tapPending = false;
    }
    
    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(tabs==null || tabs.length<=0){
            return;
        }

        // Integer division leaves any remainder at the right edge: a width of 301 with 3 tabs
        // gives itemWidth 100 and tabs starting at 0, 100 and 200.
        itemWidth = getWidth()/tabs.length;
        int height = getHeight();

        int itemCount = tabs.length;

        // Arrays are reallocated only when the tab count changes, and their Rect objects are
        // reused on later draws.
        if(null==itemBounds || itemBounds.length!=itemCount){
            itemBounds = new Rect[itemCount];
        }
        if(null==textBounds || textBounds.length!=itemCount){
            textBounds = new Rect[itemCount];
        }

        for(int i=0;i<itemCount;i++){
            if(null==itemBounds[i]){
                itemBounds[i] = new Rect();
            }
            if(null==textBounds[i]){
                textBounds[i] = new Rect();
            }

            String text = tabs[i];
            if(null!=text){
                textPaint.getTextBounds(text, 0, text.length(), textBounds[i]);
            }

            itemBounds[i].left = itemWidth*i;
            itemBounds[i].top = 0;
            itemBounds[i].right = itemBounds[i].left+itemWidth;
            itemBounds[i].bottom = height;
        }

        int selectedColor = segColors.getColorForState(new int[] {android.R.attr.state_selected}, Color.WHITE);

        for(int i=0;i<itemCount;i++){

            int indicatorColor = i == selectedIndex?selectedColor:segColors.getDefaultColor();

            //画分割线
            if(i<itemCount-1){
                // Dividers sit on the right edge of every tab except the last, always in the
                // selected colour.
                linePaint.setColor(selectedColor);
                canvas.drawLine(itemBounds[i].right, 0, itemBounds[i].right, getHeight(), linePaint);
            }

            //画背景和文字
            if(i==selectedIndex && null!=indicatorDrawable){

                // Only the selected tab's outer corners are rounded: the first tab gets its left
                // corners, the last tab its right ones, and a middle tab gets square corners.
                int topLeft=0,topRight=0,bottomLeft=0,bottomRight=0;

                if(i==0){
                    topLeft = cornerRadius;
                    bottomLeft = cornerRadius;
                }else if(i==tabs.length-1){
                    topRight = cornerRadius;
                    bottomRight = cornerRadius;
                }

                indicatorDrawable.setColor(indicatorColor);
                // Radii must be set before setBounds, because the drawable rebuilds its path only
                // inside setBounds.
                indicatorDrawable.setRadiuses(topLeft,topRight, bottomLeft,bottomRight);
                indicatorDrawable.setBounds(itemBounds[i]);
                indicatorDrawable.draw(canvas);

                textPaint.setColor(textColors.getColorForState(SELECTED_STATE_SET, Color.WHITE));
            }else{
                // Unselected tabs get no fill drawn; only their text colour changes.
                if(null!=indicatorDrawable) {
                    indicatorDrawable.setColor(indicatorColor);
                }

                textPaint.setColor(textColors.getDefaultColor());
            }

            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centres the glyph box vertically: with top 0, bottom 100 and font metrics top -30
            // and bottom 8, the baseline is (100 + 0 - 8 + 30) / 2 = 61.
            int baseline = (itemBounds[i].bottom + itemBounds[i].top - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(tabs[i], itemBounds[i].centerX(), baseline ,textPaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedIndex(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:{
            tapPending = true;
            downX = event.getX();
            downY = event.getY();
            break;
        }
        case MotionEvent.ACTION_MOVE:{
            float endX = event.getX();
            float endY = event.getY();
            
            // Each delta is truncated to int before squaring: with a slop of 8 (squared 64), a
            // move of 5.9 by 6.9 counts as 5 and 6, giving 61, so the tap still stands.
            int deltaX = (int) (endX-downX);
            int deltaY = (int) (endY-downY);
            int distance = deltaX*deltaX+deltaY*deltaY;
            
            if(distance>touchSlopSquared){
                tapPending = false;
            }
            break;
        }
        case MotionEvent.ACTION_UP:{
            if(tapPending){
                // Only the down position picks the tab: with itemWidth 100, a tap that starts at x
                // 250 selects index 2.
                int index = (int) (downX/itemWidth);
                if(selectedIndex!=index){
                    
                    // The listener runs before selectedIndex changes, so getSelectedIndex inside
                    // the callback still returns the previous tab; tapping the tab already
                    // selected notifies no one.
                    if(null!=listener){
                        listener.onSegmentControlChecked(index);
                    }
                    
                    if(null!=viewPager){
                        viewPager.setCurrentItem(index, true);
                    }
                    
                    selectedIndex = index;
                    invalidate();
                }
            }
            break;
        }
        default:
            break;
        }
        
        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }
    
    public void setCornerRadius(int cornerRadius){
        this.cornerRadius = cornerRadius;
        if(null!=backgroundDrawable){
            // The background rebuilds its path only in setBounds, so the new radius appears once
            // its bounds are next set.
            backgroundDrawable.setRadius(cornerRadius);
        }
        invalidate();
    }
    
    public void setOnSegmentControlListener(ISegmentControlListener listener){
        this.listener=listener;
    }
    
    public void setSelectedIndex(int index){
        selectedIndex = index;
        invalidate();
    }
    
    public void setTabs(String[] tabs){
        this.tabs = tabs;
        if(null!=this.tabs){
            requestLayout();
        }
    }
    
    public void setTextSize(int unit,int size){
        
        // applyDimension converts to pixels, so unit SP and size 14 at a scaled density of 2 gives
        // 28; the paint gets the converted value, while textSize keeps the raw number that decides
        // whether to relayout.
        int fixedSize = (int) TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics() );
        textPaint.setTextSize(fixedSize);
        
        if(size!=this.textSize){
            this.textSize = size;
            requestLayout();
        }
        
    }
    
    public void setTextSize(int size){
        setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    
    public void setViewPager(ViewPager viewPager){
        this.viewPager = viewPager;
        // Registering as a page-change listener makes swipes reach onPageSelected, which updates
        // the selection without calling the segment listener.
        this.viewPager.addOnPageChangeListener(this);
    }

    
    /**
     * A path-based rounded rectangle with its own radius per corner; the radius and colour setters
     * only store values, and setBounds rebuilds the path.
     */
    public class RadiusDrawable extends Drawable {
        private float strokeWidth = 0;

        private final Paint fillPaint;
        private int strokeColor;
        private int fillColor;
        private Path path;

        private int radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;

        private final boolean inset;

        private int boundLeft, boundTop, boundRight, boundBottom;

        public RadiusDrawable(int radius,boolean inset, int fillColor) {
            this.radiusBottomRight = radius;
            this.radiusBottomLeft = radius;
            this.radiusTopRight = radius;
            this.radiusTopLeft = radius;

            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            this.inset = inset;
            this.fillColor = fillColor;
        }

        public RadiusDrawable(int radiusTopLeft, int radiusTopRight,
                int radiusBottomLeft, int radiusBottomRight, boolean inset,
                int fillColor) {
            this.radiusTopLeft = radiusTopLeft;
            this.radiusTopRight = radiusTopRight;
            this.radiusBottomLeft = radiusBottomLeft;
            this.radiusBottomRight = radiusBottomRight;

            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            this.inset = inset;
            this.fillColor = fillColor;
        }

        @Override
        public void draw(Canvas canvas) {
            // One Paint serves both fill and stroke, so each pass resets colour and style; a
            // transparent fill colour skips the fill.
            if (fillColor != Color.TRANSPARENT) {
                fillPaint.setColor(fillColor);
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, fillPaint);
            }

            if (strokeWidth > 0) {
                fillPaint.setColor(strokeColor);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeJoin(Paint.Join.MITER);
                fillPaint.setStrokeWidth(strokeWidth);

                canvas.drawPath(path, fillPaint);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);

            boundLeft = left;
            boundTop = top;
            boundRight = right;
            boundBottom = bottom;

            // Insetting by half the stroke keeps the stroke, which is centred on the path, inside
            // the bounds; the compound assignments cast back to int, so on bounds 0 to 200 a
            // stroke of 3 gives 1 to 198 and a stroke of 1 gives 0 to 199.
            if (inset) {
                float halfStrokeWidth = strokeWidth / 2;
                left += halfStrokeWidth;
                top += halfStrokeWidth;
                right -= halfStrokeWidth;
                bottom -= halfStrokeWidth;
            }

            // Traced clockwise from just after the top-left corner; each arc sits in a square
            // twice the radius wide and sweeps 90 degrees, starting at -90, 0, 90 and 180, and a
            // radius of 0 gives a square corner.
            this.path = new Path();
            
            path.moveTo(left+radiusTopLeft, top);
            path.lineTo(right-radiusTopRight, top);
            
            RectF rect = new RectF(right-radiusTopRight*2, top,right, top+radiusTopRight*2);
            path.arcTo(rect, -90, 90);
            path.lineTo(right, bottom-radiusBottomRight);
            rect = new RectF(right-radiusBottomRight*2, bottom-radiusBottomRight*2, right, bottom);
            path.arcTo(rect, 0, 90);
            path.lineTo(left+radiusBottomLeft, bottom);
            rect = new RectF(left, bottom-radiusBottomLeft*2, left+radiusBottomLeft*2,bottom);
            path.arcTo(rect, 90, 90);
            path.lineTo(left, top+radiusTopLeft);
            rect = new RectF(left, top, left+radiusTopLeft*2, top+radiusTopLeft*2);
            path.arcTo(rect, 180, 90);
            
            path.close();
            
        }

        public void setColor(int color) {
            this.fillColor = color;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        public void setRadius(int radius) {
            this.radiusBottomRight = radius;
            this.radiusBottomLeft = radius;
            this.radiusTopRight = radius;
            this.radiusTopLeft = radius;
        }

        /**
         * 
         * @param tl top left
         * @param tr top right
         * @param bl bottom left
         * @param br bottom right
         * 
         */
        public void setRadiuses(int tl,int tr, int bl,int br) {
            this.radiusTopLeft = tl;
            this.radiusTopRight = tr;
            this.radiusBottomLeft = bl;
            this.radiusBottomRight = br;
        }

        public void setStrokeColor(int color) {
            this.strokeColor = color;
        }

        public void setStrokeWidth(float width) {
            this.strokeWidth = width;
            // Running setBounds again with the stored bounds rebuilds the path for the new inset;
            // before any bounds are set they are all 0.
            setBounds(boundLeft, boundTop, boundRight, boundBottom);
        }
    }

    public interface ISegmentControlListener{
        void onSegmentControlChecked(int segIndex);
    }
}
