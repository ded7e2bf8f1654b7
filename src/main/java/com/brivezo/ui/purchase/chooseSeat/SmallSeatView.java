/*
 * Draws a fixed-height thumbnail of a seat chart, with a stroked frame over part of it. setData
 * stores the seats in a map by seat key, takes the largest graph row and column as the grid size,
 * and sizes the view so the rows fill its height. setSoldData writes sold seats into the same map
 * by key, and setSelectedSeats fills the selected list. onDraw walks the map, picks a bitmap by
 * seat type and state, and places it by its 1-based graph row and column inside seatArea.
 * updateSeatArea turns a rectangle given in seat columns and rows into the pixel frame drawn on
 * top.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import java.util.Set;

public class SmallSeatView extends View {

    private BitmapDrawable drawableAvailable;//可用座位
    private BitmapDrawable drawableSold;//已售座位
    private BitmapDrawable drawableSelected;//已选座位
    private BitmapDrawable drawableLoverAvailableLeft;//左情侣可用座位
    private BitmapDrawable drawableLoverAvailableRight;//右情侣可用座位
    private BitmapDrawable drawableLoverSoldLeft;//左情侣已售座位
    private BitmapDrawable drawableLoverSoldRight;//右情侣已售座位
    private BitmapDrawable drawableLoverSelectedLeft;//左情侣选中座位
    private BitmapDrawable drawableLoverSelectedRight;//右情侣选中座位

    /**
     * onDraw sets this to null when there are no rows, so setData and setSelectedSeats check it
     * for null before use.
     */
    private List<Seat> selectedSeats = new ArrayList<>();//选中的座位
    private List<Seat> seats = new ArrayList<>();//座位
    private List<Seat> soldSeats = new ArrayList<>();//已售座位

    private Paint strokePaint = new Paint();

    /**
     * After the constructor this holds the pixel value of the dp8 dimension, used as the margin on
     * each side of the seat grid.
     */
    private int dp8 = 8;
    private int seatHeight;
    private int seatWidth;
    private int mWidth;
    /**
     * Fixed view height in pixels, taken from the dp80 dimension; seat height is derived from it,
     * while mWidth follows from the column count.
     */
    private int mHeight;
    private int rowCount, colCount;

    /**
     * Pixel frame stroked over the thumbnail; updateSeatArea sets it, and when it is empty onDraw
     * fills in a default around the whole grid.
     */
    private Rect rect = new Rect();

    /**
     * Pixel bounds of the centred seat grid, set by updateLayout; it stays empty until data with
     * rows and columns arrives.
     */
    private Rect seatArea = new Rect();

    /**
     * A later seat with the same key replaces an earlier one, which is how sold data overrides
     * seat data.
     */
    private Map<String, Seat> seatMap;//座位存储字典

    /**
     * Anti-aliasing and bitmap filtering for the seat bitmaps as they are scaled into their cells.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SmallSeatView(Context context) {
        this(context, null);
    }

    public SmallSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableHardwareLayer();
        loadDrawables(context);

        // The height is fixed here; only the width changes later, in updateLayout.
        mHeight = ResourceUtil.dimen2px(context, R.dimen.dp80);
        dp8 = ResourceUtil.dimen2px(context, R.dimen.dp8);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ResourceUtil.dimen2px(context, R.dimen.dp1));
        strokePaint.setColor(Color.parseColor("#ff2244"));
    }

    private void loadDrawables(Context context){
        Resources res = context.getResources();
        drawableAvailable = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_available);
        drawableSold = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_sold);
        drawableSelected = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_selected);
        drawableLoverAvailableLeft = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_lover_available_left);
        drawableLoverAvailableRight = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_lover_available_right);
        drawableLoverSoldLeft = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_lover_sold_left);
        drawableLoverSoldRight = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_lover_sold_right);
        drawableLoverSelectedLeft = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_lover_selected_left);
        drawableLoverSelectedRight = loadDrawable(res, com.brivezo.android.R.drawable.seat_state_lover_selected_right);
    }

    /**
     * Sizes the seats so rowCount rows plus a dp8 margin above and below fill mHeight, keeps the
     * available bitmap's aspect ratio for the width, and widens the view to fit colCount columns
     * plus margins. Example: mHeight 160, dp8 16 and 8 rows give seatHeight (160-32)/8 = 16; a
     * 40x36 bitmap gives seatWidth 16*40/36 = 17; 20 columns give mWidth 340+32 = 372. This reads
     * the layout params, so the view must already have them.
     */
    private void updateLayout() {
        // With no rows or columns, the sizes and seatArea keep their previous values.
        if(rowCount == 0 || colCount == 0)
            return;

        seatHeight = (mHeight - dp8 * 2) / rowCount;
        seatWidth = seatHeight * drawableAvailable.getIntrinsicWidth() / drawableAvailable.getIntrinsicHeight();
        mWidth = colCount * seatWidth + dp8 * 2;
        getLayoutParams().width = mWidth;
        getLayoutParams().height = mHeight;
        // Centres the grid, and integer division can leave a spare pixel. With the numbers above,
        // left = (372-340)/2 = 16 and top = (160-128)/2 = 16, so seatArea is (16,16,356,144).
        int left = (mWidth - seatWidth * colCount) / 2;
        int top = (mHeight - seatHeight * rowCount) / 2;
        int right = mWidth - left;
        int bottom = mHeight - top;
        seatArea.set(left, top, right, bottom);
        // The changed layout params take effect only after a new layout pass.
        requestLayout();
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardwareLayer(){
        // Enable hardware layer for API level > 11
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private BitmapDrawable loadDrawable(Resources resources, int id){
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        return new BitmapDrawable(resources, bitmap);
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

        // rowCount is zero before any data with rows has been set; in that case nothing is drawn.
        if(rowCount != 0) {
            canvas.setDrawFilter(drawFilter);

            if (selectedSeats == null) {
                selectedSeats = new ArrayList<Seat>();
            }

            float offsetX = seatArea.left;
            float offsetY = seatArea.top;

            canvas.save();

            // These local float copies make the position products below float math, which is then
            // truncated to int.
            float seatHeight = this.seatHeight, seatWidth = this.seatWidth;
            if(seatMap != null) {
                Set<Map.Entry<String, Seat>> entrySet = seatMap.entrySet();
                for (Map.Entry<String, Seat> entry : entrySet) {
                    Seat seat = entry.getValue();
                    int col = seat.getGraphCol();
                    int row = seat.getGraphRow();
                    // Graph columns and rows start at 1, so column 1 begins exactly at
                    // seatArea.left.
                    int left = (int) (offsetX + (col - 1) * seatWidth);
                    int top = (int) (offsetY + (row - 1) * seatHeight);
                    int right = (int) (left + seatWidth);
                    int bottom = (int) (top + seatHeight);
                    // seat type 1: lover seat; states 0: available, 1: sold, 200: selected
                    if (seat.getSeatType() == 1) {
                        if (seat.getSeatState() == 0) {
                            if (seat.isLoverL()) {
                                drawableLoverAvailableLeft.setBounds(left, top, right, bottom);
                                drawableLoverAvailableLeft.draw(canvas);
                            } else {
                                // The right half of a lover pair starts one pixel left of its
                                // cell, so it overlaps the left half by a pixel.
                                drawableLoverAvailableRight.setBounds(left - 1, top, right, bottom);
                                drawableLoverAvailableRight.draw(canvas);
                            }
                        } else if (seat.getSeatState() == 200) {
                            if (seat.isLoverL()) {
                                drawableLoverSelectedLeft.setBounds(left, top, right, bottom);
                                drawableLoverSelectedLeft.draw(canvas);
                            } else {
                                drawableLoverSelectedRight.setBounds(left - 1, top, right, bottom);
                                drawableLoverSelectedRight.draw(canvas);
                            }
                        } else if (seat.getSeatState() == 1) {
                            if (seat.isLoverL()) {
                                drawableLoverSoldLeft.setBounds(left, top, right, bottom);
                                drawableLoverSoldLeft.draw(canvas);
                            } else {
                                drawableLoverSoldRight.setBounds(left - 1, top, right, bottom);
                                drawableLoverSoldRight.draw(canvas);
                            }
                        }
                    } else {
                        // A state other than 0, 1 or 200 leaves the cell blank, for both seat
                        // types.
                        if (seat.getSeatState() == 0) {
                            drawableAvailable.setBounds(left, top, right, bottom);
                            drawableAvailable.draw(canvas);
                        } else if (seat.getSeatState() == 1) {
                            drawableSold.setBounds(left, top, right, bottom);
                            drawableSold.draw(canvas);
                        } else if (seat.getSeatState() == 200) {
                            drawableSelected.setBounds(left, top, right, bottom);
                            drawableSelected.draw(canvas);
                        }
                    }
                }
            }
            canvas.restore();

            // Default frame used until updateSeatArea sets one: seatArea is shifted left and up by
            // half its margin, and right and bottom are pushed out by the same amount. With
            // seatArea (16,16,356,144) this gives (8,8,364,152), the same as updateSeatArea gives
            // for the full grid.
            if(rect.isEmpty()) {
                int l = seatArea.left / 2;
                int t = seatArea.top / 2;
                int r = seatArea.right;
                int b = seatArea.bottom;
                rect.set(l, t, r + l, b + t);
            }

            canvas.drawRect(rect, strokePaint);

            canvas.save();
            canvas.restore();

        }else{
            // The selection is dropped while there are no rows; setSelectedSeats recreates the
            // list.
            selectedSeats = null;
        }
    }

    /**
     * 设置座位是否可卖
     * @param data 座位数据
     */
    public void setSoldData(List<Seat> data){
        // An empty list returns at once and leaves the previously stored sold seats in place.
        if(CollectionUtil.isEmpty(data))
            return;

        soldSeats.clear();
        soldSeats.addAll(new ArrayList<Seat>(data));

        // Without seat data the sold list is only stored; setData merges it later.
        if(!CollectionUtil.isEmpty(seats)) {
            mergeSoldSeats();

            // After the merge, any selected seat whose map entry now has state 1 (sold) leaves the
            // selection, while selected seats with no map entry stay.
            if(!CollectionUtil.isEmpty(selectedSeats)){
                Iterator<Seat> iterator = selectedSeats.iterator();
                while(iterator.hasNext()){
                    Seat seat = iterator.next();
                    boolean remove = false;
                    Seat oldSeat = seatMap.get(seat.getSeatKey());
                    if(oldSeat != null){
                        if(oldSeat.getSeatState() == 1)
                            remove = true;

                        if(remove) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        invalidate();
    }

    /**
     * Puts every sold seat into seatMap under its key, replacing the seat there or adding a new
     * entry, so onDraw shows the sold object's state and position. It does nothing unless the map
     * exists and both lists hold data.
     */
    private void mergeSoldSeats(){
        if(seatMap == null){
            return;
        }

        if(CollectionUtil.isEmpty(seats) || CollectionUtil.isEmpty(soldSeats))
            return;

        for(Seat seat : soldSeats){
            Seat oldSeat = seatMap.get(seat.getSeatKey());
            if(oldSeat == null){
                seatMap.put(seat.getSeatKey(), seat);
            }else{
                seatMap.put(seat.getSeatKey(), seat);
            }
        }

        invalidate();
    }

    /**
     * 设置座位
     * @param data 座位数据
     */
    public void setData(List<Seat> data){
        // This clears soldSeats, unless they arrived before any seat data, and resets the frame,
        // so sold data has to be set again after new seat data.
        List<Seat> pendingSold = CollectionUtil.isEmpty(seats)
                ? new ArrayList<Seat>(soldSeats) : new ArrayList<Seat>();
        // This also empties seatMap, the selection and both rects, so no state from earlier data
        // is carried over.
        clearSeatData();
        soldSeats.addAll(pendingSold);
        if(data == null)
            seats = new ArrayList<>();
        else
            this.seats = new ArrayList<>(data);

        if(selectedSeats != null){
            selectedSeats.clear();
        }

        seatMap = new HashMap<>();

        int size = CollectionUtil.size(seats);
        Seat seat;
        // The grid size is the largest graph column and row found, not the seat count. For
        // example, seats reaching column 20 give 20 columns even if some columns hold no seat.
        int rowCount = 0, colCount = 0;
        for(int i = 0; i < size; i++){
            seat = this.seats.get(i);
            seatMap.put(seat.getSeatKey(), seat);
            if(seat.getGraphCol() > colCount)
                colCount = seat.getGraphCol();

            rowCount = seat.getGraphRow() > rowCount ? seat.getGraphRow() : rowCount;
        }

        this.rowCount = rowCount;
        this.colCount = colCount;
        // This runs before the merge so that the sizes and seatArea exist first; the merge changes
        // only the map.
        updateLayout();

        if(!CollectionUtil.isEmpty(soldSeats))
            mergeSoldSeats();

        invalidate();
    }

    /**
     * 设置已选座位
     * @param data 已经选中的座位
     */
    public void setSelectedSeats(List<Seat> data){
        if(selectedSeats == null)
            selectedSeats = new ArrayList<>();

        // The view keeps its own list, so later changes to the caller's list don't alter the
        // selection.
        selectedSeats.clear();

        if(!CollectionUtil.isEmpty(data)){
            selectedSeats.addAll(data);
        }

        invalidate();
    }

    /**
     * 更新显示座位区域
     * @param rect 座位显示的区域
     */
    public void updateSeatArea(Rect rect){
        // Converts a rectangle in 1-based seat columns and rows into the pixel frame; a null rect
        // changes nothing. An edge at the first or last column or row maps to the default frame
        // edge, half a margin outside seatArea. An inner edge moves by whole seats plus a further
        // half margin. Example with seatWidth 17 and half margin 8: rect.left 1 gives 8, rect.left
        // 3 gives 34+8+8 = 50, and rect.right 18 of 20 gives 364-34-8 = 322.
        if(rect != null){
            int left = seatArea.left / 2, top = seatArea.top / 2;
            int offsetLeft = (rect.left - 1) * seatWidth;
            offsetLeft = offsetLeft > 0 ? offsetLeft + left : offsetLeft;
            int offsetTop = (rect.top - 1) * seatHeight;
            offsetTop = offsetTop > 0 ? offsetTop + top : offsetTop;
            int offsetRight = -((colCount - rect.right) * seatWidth);
            offsetRight = offsetRight < 0 ? offsetRight - left : offsetRight;
            int offsetBottom = -((rowCount - rect.bottom) * seatHeight);
            offsetBottom = offsetBottom < 0 ? offsetBottom - top : offsetBottom;

            int newLeft = offsetLeft + left;
            int newTop = offsetTop + top;
            int right = offsetRight + (mWidth - left);
            int bottom = offsetBottom + (mHeight - top);
            this.rect.set(newLeft, newTop, right, bottom);
            invalidate();
        }
    }

    /**
     * 清除座位数据
     */
    public void clearSeatData(){
        // An empty rect makes onDraw rebuild the default frame from seatArea. rowCount and
        // colCount keep their values until setData recomputes them.
        rect.setEmpty();
        seatArea.setEmpty();
        if(seatMap != null)
            seatMap.clear();
        if(soldSeats != null)
            soldSeats.clear();
        if(selectedSeats != null)
            selectedSeats.clear();
        if(seats != null)
            seats.clear();
        invalidate();
    }
}
