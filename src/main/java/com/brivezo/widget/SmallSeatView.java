/*
 * Draws a scaled-down seat map. setData copies the seats, indexes them by seat key, takes the
 * largest graph row and column as the grid size, and sizes the view to a fixed height with a cell
 * width that follows the available-seat bitmap's aspect ratio. onDraw paints each mapped seat in
 * its 1-based grid cell with a bitmap chosen by seat type and state, then strokes a highlight
 * frame. setSoldData and mergeSoldSeats lay sold or locked seats over the map, whether they arrive
 * before or after setData, and drop selections that are no longer free. updateSeatArea moves the
 * frame to a given range of cells.
 */
package com.brivezo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.core.R;
import com.brivezo.model.data.Seat;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 简化版的座位View
 */
public class SmallSeatView extends View {

    private Context context;
    /**
     * Set on the canvas in every onDraw, so the scaled seat bitmaps are drawn with anti-aliasing
     * and bitmap filtering; the 0 means no paint flags are cleared.
     */
    private PaintFlagsDrawFilter drawFilter;        //绘制图片的Filter

    private BitmapDrawable seatAvailable;                //空闲座位
    private BitmapDrawable seatBooked;                //不可用
    private BitmapDrawable seatSelected;                //已经被选择
    /**
     * Drawn only for regular seats in state 2.
     */
    private BitmapDrawable seatKota;
    /**
     * Each half of a lover seat is its own Seat and is drawn with the L or R bitmap, in normal
     * (state 0), locked (1) and selected (200) variants.
     */
    private BitmapDrawable loverNormalL;
    private BitmapDrawable loverNormalR;
    private BitmapDrawable loverLockedL;
    private BitmapDrawable loverLockedR;
    private BitmapDrawable loverSelectedL;
    private BitmapDrawable loverSelectedR;
    /**
     * Largest graph column seen in setData; 0 means no seats, and then updateLayout does nothing.
     */
    private int columnCount;                                    //图纸中的座位列数
    /**
     * Largest graph row seen in setData; 0 makes onDraw draw nothing and set selectedSeats to
     * null.
     */
    private int rowCount;                                        //图纸中的座位行数
    /**
     * onDraw does not read this list, since it draws from seat states; setSoldData prunes it and
     * setSelectedSeats replaces it. It can be null after onDraw runs with no rows.
     */
    private List<Seat> selectedSeats = new ArrayList<>();             //存放购票时已选座位
    /**
     * Internal copy of the list given to setData; while it is empty, setSoldData only stores sold
     * data for a later setData.
     */
    private List<Seat> seats = new ArrayList<>();                 //可选座位集合
    /**
     * Copy of the last non-empty list given to setSoldData, merged into seatMap by mergeSoldSeats.
     */
    private List<Seat> soldSeats = new ArrayList<>();             //已经卖出座位集合

    /**
     * Pixel size of one grid cell, computed in updateLayout and used by onDraw and updateSeatArea.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Copied from the top-left of seatArea in each onDraw as the pixel origin of grid cell (1, 1).
     */
    private float originX, originY;
    private Paint borderPaint = new Paint();                //座位框的画笔
    private int viewHeight;
    private int viewWidth;
    /**
     * Replaced in the constructor by the dp8 dimension in pixels; this margin is kept on every
     * side of the grid.
     */
    private int padding = 8;

    /**
     * onDraw draws exactly the values held here, so sold seats merged in without a matching seat
     * still appear.
     */
    private Map<String, Seat> seatMap;                            //座位Map
    /**
     * When empty, onDraw rebuilds a default frame from seatArea; otherwise the frame is the one
     * set by updateSeatArea.
     */
    private Rect highlightRect = new Rect();
    private Rect seatArea = new Rect();                    //座位区域Rect

    public SmallSeatView(Context context) {
        this(context, null);
    }

    public SmallSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);        //设置Canvas过滤器
        enableLayer();                    //开启硬件层
        loadDrawables(context);                                             //初始化各种座位图片
        // The height is fixed; updateLayout derives the cell size from it and the view width from
        // the column count.
        viewHeight = ResourceUtil.dimen2px(this.context, R.dimen.dp80);
        padding = ResourceUtil.dimen2px(this.context, R.dimen.dp8);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ResourceUtil.dimen2px(this.context, R.dimen.dp1));
        borderPaint.setColor(Color.parseColor("#ff2244"));
    }

    /**
     * Decodes all ten seat bitmaps once. updateLayout relies on seatAvailable being loaded,
     * because its intrinsic size sets the cell aspect ratio.
     */
    private void loadDrawables(Context context) {
        Resources res = context.getResources();
        seatAvailable = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_available);
        seatBooked = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_booked);
        seatSelected = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_selected);
        seatKota = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_kota);
        loverNormalL = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_normal_l);
        loverNormalR = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_normal_r);
        loverLockedL = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_locked_l);
        loverLockedR = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_locked_r);
        loverSelectedL = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_selected_l);
        loverSelectedR = loadDrawable(res, com.brivezo.android.R.drawable.ic_seat_lover_selected_r);
    }

    /**
     * 该方法重新调整宽高
     */
    private void updateLayout() {
        // With no seats the previous sizes are kept, which also avoids dividing by a zero
        // rowCount.
        if (rowCount == 0 || columnCount == 0) {
            return;
        }
        // Integer division drops the remainder. For example, viewHeight 240 px, padding 24 and 10
        // rows give cellHeight 19, so the rows fill 190 px.
        cellHeight = (viewHeight - padding * 2) / rowCount;
        // The cell keeps the available-seat bitmap's width-to-height ratio; a 40x36 bitmap with
        // cellHeight 19 gives 19*40/36 = 21.
        cellWidth = cellHeight * seatAvailable.getIntrinsicWidth() / seatAvailable.getIntrinsicHeight();
        viewWidth = cellWidth * columnCount + padding * 2;
        // Writes the size into the existing layout params, so the view must already have layout
        // params before setData is called.
        getLayoutParams().width = viewWidth;
        getLayoutParams().height = viewHeight;

        // left always comes out equal to padding. top is padding plus half the rounding remainder,
        // e.g. (240 - 190) / 2 = 25, which centres the rows vertically.
        int left = (viewWidth - cellWidth * columnCount) / 2;
        int top = (viewHeight - cellHeight * rowCount) / 2;
        int right = viewWidth - left;
        int bottom = viewHeight - top;
        seatArea.set(left, top, right, bottom);
        requestLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableLayer() {
        // The comparison is strictly greater, so the hardware layer is enabled only from API 12
        // upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 加载图片资源.
     */
    private BitmapDrawable loadDrawable(Resources res, int drawableId) {
        return new BitmapDrawable(res, BitmapFactory.decodeResource(res, drawableId));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no rows nothing is drawn, not even the frame.
        if (rowCount != 0) {
            canvas.setDrawFilter(drawFilter);

            if (selectedSeats == null) {
                selectedSeats = new ArrayList<Seat>();
            }

            originX = seatArea.left;
            originY = seatArea.top;
            canvas.save();
            float x = cellWidth;
            float y = cellHeight;
            if (seatMap != null) {
                for (Map.Entry<String, Seat> entry : seatMap.entrySet()) {
                    Seat seat = entry.getValue();
                    int graphRow = seat.getGraphRow();
                    int graphCol = seat.getGraphCol();
                    // Graph rows and columns are 1-based: column 3 with cellWidth 21 and
                    // seatArea.left 24 gives left = 2*21 + 24 = 66.
                    int left = (int) ((graphCol - 1) * x + originX);
                    int top = (int) ((graphRow - 1) * y + originY);
                    int right = (int) (left + x);
                    int bottom = (int) (top + y);

                    // Seat type 1 is a lover seat. A lover seat whose state is anything other than
                    // 0, 200 or 1, including sold, is not drawn.
                    if (seat.getSeatType() == 1) {
                        //塞入情侣座
                        if (seat.getSeatState() == 0) {
                            //可选
                            if (seat.isLoverL()) {
                                loverNormalL.setBounds(left, top, right, bottom);
                                loverNormalL.draw(canvas);
                            } else {
                                // Right halves start one pixel left of their cell, so they overlap
                                // the left half's edge.
                                loverNormalR.setBounds(left - 1, top, right, bottom);
                                loverNormalR.draw(canvas);
                            }
                        } else if (seat.getSeatState() == 200) {
                            //已选
                            if (seat.isLoverL()) {
                                loverSelectedL.setBounds(left, top, right, bottom);
                                loverSelectedL.draw(canvas);
                            } else {
                                loverSelectedR.setBounds(left - 1, top, right, bottom);
                                loverSelectedR.draw(canvas);
                            }
                        } else if (seat.getSeatState() == 1) {
                            //锁定
                            if (seat.isLoverL()) {
                                loverLockedL.setBounds(left, top, right, bottom);
                                loverLockedL.draw(canvas);
                            } else {
                                loverLockedR.setBounds(left - 1, top, right, bottom);
                                loverLockedR.draw(canvas);
                            }
                        }
                    } else {
                        // Regular seats: 0 is available, 1 booked, 200 selected and 2 sold; any
                        // other state leaves the cell blank.
                        if (seat.getSeatState() == 0) {
                            //可选
                            seatAvailable.setBounds(left, top, right, bottom);
                            seatAvailable.draw(canvas);
                        } else if (seat.getSeatState() == 1) {
                            //锁定
                            seatBooked.setBounds(left, top, right, bottom);
                            seatBooked.draw(canvas);
                        } else if (seat.getSeatState() == 200) {
                            //已选
                            seatSelected.setBounds(left, top, right, bottom);
                            seatSelected.draw(canvas);
                        } else if (seat.getSeatState() == 2) {
                            //卖出
                            seatKota.setBounds(left, top, right, bottom);
                            seatKota.draw(canvas);
                        }
                    }
                }
            }

            canvas.restore();

            // Default frame for when updateSeatArea has not set one or clearSeatData emptied it.
            // It starts at half the seat-area margin and adds seatArea.right and seatArea.bottom,
            // so seatArea (24, 25, 234, 215) gives (12, 12, 246, 227).
            if (highlightRect.isEmpty()) {
                int thumbLeft = seatArea.left / 2;
                int thumbTop = seatArea.top / 2;
                int thumbRight = seatArea.right;
                int thumbBottom = seatArea.bottom;
                highlightRect.set(thumbLeft, thumbTop, thumbLeft + thumbRight, thumbTop + thumbBottom);
            }
            canvas.drawRect(highlightRect, borderPaint);
            canvas.save();
            canvas.restore();

        } else {
            // setSelectedSeats recreates the list later; while it is null, setData and
            // clearSeatData skip clearing it.
            selectedSeats = null;
        }

    }

    /**
     * 重新设置卖出座位Data.
     *
     * @param soldSeats 完整的soldSeatData.
     */
    public void setSoldData(List<Seat> soldSeats) {
        // Null or empty input is ignored, and the previously stored sold seats stay.
        if (CollectionUtil.isEmpty(soldSeats)) {
            return;
        }
        this.soldSeats.clear();
        // Stored before the seat check, so sold data received before setData is kept and merged
        // there.
        this.soldSeats.addAll(new ArrayList<Seat>(soldSeats));

        // With no seat data yet, there is nothing to merge or prune until setData arrives.
        if (CollectionUtil.isEmpty(seats)) {
            return;
        }
        //将服务器传送数据和数据合并
        mergeSoldSeats();
        //注意维护一下选择的座位,如果卖出里面包括了已选座位.一定要移除.
        if (!CollectionUtil.isEmpty(selectedSeats)) {
            Iterator<Seat> iterator = selectedSeats.iterator();
            while (iterator.hasNext()) {
                boolean remove = false;
                Seat seat = iterator.next();
                // The lookup runs after the merge, so a selected seat whose key now maps to a
                // locked (1) or sold (2) entry is removed; selections with no map entry stay.
                Seat temp = seatMap.get(seat.getSeatKey());
                if (temp != null) {
                    //有可能被卖出.或者已近被别人抢走
                    int state = temp.getSeatState();
                    if (state == 2 || state == 1) {
                        remove = true;
                    }
                    if (remove) {
                        iterator.remove();                //移除掉已选择中的座位
                    }
                }
            }
        }
        invalidate();

    }

    /**
     * 将服务器传送数据和原有数据合并.
     */
    private void mergeSoldSeats() {
        // Together these guards make the merge do nothing until both seat data and sold data
        // exist.
        if (seatMap == null) {
            return;
        }

        if (CollectionUtil.isEmpty(seats)) {
            return;
        }
        if (CollectionUtil.isEmpty(soldSeats)) {
            return;
        }

        for (Seat seat : soldSeats) {
            Seat temp = seatMap.get(seat.getSeatKey());
            // A sold seat with an unknown key is added, so onDraw draws it even though rowCount
            // and columnCount were computed without it.
            if (temp == null) {
                seatMap.put(seat.getSeatKey(), seat);                //此种状态属于不可选座
            } else {
                // An entry already in state 2 is kept. Any other entry is replaced by the sold
                // list's Seat object, whatever state that object carries.
                if (temp.getSeatState() != 2) {
                    //不等于
                    seatMap.put(seat.getSeatKey(), seat);            //更新状态,主要处理锁定状态
                }
            }
        }
        invalidate();
    }

    /**
     * 设置座位数据.并生成对应map.以便使用
     *
     * @param seats     可选座位
     */
    public void setData(List<Seat> seats, String... partnerId) {
        // This clears the previous internal copies, including selected seats, and sold seats
        // unless they arrived before any seat data. The caller's list is copied, never kept.
        List<Seat> pendingSold = CollectionUtil.isEmpty(this.seats)
                ? new ArrayList<Seat>(soldSeats) : new ArrayList<Seat>();
        clearSeatData();
        soldSeats.addAll(pendingSold);
        this.seats = (seats == null ? new ArrayList<Seat>() : new ArrayList<>(seats));
        if (selectedSeats != null) {
            selectedSeats.clear();
        }
        // A fresh map each time, so entries merged from an earlier sold list are discarded.
        seatMap = new HashMap<>();
        int size = CollectionUtil.size(this.seats);
        int colNum = 0;
        int rowNum = 0;

        for (int i = 0; i < size; i++) {
            Seat seat = this.seats.get(i);
            // Seats sharing a key overwrite each other and the later one wins, but both still
            // count toward the grid size.
            seatMap.put(seat.getSeatKey(), seat);            //塞入seatMap映射
            // The grid size is the largest row and column seen, e.g. seats reaching column 12 and
            // row 9 give columnCount 12 and rowCount 9.
            colNum = seat.getGraphCol() > colNum ? seat.getGraphCol() : colNum;
            rowNum = seat.getGraphRow() > rowNum ? seat.getGraphRow() : rowNum;
        }
        this.rowCount = rowNum;
        this.columnCount = colNum;
        // Must run after the counts are set; with no seats both counts are 0 and the layout is
        // left unchanged.
        updateLayout();
        // Merges sold data that arrived before the seats; later sold data is merged directly by
        // setSoldData.
        if (!CollectionUtil.isEmpty(soldSeats)) {
            mergeSoldSeats();
        }
        invalidate();
    }

    /**
     * 设置需要预先选中的座位
     */
    public void setSelectedSeats(List<Seat> list) {
        // Recreates the list if onDraw set it to null. The given elements are copied in rather
        // than the list being kept, and null or empty input clears the selection.
        if (selectedSeats == null) {
            selectedSeats = new ArrayList<>();
        }
        selectedSeats.clear();
        if (!CollectionUtil.isEmpty(list)) {
            selectedSeats.addAll(list);
        }
        invalidate();
    }

    /**
     * Turns a range of 1-based cells (left/top as the first column/row, right/bottom as the last)
     * into the pixel frame. Inner edges land on seat edges and edges at the grid border sit at
     * half the margin. With cellWidth 21, columnCount 10, seatArea.left 24 and viewWidth 258:
     * rect.left 3 gives 42 + 12 + 12 = 66 and rect.right 9 gives -33 + 258 - 12 = 213, the edges
     * of columns 3 and 9.
     */
    public void updateSeatArea(Rect rect) {
        if (rect != null) {
            int paddingX = seatArea.left / 2;
            int paddingY = seatArea.top / 2;
            int left = (rect.left - 1) * cellWidth;
            left = left > 0 ? left + paddingX : left;
            int top = (rect.top - 1) * cellHeight;
            top = top > 0 ? top + paddingY : top;
            // The offset is 0 when the range reaches the last column, and negative by the cells
            // left over otherwise.
            int maxLeft = -((columnCount - rect.right) * cellWidth);
            maxLeft = maxLeft < 0 ? maxLeft - paddingX : maxLeft;
            int maxTop = -((rowCount - rect.bottom) * cellHeight);
            maxTop = maxTop < 0 ? maxTop - paddingY : maxTop;
            int thumbLeft = left + paddingX;
            int thumbTop = top + paddingY;
            int thumbRight = maxLeft + (viewWidth - paddingX);
            int thumbBottom = maxTop + (viewHeight - paddingY);
            highlightRect.set(thumbLeft, thumbTop, thumbRight, thumbBottom);
            invalidate();
        }
    }

    /**
     * 清除座位数据
     */
    public void clearSeatData() {
        // Emptying the rects makes onDraw rebuild the default frame. rowCount, columnCount and the
        // cell sizes are left as they were.
        this.highlightRect.setEmpty();
        this.seatArea.setEmpty();
        if (seatMap != null) {
            seatMap.clear();
        }
        if (soldSeats != null) {
            soldSeats.clear();
        }
        if (selectedSeats != null) {
            selectedSeats.clear();
        }
        if (this.seats != null) {
            this.seats.clear();
        }
        invalidate();
    }
}
