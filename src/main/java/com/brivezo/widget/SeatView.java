/*
 * Draws a seat map from a list of Seat objects placed on a 1-based row/column grid, and lets the
 * user pan, pinch-zoom and tap seats to select them. setData indexes the seats in seatMap by
 * "row-col" key and derives the grid size, the minimum scale, a center-sorted point list and the
 * row labels. setSoldData merges sold seats into the same map and drops selected seats that became
 * sold or locked. onDraw clamps scale and offset, centers the grid, paints each seat by type and
 * state, and adds dashed reference lines and a row-number strip. Taps and selectedRecommendSeat
 * change the selection only within maxSelectCount, pair lover seats, and are undone when
 * checkSeatChooseAvailable finds a lone free seat left in a row.
 */
package com.brivezo.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.log.Log;
import com.brivezo.model.data.Seat;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 座位绘制类
 */
public class SeatView extends View {

    private static final String LOG_TAG = "widget.SeatView";

    /**
     * Size in pixels below which setData will not compute a scale and marks scale as -1; onDraw
     * retries setData only once both view sides are larger than this.
     */
    private static final int MIN_VIEW_SIZE = 200; // 可视区域的min尺寸值

    /**
     * Stored by setSeatState; a tap can select a new seat only while the stored value is
     * STATE_COMPLETED.
     */
    public static final int STATE_NONE    = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETED     = 2;
    /**
     * Marker for setSeatState's parameter; with source retention it is dropped at compile time and
     * performs no checking on its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeatState{}

    /**
     * Seat state that onDraw paints with the selected images and that isRowValid treats as chosen;
     * the other states tested here are 0 free, 1 locked, 2 sold, and -1 from getSeatStateByKey
     * when no seat exists.
     */
    private static final int SELECTED_STATE   = 200;

    /**
     * Cap applied by initViewParams; setMaxSelectedCount replaces it, and lowering it does not
     * deselect seats already chosen.
     */
    private static final int DEFAULT_MAX_SELECT_COUNT = 4;

    // 规格
    private int customWidth;
    /**
     * customWidth and customHeight come from setDimens and are read only by setData; a zero in
     * either falls back to the view's measured size, so setDimens must run before setData to have
     * any effect.
     */
    private int customHeight;
    /**
     * Pixel size of one seat cell at scale 1; every pixel position in onDraw, the tap mapping and
     * zoomToSeat multiply these by scale.
     */
    private int seatHeight;                        // 单个座位的高度
    private int seatWidth;                          // 单个座位的宽度
    /**
     * columnCount and rowCount are the highest graph column and row found in the data, so they
     * count grid positions from 1, including empty gaps, not seats.
     */
    private int columnCount;                              //列数
    private int rowCount;                                //行数

    private IOnChooseSeatListener chooseSeatListener; // 座位选择监听

    private IOnZoomListener zoomListener;             //缩放监听

    /**
     * Loading state reported by the caller, separate from each Seat's own state.
     */
    private int seatState = STATE_NONE;             // 座位状态（加载中或已完成数据加载）

    /**
     * Paths are reset and refilled every frame instead of being reallocated.
     */
    private Path rowLinePath; // 行参考线
    private Path columnLinePath; // 列参考线
    private PaintFlagsDrawFilter drawFilter;
    private Paint dashPaint;

    private int maxSelectCount;
    private boolean selectable;

    // 座位状态对应的图片
    private BitmapDrawable availableSeatDrawable;
    private BitmapDrawable bookedSeatDrawable;
    private BitmapDrawable selectedSeatDrawable;
    private BitmapDrawable soldSeatDrawable;

    private BitmapDrawable loverNormalLeftDrawable;
    private BitmapDrawable loverLockedLeftDrawable;
    private BitmapDrawable loverSelectedLeftDrawable;

    private BitmapDrawable loverNormalRightDrawable;
    private BitmapDrawable loverLockedRightDrawable;
    private BitmapDrawable loverSelectedRightDrawable;

    /**
     * Set once a one-finger move strays more than 10 px from the down point, and cleared on
     * ACTION_UP, so small finger jitter during a tap does not pan.
     */
    private boolean isDragging;//是否拖动

    private static final int SEAT_TYPE_NORMAL = 0;
    private static final int SEAT_TYPE_LOVER  = 1;    // 情侣座
    private static final int SEAT_TYPE_OTHER  = 2;    // 其他座位类型

    /**
     * A scale of 1 draws seats at exactly seatWidth by seatHeight, so zooming in never enlarges
     * them past that size.
     */
    private static final float MAX_SCALE = 1;            // 最大缩放系数

    /**
     * A value of -1 marks that setData could not size the map yet; onDraw skips drawing while it
     * holds.
     */
    private float scale       = 1;     // 缩放系数
    /**
     * Last scale actually applied during a pinch; the offset is rescaled by scale / previousScale
     * so each step only corrects for the change since the previous one.
     */
    private float previousScale; // 上一次缩放系数
    /**
     * Scale at the moment the second finger landed; the pinch multiplies it by the ratio of
     * current to starting finger distance.
     */
    private float startScale =1;//起始缩放系数
    /**
     * Lower bound set by computeMinScale so the whole map fits the view.
     */
    private float minScale;                     // 最小缩放系数
    /**
     * offsetX and offsetY shift the grid in pixels; clampOffset keeps each between view size minus
     * grid size and 0.
     */
    private float offsetX;           // 位移量
    private float offsetY;
    /**
     * gridLeft and gridTop are recomputed in onDraw and read by ACTION_UP, so a tap is mapped
     * using the layout of the last drawn frame.
     */
    private float gridLeft;//座位数据网格左边位置
    private float gridTop;//座位数据网格上边位置

    /**
     * One entry per graph row; rows with no seat hold an empty string and do not advance the
     * numbering.
     */
    private String[] rowLabels;                             // 座位图标签：行号

    /**
     * 0 means no gesture, 1 a one-finger drag started by ACTION_DOWN, 2 a pinch started by a
     * second finger more than 10 px away.
     */
    private int touchMode;  //拖动方式
    private PointF lastPoint = new PointF(); // 拖动时的上一个点
    private PointF downPoint = new PointF(); // 按下事件的点
    private PointF secondPoint = new PointF();     // 缩放时的第二个点
    private float startDistance=1;     //缩放时起始距离
    private long downTime;
    /**
     * Holds grid column and row numbers, not pixels: left and top are the first fully visible
     * column and row, right and bottom the last ones.
     */
    private Rect screenSeatRect = new Rect(); //可视区域座位

    private Paint textPaint = new Paint(); // 文本画笔
    private RectF labelRect = new RectF();//标签区域

    /**
     * These four label defaults are overwritten in initViewParams with dp-based pixel values.
     */
    private int labelRadius = 15; // 标签圆角半径
    private int labelBackgroundColor = Color.parseColor("#4C000000");
    private int labelWidth = 13;
    private int labelLeft = 10;

    /**
     * Every (column, row) cell of seatGrid, including the unused row 0 and column 0, ordered by
     * PointComparator from the grid center outward; selectedRecommendSeat walks it in that order.
     */
    private List<Point> sortedPoints = new ArrayList<>();
    private List<Seat> seats = new ArrayList<>();
    private List<Seat> selectedSeats = new ArrayList<>(); //选择的座位
    private List<Seat> soldSeats = new ArrayList<>(); //已售座位
    /**
     * Keys are "row-col"; after mergeSoldSeats an entry may be the sold Seat object rather than
     * the one in seats.
     */
    private Map<String, Seat> seatMap; // 座位
    /**
     * Indexed [row][col] and sized one larger than rowCount and columnCount so 1-based graph
     * positions index it directly.
     */
    private Seat[][] seatGrid; // 座位表

    private Context context;

    /**
     * isLoadSeatFinish reports true only after both setData and setSoldData have run at least
     * once.
     */
    private boolean dataLoaded = false;     // 已经加载玩座位信息
    private boolean soldDataLoaded = false; // 已经加载完座位售卖的数据

    public SeatView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: loadDrawables also derives seatWidth and seatHeight, and initViewParams
     * relies on nothing from the data yet.
     */
    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayerType();
        loadDrawables(context);
        initViewParams(context);
    }

    private void loadDrawables(Context context) {
        Resources res = context.getResources();

        // Each state image is decoded once here and reused for every seat by moving its bounds
        // before drawing.
        availableSeatDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_available);
        bookedSeatDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_booked);
        selectedSeatDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_selected);
        soldSeatDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_kota);

        loverNormalLeftDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_normal_l);
        loverNormalRightDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_normal_r);
        loverLockedLeftDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_locked_l);
        loverLockedRightDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_locked_r);
        loverSelectedLeftDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_selected_l);
        loverSelectedRightDrawable = decodeDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_selected_r);

        seatWidth = ResourceUtil.dimen2px(context, com.brivezo.core.R.dimen.dp40);
        // seatHeight keeps the available-seat image's aspect ratio; for example, a 120 px
        // seatWidth with a 60 x 50 bitmap gives 120 * 50 / 60 = 100 px, using integer division.
        seatHeight = seatWidth * availableSeatDrawable.getIntrinsicHeight()/availableSeatDrawable.getIntrinsicWidth();
    }


    private void initViewParams(Context context) {
        maxSelectCount = DEFAULT_MAX_SELECT_COUNT;
        // Installed on the canvas in onDraw so scaled seat bitmaps are drawn with anti-aliasing
        // and bitmap filtering.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Used as both the dash length and the gap length of the reference lines.
        int dashCount = ResourceUtil.dp2px(context, 2);
        labelRadius = ResourceUtil.dp2px(context, 15);
        labelWidth = ResourceUtil.dp2px(context, 14);
        labelLeft = ResourceUtil.dp2px(context, 10);

        // 设置文本画笔参数
        textPaint.setTextSize(labelWidth * 0.7f);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 设置虚线画笔参数
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.argb(255, 136,136,136));
        // Dash pattern of equal on and off segments, started with a phase of 1 px.
        DashPathEffect effects = new DashPathEffect(new float[]{dashCount, dashCount}, 1);
        dashPaint.setPathEffect(effects);
        dashPaint.setStrokeWidth(ResourceUtil.dp2px(context, 1));

        rowLinePath = new Path();
        columnLinePath = new Path();
        // 默认可以选择座位
        selectable = true;
        // Starts at scale 1 with no offset; setData later replaces the scale with minScale or -1.
        resetTransform();
    }


    /** 设置硬件加速图层 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initLayerType(){
        // Hardware layers are requested only on API levels above Honeycomb.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private BitmapDrawable decodeDrawable(Resources res, int resId) {
        // Wraps a decoded resource bitmap so it can be positioned with setBounds and drawn.
        return new BitmapDrawable(res, BitmapFactory.decodeResource(res, resId));
    }


    /** 重置整个座位图偏移和缩放系数 */
    private void resetTransform(){
        scale = 1;
        offsetY=0;
        offsetX=0;
    }

    /** 设置是否可以选择座位 */
    public void setSelectable(boolean selectable){
        this.selectable = selectable;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

        // Invalidating lets the next onDraw see the new size and, if scale is still -1, rebuild
        // the map through setData.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        invalidate();
        requestLayout();
    }


    /** 设置座位图宽并高 */
    public void setDimens(int width, int height){
        this.customWidth = width;
        this.customHeight = height;
    }

    /** 获取选中的座位 */
    public List<Seat> getSelectedSeat(){
        // Returns the live list, so callers see and can change the view's selection; onDraw sets
        // it to null while no map is drawable, which is why it is recreated here.
        if(selectedSeats == null){
            selectedSeats = new ArrayList<>();
        }
        return selectedSeats;
    }

    /** 获取已选择座位数 */
    public int getSelectSeatCount(){
        return selectedSeats == null ? 0 : selectedSeats.size();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewCanvasWidth = getWidth();
        int viewCanvasHeight = getHeight();

        // 拿到当前View总有宽度和高度后，重新计算最小缩放系数
        if(scale == -1 && viewCanvasWidth > MIN_VIEW_SIZE && viewCanvasHeight > MIN_VIEW_SIZE) {
            // The existing seats are passed back in so setData can compute the scale with the
            // now-known size; this also clears the current selection.
            setData(seats);
        }

        if(rowCount == 0 || scale == -1) { // 还未加载出座位图，或者还未测量出View大小
            // While nothing is drawable the selection is discarded, so getSelectSeatCount reports
            // 0.
            selectedSeats = null;
            return;
        }

        // 设置抗锯齿
        canvas.setDrawFilter(drawFilter);
        if(selectedSeats == null) {
            selectedSeats = new ArrayList<>();
        }

        // Scale is clamped first because the offset limits in clampOffset depend on the scaled
        // grid size.
        clampScale();
        clampOffset();

        // Integer halves that pick the reference-line column and row: with 9 columns the line sits
        // at the left edge of column 5, with 10 columns at the left edge of column 6, the midline.
        final int oddColumn = columnCount /2;
        final int oddRow = rowCount /2;

        //让座位图在宽度和高度方向居中显示
        float oringinWidth = offsetX+ seatWidth*scale* columnCount;
        if(oringinWidth < viewCanvasWidth) {
            gridLeft = (viewCanvasWidth - oringinWidth)/2+ offsetX;
        }else{
            gridLeft = offsetX;
        }

        float orginHeight = offsetY+ seatHeight*scale* rowCount;
        if(orginHeight < viewCanvasHeight) {
            gridTop = (viewCanvasHeight - orginHeight)/2+ offsetY;
        }else {
            gridTop = offsetY;
        }

        // Top of the first grid row, kept for placing the column reference line later.
        float seatTop = gridTop;

        canvas.save();

        // Size of one seat cell in pixels at the current scale.
        float dw = seatWidth*scale;
        float dh = seatHeight*scale;

        // 重新計算參考線起始
        float rowRefLineY = -1;
        float columnRefLineX = -1;
        int refLineRow = -1;

        if (seatMap != null) {

            // Bounds start at their opposite extremes so the first visible seat in each direction
            // narrows them.
            int firstRow = rowCount, lastRow = 0, firstCol = columnCount, lastCol = 0;
            Seat seat;
            int col, row;
            float seatX;
            float seatY;

            // HashMap order is arbitrary, but every seat of one column shares the same x and every
            // seat of one row the same y, so the first match for a reference line does not depend
            // on it.
            for (Map.Entry<String, Seat> entrySeat : seatMap.entrySet()) {

                seat = entrySeat.getValue();

                col = seat.getGraphCol();
                row = seat.getGraphRow();

                if(refLineRow == -1) {
                    refLineRow = row;
                }

                if(refLineRow > row) {
                    refLineRow = row;
                }

                // Graph positions are 1-based, so column 1 starts at gridLeft and row 1 at
                // gridTop.
                seatX = gridLeft + dw * (col - 1);
                seatY = gridTop + dh * (row - 1);
                // Edges are truncated to whole pixels before drawing and the visibility tests.
                int seatLeft = (int) seatX;
                int currentSeatTop = (int) seatY;
                int seatRight = (int) (seatLeft + dw);
                int seatBottom = (int) (currentSeatTop + dh);

                // A seat counts as visible only when its whole cell is inside the view, left edge
                // at or after 0 and right edge at or before the width.
                if (seatLeft >= 0 && col < firstCol) {
                    firstCol = col; // 屏幕内第一列
                }

                if (seatRight <= getWidth() && col > lastCol) {
                    lastCol = col;
                }

                if (currentSeatTop >= 0 && row < firstRow) {
                    firstRow = row; // 屏幕内第一行
                }

                if (seatBottom <= getHeight() && row > lastRow) {
                    lastRow = row;
                }

                //column reference line
                if (columnRefLineX == -1 && col == oddColumn + 1) {
                    columnRefLineX = seatLeft;
                }

                //row reference line
                if (rowRefLineY == -1 && row == oddRow + 1) {
                    rowRefLineY = currentSeatTop;
                }


                // Lover seats use left and right half images; each right half starts one pixel
                // further left so the two halves overlap and show no seam. A lover seat in a state
                // other than 0, SELECTED_STATE or 1 is not painted.
                if(seat.getSeatType() == SEAT_TYPE_LOVER){
                    if (seat.getSeatState() == 0) {
                        if (seat.isLoverL()) {
                            loverNormalLeftDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                            loverNormalLeftDrawable.draw(canvas);
                        } else {
                            loverNormalRightDrawable.setBounds(seatLeft-1, currentSeatTop, seatRight, seatBottom);
                            loverNormalRightDrawable.draw(canvas);
                        }
                    }else if(seat.getSeatState()== SELECTED_STATE){
                        if (seat.isLoverL()) {
                            loverSelectedLeftDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                            loverSelectedLeftDrawable.draw(canvas);
                        } else {
                            loverSelectedRightDrawable.setBounds(seatLeft-1, currentSeatTop, seatRight, seatBottom);
                            loverSelectedRightDrawable.draw(canvas);
                        }
                    }else if(seat.getSeatState() == 1){
                        if (seat.isLoverL()) {
                            loverLockedLeftDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                            loverLockedLeftDrawable.draw(canvas);
                        } else {
                            loverLockedRightDrawable.setBounds(seatLeft-1, currentSeatTop, seatRight, seatBottom);
                            loverLockedRightDrawable.draw(canvas);
                        }
                    }
                }else{
                    // Normal and other seat types share the single-seat images; a state outside 0,
                    // 1, 2 and SELECTED_STATE is not painted.
                    if (seat.getSeatState() == 0) {
                        availableSeatDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                        availableSeatDrawable.draw(canvas);
                    } else if (seat.getSeatState() == 1) {
                        // 锁定（状态未知）
                        bookedSeatDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                        bookedSeatDrawable.draw(canvas);
                    } else if (seat.getSeatState() == SELECTED_STATE) {
                        // 主动选中
                        selectedSeatDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                        selectedSeatDrawable.draw(canvas);
                    } else if (seat.getSeatState() == 2) {
                        // 已售
                        soldSeatDrawable.setBounds(seatLeft, currentSeatTop, seatRight, seatBottom);
                        soldSeatDrawable.draw(canvas);
                    }
                }

            }

            // Stores the visible range as column and row numbers for getScreenSeatRect and
            // isScale.
            screenSeatRect.set(firstCol, firstRow, lastCol, lastRow);

        }

        canvas.restore();

        //绘制参考线
        if(columnRefLineX > 0 && rowRefLineY > 0) {
            float width = seatWidth * scale *columnCount;
            float height = seatHeight * scale *rowCount;

            // When the whole grid height fits in the view, the column line spans only the grid,
            // starting at the first seat row; otherwise it runs from the top of the view.
            boolean landscapeRef = height < getHeight();

            if(!(width < getWidth())) {
                // Line lengths are capped at the view size so they never run past the visible
                // area.
                width = getWidth();
            }

            if(!(height < getHeight())) {
                height = getHeight();
            }

            float referenceLineTop = 0;
            if(landscapeRef) {
                referenceLineTop = seatTop + ((refLineRow-1)*dh);
            }else{
                referenceLineTop = 0;
            }

            rowLinePath.reset();
            rowLinePath.moveTo(0, rowRefLineY);
            rowLinePath.lineTo(width, rowRefLineY);
            canvas.drawPath(rowLinePath, dashPaint);

            columnLinePath.reset();
            columnLinePath.moveTo(columnRefLineX, referenceLineTop);
            columnLinePath.lineTo(columnRefLineX, referenceLineTop + height);
            canvas.drawPath(columnLinePath, dashPaint);
        }

        //绘制左侧行号
        canvas.save();

        // Height of all rows at the current scale; the label strip adds labelRadius above and
        // below so its rounded ends clear the first and last rows.
        float height = rowCount * seatHeight * scale;

        float labelHeight = height + 2*labelRadius;
        float labelTop = gridTop - labelRadius;

        labelRect.set(labelLeft, labelTop, labelLeft + labelWidth, labelTop + labelHeight);

        // 绘制圆角背景
        textPaint.setColor(labelBackgroundColor);
        canvas.drawRoundRect(labelRect, labelRadius, labelRadius, textPaint);

        //绘制标签
        float lableCenterX = labelLeft + labelWidth / 2;
        textPaint.setColor(Color.WHITE);
        float rowHeight = height / rowCount;
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Reached only after setData built rowLabels, since rowCount is nonzero and scale is not
        // -1 here; each label is centered in its row's slice of the strip.
        for(int i = 0; i < rowLabels.length; ++i){
            String label = rowLabels[i];
            float labelRowTop = labelRect.top + labelRadius + rowHeight * i;
            float labelRowTopTop = labelRowTop + rowHeight;
            // Averaging the row top and bottom and subtracting the font's top and bottom metrics
            // places the baseline so the glyphs are vertically centered in the row.
            float y = (labelRowTop + labelRowTopTop - fmi.bottom - fmi.top)/2;
            canvas.drawText(label, lableCenterX, y, textPaint);
        }

        canvas.restore();

    }


    /** 推荐座位 */
    public void selectedRecommendSeat(){
        // Recommends and selects two adjacent free seats nearest the grid center, then notifies
        // the listener; if no pair is found a toast is shown and nothing changes.
        if(selectedSeats == null){
            selectedSeats = new ArrayList<>();
        }
        if(null == seatGrid){
            return;
        }

        // Both entries must be filled for the recommendation to be applied.
        Seat[] selectSeat = new Seat[2];
        boolean hasFound = false;

        //遍历所有的座位寻找可以选中的座位
        for(int i = 0; i < sortedPoints.size() && !hasFound; i++){

            Point point = sortedPoints.get(i);
            // Point x is the column and y the row; cells with no seat, including all of row 0 and
            // column 0, are skipped.
            Seat selectingSeat = seatGrid[point.y][point.x];

            if(null == selectingSeat){
                continue;
            }

            if(selectingSeat.getSeatState() == 0){

                selectSeat[0] = selectingSeat;
                // A lover seat's partner is the next column for a left half and the previous
                // column for a right half; the pair is accepted when the partner is free, without
                // running the lone-seat check.
                if(selectingSeat.getSeatType() == SEAT_TYPE_LOVER){
                    //情侣座

                    //寻找左或者右的pair座位
                    boolean lover = selectingSeat.isLoverL();
                    int row = selectingSeat.getGraphRow();
                    int col = selectingSeat.getGraphCol();
                    int updateCol = lover ? col + 1 : col - 1;

                    Seat selectedSeat = seatMap.get(row + "-" + updateCol);
                    if(null != selectedSeat && selectedSeat.getSeatState() == 0){
                        selectSeat[1] = selectedSeat;
                        hasFound = true;
                    }
                }else{

                    //为了使选择的座位看起来都在中间位置,
                    //当columnCount为奇数时优先左边,再右边
                    //为偶数时优先右边,再左边
                    int left = 1;
                    if(columnCount % 2 == 0){//偶数
                        left = 1;
                    }else{
                        left = -1;
                    }

                    int step = left == -1 ? 2 : -2;

                    // The loop runs exactly two offsets, +1 then -1 or -1 then +1, because step is
                    // twice the starting offset with the opposite sign.
                    for(int grid = left; left == -1 ? grid < 2 : grid > -2;
                        grid += step){

                        int startColumn = point.x;
                        startColumn += grid;
                        // Neighbour columns outside 0 through columnCount - 1 are skipped.
                        if(startColumn >= columnCount ) continue;
                        if(startColumn < 0) continue;
                        //普通座位

                        Seat selectedSeat = seatGrid[point.y][point.x + grid];
                        if(null == selectedSeat) continue;
                        if(selectedSeat.getSeatState() == 0){

                            // The pair is marked selected and added only so the check runs,
                            // and both are undone after each attempt.
                            selectingSeat.selectSeat();
                            selectedSeat.selectSeat();
                            selectedSeats.add(selectingSeat);
                            selectedSeats.add(selectedSeat);

                            // The check reads the current selection, so the trial pair must be in
                            // place while it runs and be removed afterwards whether it passes or
                            // not.
                            boolean pairAvailable = checkSeatChooseAvailable();
                            selectingSeat.cancelSelected();
                            selectedSeat.cancelSelected();
                            selectedSeats.remove(selectingSeat);
                            selectedSeats.remove(selectedSeat);

                            if(pairAvailable){
                                selectSeat[1] = selectedSeat;

                                hasFound = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Ends true only when the loop reaches the end with both entries non-null.
        boolean avaliable = false;
        for(Seat seat : selectSeat){
            if(null == seat){
                avaliable = false;
                break;
            }
            avaliable = true;
        }

        if(avaliable){
            for(Seat seat : selectSeat){
                seat.selectSeat();
                selectedSeats.add(seat);
            }
            // postInvalidate is used so the redraw can be requested from any thread.
            postInvalidate();
            if(null != chooseSeatListener) {
                chooseSeatListener.updateSelectedSeatInfo();
            }
        }else{
            ToastUtil.showShort(context, com.brivezo.android.R.string.msg_seat_view_no_recommendSeat);
        }

    }

    //对缩放系数进行边界限制
    private void clampScale(){
        // The minimum bound is applied last, so if minScale ever exceeds MAX_SCALE the result is
        // minScale.
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }
        if (scale < minScale) {
            scale = minScale;
        }
    }

    //对位移偏移量进行边界限制
    private void clampOffset() {
        //限制位移的偏移量
        float minOffsetX = getWidth() - seatWidth * scale * columnCount;
        if (offsetX < minOffsetX) {
            offsetX = minOffsetX;
        }
        if (offsetX > 0) {
            offsetX = 0;
        }

        float minOffsetY = getHeight() - seatHeight * scale * rowCount;
        if (offsetY < minOffsetY) {
            offsetY = minOffsetY;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
    }

    /** 设置座位状态 */
    public void setSeatState(@SeatState int state){
        seatState = state;
    }

    public int getSeatState() {
        return seatState;
    }

    /** 返回已经售卖的座位 */
    public List<Seat> getSoldSeats(){
        // Returns the internal list that setSoldData refills, not a copy.
        return soldSeats;
    }

    public boolean isLoadSeatFinish() {
        // Both loads must have been reported; data alone is not enough.
        if(dataLoaded && soldDataLoaded){
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 触摸事件处理，主要是实现点选、拖动和缩放功能
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Moves in the first 50 ms after a press are ignored, using this time.
                downTime = System.currentTimeMillis();
                downPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                touchMode = 1;
                Log.i(LOG_TAG, "action down mode = " + touchMode);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The second finger's start position is kept for the pinch center, together with
                // downPoint.
                secondPoint.set(event.getX(1), event.getY(1));
                startDistance = getFingerDistance(event);
                startScale = scale;
                previousScale = scale;
                //刚开始滑动距离限制(防止横向拖动)
                if (startDistance > 10f) {
                    touchMode = 2;
                    if(null != zoomListener){
                        zoomListener.onZoomStart();
                    }
                    Log.i(LOG_TAG, "action down mode = " + touchMode);
                }
                break;
            }

            case MotionEvent.ACTION_UP: { //单击事件
                isDragging = false;
                // Squared distance from the press point; below 200 means the finger moved less
                // than about 14 px, so the release counts as a tap.
                double dis = Math.pow(downPoint.x - event.getX(), 2) + Math.pow(downPoint.y - event.getY(), 2);

                if (selectable && dis < 200) {

                    // 根据点击位置判断点击到哪个座位，然后进行选中处理
                    float width = event.getX()-gridLeft;
                    float height = event.getY()-gridTop;
                    // Tap to cell mapping: with gridLeft 100, seatWidth 120 and scale 0.5, a tap
                    // at x 190 gives 90 / 120 / 0.5 = 1.5, truncated to 1, plus 1, which is column
                    // 2.
                    int col = (int) (width / seatWidth / scale) + 1;
                    int row = (int) (height / seatHeight / scale) + 1;

                    if(col <= columnCount && col > 0 && row <= rowCount && row > 0){

                        Log.i(LOG_TAG, "ACTION_UP, row: " + row + " ,col: " + col);
                        String key = row + "-" + col;
                        Seat seat = seatMap.get(key);
                        if(null != seat){
                            // Deselecting removes the seat, and for a lover seat its selected
                            // partner too, then restores both if the remaining selection would
                            // leave a lone seat.
                            if(seat.isSelected()) { //选择状态，做取消选择处理
                                Log.i(LOG_TAG, "booked seat, call cancelbook");
                                seat.cancelSelected();
                                selectedSeats.remove(seat);
                                Seat pairSeat = null;

                                //情侣座
                                if(seat.getSeatType() == SEAT_TYPE_LOVER){

                                    //寻找左或者右的pair座位
                                    boolean lover = seat.isLoverL();
                                    int alreadyRow = seat.getGraphRow();
                                    int alreadyCol = seat.getGraphCol();
                                    int updateCol = lover ? alreadyCol + 1 : alreadyCol - 1;

                                    Seat selectedSeat = seatMap.get(alreadyRow + "-" + updateCol);
                                    if(null != selectedSeat && selectedSeat.isSelected()){
                                        pairSeat = selectedSeat;
                                        selectedSeat.cancelSelected();
                                        selectedSeats.remove(selectedSeat);
                                    }
                                }

                                //检查是否有单排座位
                                if (!checkSeatChooseAvailable()) {
                                    ToastUtil.showShort(context, "亲，请不要留下单个座位哦～");
                                    seat.selectSeat();
                                    selectedSeats.add(seat);
                                    if(null != pairSeat){
                                        pairSeat.selectSeat();
                                        selectedSeats.add(pairSeat);
                                    }
                                }

                            }else if(seat.isSelectable()) { //未选择状态，判断再选择后接口情侣座及孤排情况

                                // New selections are refused until the caller marks loading
                                // complete, because sold data may still change seat states.
                                if (seatState != STATE_COMPLETED) { //座位售卖数据未加载完成
                                    ToastUtil.showShort(getContext(), "正在查询座位图的售卖情况，请你稍后重试");
                                    break;
                                }

                                // Count before this tap, used both for the limit check and to zoom
                                // only on the first selection.
                                int beforeSelectSeatCount = CollectionUtil.size(selectedSeats);
                                if(beforeSelectSeatCount < maxSelectCount) { // 小于最大选座数，则执行选座
                                    seat.selectSeat();
                                    selectedSeats.add(seat);

                                    boolean bLoversingle = true;
                                    Seat selectingSeat = seat;
                                    int courseSeat = 0; //已经选择座位数

                                    //情侣座
                                    if(seat.getSeatType() == SEAT_TYPE_LOVER){

                                        //寻找左或者右的pair座位
                                        boolean lover = seat.isLoverL();
                                        int alreadyRow = seat.getGraphRow();
                                        int alreadyCol = seat.getGraphCol();
                                        int updateCol = lover ? alreadyCol + 1 : alreadyCol - 1;

                                        selectingSeat = seatMap.get(alreadyRow + "-" + updateCol);

                                        //重新检测是否达到最大选择座位
                                        courseSeat = CollectionUtil.size(selectedSeats);

                                        if (courseSeat >= maxSelectCount) { //如果已经已经选择最大座位, 则选择判定失败
                                            String tip = TextUtil.formatString(context, com.brivezo.android.R.string.msg_seat_view_max_count, String.valueOf(maxSelectCount));
                                            ToastUtil.showShort(context, tip);
                                            seat.cancelSelected();
                                            selectedSeats.remove(seat);
                                            bLoversingle = false;

                                        }else if(null == selectingSeat || !selectingSeat.isSelectable()){ //情侣座没有找到另一个座位
                                            seat.cancelSelected();
                                            selectedSeats.remove(seat);
                                            bLoversingle = false;

                                        }else{ //情侣座找到了2个座位
                                            selectingSeat.selectSeat();
                                            selectedSeats.add(selectingSeat);
                                        }

                                    }

                                    //检查是否有单排座位（包括情侣座位”LL“的排序）
                                    if (bLoversingle && !checkSeatChooseAvailable()) {
                                        ToastUtil.showShort(context, "亲，请不要留下单个座位哦～");
                                        seat.cancelSelected();
                                        selectedSeats.remove(seat);

                                        //情侣座位
                                        if(seat.getSeatType() == SEAT_TYPE_LOVER) {
                                            //检查是否有单排座位
                                            selectingSeat.cancelSelected();
                                            selectedSeats.remove(selectingSeat);
                                        }

                                    }else if(bLoversingle){
                                        // Zoom to the seat only for the first one chosen, so later
                                        // selections do not move the view.
                                        if(beforeSelectSeatCount == 0){ //第一次选择, 选择座位到合适位置
                                            zoomToSeat(row, col);
                                        }
                                        Log.i("book new seat, key: ", key);
                                    }

                                }else{
                                    // Only shows the limit toast here; the return value is not
                                    // needed.
                                    isSelectCountFull(); //判断是否已达到选座上限
                                }

                            }

                            // Called after every tap on an existing seat, whether or not the
                            // selection changed.
                            if(null != chooseSeatListener) {
                                chooseSeatListener.updateSelectedSeatInfo();
                            }
                        }
                    }
                    postInvalidate();
                }

            }
            // 抬起后继续执行，重置触摸模式

            case MotionEvent.ACTION_POINTER_UP:
                // ACTION_UP also ends here, so any release clears the gesture mode.
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE: {

                float currentEventX, currentEventY;
                // Ignores moves in the first 50 ms after the press, so a quick tap never pans or
                // zooms.
                if(System.currentTimeMillis()-downTime> 50) {
                    currentEventX = event.getX();
                    currentEventY = event.getY();

                    if(touchMode == 1) {// 这里处理拖动功能

                        if(!isDragging && (Math.abs(currentEventX-downPoint.x)>10 || Math.abs(currentEventY-downPoint.y)>10)){
                            isDragging = true;
                        }

                        //一次滑动距离至少拉倒10
                        if(isDragging) { // 防止点击时手指抖动、、、、、
                            Log.i(LOG_TAG, "mode:" + touchMode + " currentX=" + offsetX + " currentY=" + offsetY);
                            // The grid moves 2% further than the finger: a 100 px drag shifts it
                            // by 102 px.
                            offsetX = offsetX + (currentEventX - lastPoint.x) * 1.02f;
                            offsetY = offsetY + (currentEventY - lastPoint.y) * 1.02f;
                            lastPoint.set(currentEventX, currentEventY);
                            postInvalidate();
                            // Drags also drive the zoom listener, starting it if it has not
                            // started yet.
                            if(zoomListener != null) {
                                if (!zoomListener.isStart()) {
                                    zoomListener.onZoomStart();
                                } else {
                                    zoomListener.onZoom();
                                }
                            }
                        }
                    }else if(touchMode == 2) {// 这里处理缩放功能

                        float newDist = getFingerDistance(event);
                        Log.d(LOG_TAG, "newDist=" + newDist);
                        //缩放时触发限制
                      if (newDist > 10f) { // 去除点击误差
                            // Scale follows the finger-distance ratio: startDistance 200, newDist
                            // 300 and startScale 0.6 give 0.9 before clamping.
                            scale = (newDist / startDistance) * startScale;
                            clampScale();
                            Log.i(LOG_TAG, "mode:" + touchMode + " scale=" + scale);
                            if (scale != previousScale) {
                                // The zoom center is the midpoint of the two starting touch
                                // points, not of the current fingers.
                                float centerX = (downPoint.x + secondPoint.x) / 2;
                                float centerY = (downPoint.y + secondPoint.y) / 2;
                                // Keeps the content under the center fixed: center 500, offsetX
                                // -100, previousScale 0.5 and scale 0.6 give dx = 600 * 1.2 = 720,
                                // so offsetX becomes -220 and the same content point lands at 500
                                // again.
                                float dx = (centerX - offsetX) * scale / previousScale;
                                float dy = (centerY - offsetY) * scale / previousScale;
                                offsetX = centerX - dx;
                                offsetY = centerY - dy;
                                postInvalidate();
                                previousScale = scale;
                            }
                            if(zoomListener != null) {
                                zoomListener.onZoom();
                            }
                        }

                    }

                }

                break;
            }
        }
        // All touch events are consumed so the view keeps receiving the rest of each gesture.
        return true;
    }

    /** 是否达到选座上限 */
    private boolean isSelectCountFull(){
        // Shows the limit toast and returns true when the selection already holds maxSelectCount
        // seats or more.
        int count = CollectionUtil.size(selectedSeats) ;
        if (count >= maxSelectCount ) {
            String tip = TextUtil.formatString(context, com.brivezo.android.R.string.msg_seat_view_max_count, String.valueOf(maxSelectCount));
            ToastUtil.showShort(context, tip);
            return true;
        }
        return false;
    }

    /** 取消选择部分座位后的事件处理 */
    private void notifySeatRemoved() {

    }
    /** 滑动到选选择座位 */
    private void zoomToSeat(int row, int col){

        // Animates from the current scale to MAX_SCALE and pans so the given 1-based seat ends up
        // fully inside the view.
        long duration = 150;
        //选择第一个座位
        if(scale != MAX_SCALE){
            final float initScale = scale;
            // Duration grows with the zoom distance, 100 ms per 0.5 of scale, never under 150 ms:
            // from scale 0.4 it would be 120, raised to 150; from 0.1 it is 180.
            duration = (long)Math.abs((MAX_SCALE - scale)  / 0.5 * 100);
            duration = duration >= 150 ? duration : 150;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(scale, MAX_SCALE);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // Scale at the previous animation frame, so each frame shifts the offset only by
                // this frame's change.
                float lastScale = initScale;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    scale = (Float) valueAnimator.getAnimatedValue();
                    // 平滑地移动到该座位中间
                    if (row > 0 && col > 0) {
                        float tempOffsetX = offsetX;
                        float tempOffsetY = offsetY;

                        // Shifting by the seat's center position times the scale change keeps that
                        // seat's center fixed on screen as it grows.
                        tempOffsetX -= seatWidth * (col - 0.5f) * (scale - lastScale);
                        tempOffsetY -= seatHeight * (row - 0.5f) * (scale - lastScale);

                        float height = seatHeight * scale;

                        float top = tempOffsetY + (row - 1) * height;
                        float bottom = top + height;

                        // If the seat's top is above the view, its top is aligned to the view's
                        // top; if its bottom is below, its bottom is aligned to the view's bottom,
                        // and the same is done for left and right.
                        if (top < 0) {
                            tempOffsetY = 0 - (row - 1) * height;
                        }

                        int parentHeight = getHeight();
                        if (parentHeight > 0 && bottom > parentHeight) {
                            tempOffsetY = parentHeight - height * row;
                        }

                        float width = seatWidth * scale;

                        float left = tempOffsetX + (col - 1) * width;
                        float right = left + width;

                        if (left < 0) {
                            tempOffsetX = 0 - (col - 1) * width;
                        }

                        int parentWidth = getWidth();
                        if (parentWidth > 0 && right > parentWidth) {
                            tempOffsetX = parentWidth - width * col;
                        }

                        offsetX = tempOffsetX;
                        offsetY = tempOffsetY;
                        lastScale = scale;
                    }

                    postInvalidate();
                }
            });
            valueAnimator.setTarget(this);
            valueAnimator.start();
        }
    }

    /** 计算双指距离 */
    private float getFingerDistance(MotionEvent event) {
      // Requires at least two pointers, because pointer indices 0 and 1 are read.
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return (float) Math.sqrt(x * x + y * y);
    }

    /** 设置已售座位数据 */
    public void setSoldData(List<Seat> soldSeats) {

        // Marks sold data as received even for an empty list; an empty or null list returns early
        // and keeps any earlier sold seats.
        soldDataLoaded = true;
        if (CollectionUtil.isEmpty(soldSeats)) {
            return;
        }

        this.soldSeats.clear();
        this.soldSeats.addAll(soldSeats);

        // Without seat data yet, the sold list is only stored; setData merges it once seats
        // arrive.
        if (CollectionUtil.isEmpty(seats)) {
            return;
        }

        mergeSoldSeats();

        boolean removeSold = false;
        if (!CollectionUtil.isEmpty(selectedSeats)) { // 移除已售出或已锁定的已选座位

            Iterator<Seat> iterator = selectedSeats.iterator();
            while (iterator.hasNext()) {
                Seat seat = iterator.next();
                // The lookup uses the entry now in seatMap, which after merging may be the sold
                // Seat object, so its state reflects the new sold data.
                Seat s = seatMap.get(seat.getSeatKey());
                if (null != s) {
                    int state = s.getSeatState();
                    if (state == 2 || state == 1) {
                        removeSold = true;
                    }

                    // Only a selected seat that is now sold or locked is dropped from the list.
                    if(state == 2 || state == 1) {
                        iterator.remove();
                    }
                }

            }
        }

        // Listeners and the toast fire only when at least one selected seat was dropped.
        if (removeSold) {

            if(null != chooseSeatListener) {
                chooseSeatListener.updateSelectedSeatInfo();
            }

            if (null != chooseSeatListener) {
                // 通知上层activity更新座位信息
                chooseSeatListener.onSelectedSeatSold();
            }

            ToastUtil.showShort(context, "亲，你选择的座位已售出，请重新选择～");

        }

        invalidate();

        // Also puts the sold seats into seatGrid, which selectedRecommendSeat reads.
        placeSoldSeats();
    }

    /** 合并seat和sold座位 */
    private void mergeSoldSeats() {

        // Replaces each map entry with the sold Seat object unless the existing entry already
        // reports state 2, so the map can hold objects that are not in seats.
        if (null == seatMap || CollectionUtil.isEmpty(seats)) {
            return;
        }

        if(CollectionUtil.isEmpty(soldSeats)){
            return;
        }

        for (Seat s : soldSeats) {
            Seat seat = seatMap.get(s.getSeatKey());
            if (null == seat) {
                seatMap.put(s.getSeatKey(), s);
            } else if (seat.getSeatState() != 2) {
                seatMap.put(s.getSeatKey(), s);
            }  // else 查找的座位已经是sold状态，保持sold状态

        }
    }

    /** 设置座位图数据 */
    public void setData(List<Seat> data, String... args) {
        // args are optional seat keys whose seats are marked state 2 while indexing.
        dataLoaded = true;
        if (data == null) {
            seats = new ArrayList<>();
        } else {
            seats = data;
        }

        // 锁定数据
        boolean bLoad = args != null && args.length > 0;
        List<String> soldList = new ArrayList<>();
        if (bLoad) {
            soldList = Arrays.asList(args);
        }
        // The list is emptied without calling cancelSelected on the seats it held.
        if (selectedSeats != null) { // 清除已选座位信息
            selectedSeats.clear();
        }
        // A fresh map each call, so keys from a previous data set do not remain.
        seatMap = new HashMap<>();

        int size = CollectionUtil.size(seats);
        int newRow = 0;
        int newColumn = 0;

        for (int i = 0; i < size; ++i) {
            Seat seat = seats.get(i);
            seatMap.put(seat.getSeatKey(), seat);
            // contains on a list is a linear scan per seat.
            if (bLoad && soldList.contains(seat.getSeatKey())) {
                seat.setSeatState(2);
            }

            if (seat.getGraphCol() > newColumn) {
                newColumn = seat.getGraphCol();
            }
            if (seat.getGraphRow() > newRow) {
                newRow = seat.getGraphRow();
            }
        }

        // Sold data that arrived before the seats is merged now.
        if(!CollectionUtil.isEmpty(soldSeats)){
            mergeSoldSeats();
        }

        rowCount = newRow;
        columnCount = newColumn;

        // Without both custom dimensions and with a view still smaller than MIN_VIEW_SIZE, the map
        // cannot be sized yet, so scale is marked -1 and onDraw calls this again later.
        if ((customWidth == 0 || customHeight == 0) && (getWidth() < MIN_VIEW_SIZE || getHeight() < MIN_VIEW_SIZE)) {
            // 如果宽或者高小于最小值
            scale = -1;
        } else {
            int width = customWidth;
            int height = customHeight;
            if (width == 0) {
                width = getWidth();
            }

            if (height == 0) {
                height = getHeight();
            }

            if (width < MIN_VIEW_SIZE || height < MIN_VIEW_SIZE) {
                scale = -1f;
            } else { // 通过View的长宽高，计算座位图的最小缩放系数（座位图最大全屏显示）
                computeMinScale(width, height);
            }

            if (newRow <= 0 || newColumn <= 0) {
                seatGrid = null;
            } else {
                // An extra row and column so graph positions index directly, with index 0 left for
                // positions numbered 0.
                seatGrid = new Seat[newRow + 1][newColumn + 1];

                sortedPoints.clear();

                for(Seat seat : seats){
                    int row = seat.getGraphRow();
                    int col = seat.getGraphCol();
                    seatGrid[row][col] = seat;
                }

                // 对座位图矩阵排序
                for(int row = 0; row < seatGrid.length; row++){
                    for(int col = 0; col < seatGrid[row].length; col++){
                        sortedPoints.add(new Point(col, row));
                    }
                }

                // The center is each count rounded up by half: 9 columns give 5, 10 columns give
                // 5.
                Point center = new Point(newColumn / 2 + newColumn % 2, newRow / 2 + newRow % 2);
                Collections.sort(sortedPoints, new PointComparator(center));

                placeSoldSeats();

                //初始化座位图行号
                int rowIndex = 0;
                rowLabels = new String[newRow];
                for(int row = 1; row < seatGrid.length; row++){
                    boolean getSeat = false;
                    for(int col = 1; col < seatGrid[row].length; col++){
                        if(null != seatGrid[row][col]){
                            getSeat = true;
                            break;
                        }
                    }
                    if(getSeat){
                        rowIndex++;
                    }
                    rowLabels[row - 1]= getSeat ? String.valueOf(rowIndex) : "";
                }

            }
        }

    }


    /** 放置售卖的座位 */
    private void placeSoldSeats() {
        // Overwrites grid cells with the sold Seat objects so the grid matches seatMap after
        // merging.
        if (seatGrid == null || CollectionUtil.isEmpty(soldSeats)) {
            return;
        }

        for (Seat seat : soldSeats) {

            int row = seat.getGraphRow();
            int col = seat.getGraphCol();
            // Sold seats beyond the current grid size are skipped.
            if (row > rowCount || col > columnCount) {
                continue;
            }

            seatGrid[row][col] = seat;
        }
    }

    /** 获取是否缩放比例还原 */
    public boolean isScale() {
        // Returns false only when the last fully visible column and row are the last ones of the
        // grid, as recorded by the latest onDraw.
        boolean normal = screenSeatRect.right == columnCount && screenSeatRect.bottom == rowCount;
        if(normal) {
            return false;
        }else{
            return true;
        }
    }

    /** 判断座位数据是否为空 */
    public boolean isSeatEmpty(){
        return CollectionUtil.isEmpty(seats);
    }

    /** 判断售卖座位是否为空 */
    public  boolean isSoldSeatEmpty(){
        return CollectionUtil.isEmpty(soldSeats);
    }
    /** 计算座位图最小缩放系数（座位图最大全屏显示） */
    private void computeMinScale(final int width, final int height){
        // 根据行号和列数，以及行高和列宽计算当前宽和高
        // 取宽和高缩放系数中较小者，使座位图完整显示
        float widthScale = width * 1.0f / columnCount / seatWidth;
        float highScale = height * 1.0f / rowCount / seatHeight;
        minScale = widthScale > highScale ? highScale : widthScale;
        scale = minScale;

    }

    /** 获取座位 */
    public List<Seat> getData() {
        // Returns the list passed to setData, or the empty list setData created for null.
        return seats;
    }

    /** 设置最大可选数量 */
    public void setMaxSelectedCount(int count) {
        this.maxSelectCount = count;
    }


    /**
     * Orders grid points by Euclidean distance from center; for a tie, the point whose column
     * offset is smaller relative to its row offset comes first, then the larger row, then the
     * larger column.
     */
    class PointComparator implements Comparator<Point> {

        private Point center;

        public PointComparator(Point center) {
            this.center = center;
        }

        @Override
        public int compare(Point lhs, Point rhs) {
            int lhsXOffset = Math.abs(center.x - lhs.x);
            int lhsYOffset = Math.abs(center.y - lhs.y);
            int rhsXOffset = Math.abs(center.x - rhs.x);
            int rhsYOffset = Math.abs(center.y - rhs.y);

            // With center (5,5), points (5,6) and (6,5) are both at distance 1; the offset
            // differences are -1 and 1, so (5,6) sorts first, and (5,6) comes before (5,4) because
            // the larger row wins.
            int result = Double.compare(distance(lhsXOffset, lhsYOffset), distance(rhsXOffset, rhsYOffset));
            if (result == 0) {
                int xDiff = lhsXOffset - rhsXOffset;
                int yDiff = lhsYOffset - rhsYOffset;

                if (xDiff < yDiff) {
                    result = -1;
                } else if (xDiff > yDiff) {
                    result = 1;
                } else {
                    result = -Double.compare(lhs.y, rhs.y);
                    if(result == 0) {
                        result = -Double.compare(lhs.x, rhs.x);
                    }
                }
            }

            return result;
        }

        private double distance(int lhsXOffset, int lhsYOffset){
            return Math.sqrt(lhsXOffset * lhsXOffset + lhsYOffset * lhsYOffset);
        }
    }


    /**
     * 检测当前选择座位是否会遗留单个座位
     *
     * @return 按排检查所有座位，没有遗留单个座位时返回true
     */
    public boolean checkSeatChooseAvailable() {

        // An empty selection always passes; otherwise every row that has a seat is checked and the
        // first failing row returns false.
        if(selectedSeats != null && selectedSeats.size() > 0) {

            SparseArray<int[]> rowMap = new SparseArray<>();
            int[] states;

            // Rows come from the seats list, while states are read from seatMap, so merged sold
            // seats are taken into account.
            for(Seat seat : seats){

                int row = seat.getGraphRow();

                if(rowMap.get(row) ==  null){

                    // Columns 0 through 98 are scanned; seats in column 99 or higher are not
                    // checked.
                    int maxCol = 99;
                    states = new int[maxCol + 1];
                    for (int k = 0; k < maxCol; k++) {
                        states[k] = getSeatStateByKey(row + "-" + k);
                    }
                    rowMap.put(row, states);
                }
            }

            for(int i = 0; i < rowMap.size(); i++){

                int row = rowMap.keyAt(i);
                states = rowMap.get(row);
                boolean available = isRowValid(row, states);
                if(!available) return false;
            }
        }
        return true;
    }

    public Rect getScreenSeatRect() {
        return screenSeatRect;
    }

    /** 根据座位key获取座位状态，没有座位时返回-1 */
    private int getSeatStateByKey(String key) {
        // seatMap must already be built by setData.
        Seat seat = seatMap.get(key);
        return seat == null ?   -1 : seat.getSeatState();
    }

    /**
     * 每排座位检测，是否遗留单个座位
     *
     * @param row      排号
     * @param rowStates     每排座位状态
     *                          -1 没有座位
     *                          0 可选
     *                          1、2 不可选
     *                          200 已选择
     *
     *                          1排座位为0 200 0 0 200 1 -1 -1
     *                          遍历该排座位 若选择后没有形成单排选座就 返回true
     *
     * @return 该排没有遗留单个座位时返回true
     */
    private boolean isRowValid(int row, int[] rowStates) {
        //最大列座位数
        int maxCol = 99;
        // For each run of selected seats, the seats just outside it decide the result. A locked,
        // sold or missing neighbour is a wall. With a wall on one side, the open side must not
        // have a selected seat two places away, which would strand one free seat between. With no
        // wall, the seats two places away on both sides must be free, so states 0, 200, 0, 0 in
        // columns 1 to 4 fail because column 1 would be left alone.
        for (int i = 0; i < maxCol; i++) {

            //本次是否可以选择        选择200  孤排0
            boolean isCurrentSelected = getSeatStateByKey(row + "-" + i) == SELECTED_STATE;
            if (isCurrentSelected) {
                int next = i + 1;
                // Extends the run across consecutive selected seats; next ends on the first column
                // that is not selected.
                while (next < maxCol) {
                    if (getSeatStateByKey(row + "-" + next) == SELECTED_STATE) {
                        next++;
                    } else {
                        break;
                    }
                }

                int leftState = getSeatStateByKey(row + "-" + (i - 1));
                int rightState = getSeatStateByKey(row + "-" + next);
                boolean leftBlocked = leftState == 1 || leftState == 2 || leftState == -1;
                boolean rightBlocked = rightState == 1 || rightState == 2 || rightState == -1;

                //本次选座位是否满足本排单排座位规则
                boolean reaL = leftBlocked || rightBlocked;

                boolean extendReaL = true;
                if (!reaL) {
                    //两侧都可选时，隔一个位置的座位也必须可选
                    extendReaL = getSeatStateByKey(row + "-" + (i - 2)) == 0 && getSeatStateByKey(row + "-" + (next + 1)) == 0;
                } else {
                    //未被挡住的一侧，隔一个位置不能是已选座位
                    if (!leftBlocked && getSeatStateByKey(row + "-" + (i - 2)) == SELECTED_STATE) {
                        return false;
                    }
                    if (!rightBlocked && getSeatStateByKey(row + "-" + (next + 1)) == SELECTED_STATE) {
                        return false;
                    }
                }

                if (!reaL && !extendReaL) {
                    return false;
                }

                //本次有N个座位可以被选择
                i = next;
            }
        }
        return true;
    }

    // 根据座位key得到列号
    public int getColumnFromKey(String key) {
        // Takes the text after the first hyphen: "3-12" yields 12.
        String col = key.substring(key.indexOf("-") + 1, key.length());
        return NumberUtil.parseInt(col);
    }

    /** 清空所有已选座位 */
    public void clearSelectedSeats() {
        // Unmarks every selected seat before emptying the list so onDraw paints them as free
        // again.
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<>();
        }
        Seat seat;
        for (int i = 0, size = CollectionUtil.size(selectedSeats); i < size; ++i) {
            seat = selectedSeats.get(i);
            if (seat != null) {
                seat.cancelSelected();
            }
        }
        selectedSeats.clear();
        invalidate(); // 重绘出取消机选座位
    }

    /** 移除座位 */
    public void removeSeat(Seat seat) {
        // Deselects without running the lone-seat check or notifying the choose-seat listener.
        seat.cancelSelected();
        if (selectedSeats != null) {
            selectedSeats.remove(seat);
        }
        notifySeatRemoved();
        postInvalidate();
    }

    /** 清除所有所有座位数据 */
    public void clearSeatData() {

        // seats is the list passed to setData, so clearing it also empties the caller's list;
        // rowCount, columnCount, seatGrid and rowLabels keep their values, so onDraw still draws
        // the label strip.
        if( seatMap != null) {
            seatMap.clear();
        }

        if(null != soldSeats) {
            soldSeats.clear();
        }

        if(selectedSeats != null) {
            selectedSeats.clear();
        }

        if(sortedPoints != null) {
            sortedPoints.clear();
        }

        if(seats != null) {
            seats.clear();
        }

        invalidate();
    }

    public void setOnChooseSeatListener(IOnChooseSeatListener listener) {
        this.chooseSeatListener = listener;
    }

    public void setIOnZoomListener(IOnZoomListener zoomListener){
        this.zoomListener = zoomListener;
    }

    /**
     * updateSelectedSeatInfo follows tap handling, a successful recommendation and removal of sold
     * selections; onSelectedSeatSold comes only from setSoldData when a selected seat turned sold
     * or locked.
     */
    public interface IOnChooseSeatListener {
        void updateSelectedSeatInfo();
        void onSelectedSeatSold(); // 选中的座位已售出
    }

    /**
     * isStart decides whether a drag calls onZoomStart or onZoom; a pinch calls onZoomStart when
     * it begins and onZoom on each step.
     */
    public interface IOnZoomListener {
        boolean isStart();
        void onZoomStart();
        void onZoom();

    }

}
