/*
 * Draws a zoomable, draggable seat map and lets the user pick seats by tapping, with lover seats
 * handled as left/right pairs and a rule that a selection may not leave a single free seat beside
 * it. setData indexes seats by their "row-col" key, sizes the grid from the largest row and
 * column, fits a scale to the view, and builds a grid, a centre-first list of grid points and row
 * labels. setSoldData later swaps sold seat objects into the key map and grid and drops selected
 * seats that were sold. onDraw clamps scale and offset, lays seats out from drawOriginX/Y, records
 * which seat indices are fully on screen, and draws the centre dividers and the row-label strip.
 * onTouchEvent maps a tap to a seat using the origin and scale left by the last draw, while drag
 * and pinch change the offsets and scale. Every method reads the same seat state codes through
 * getSeatStateByKey: 0 free, 1 sold, 200 selected.
 */
package com.brivezo.ui.purchase.chooseSeat;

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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.log.Log;
import com.brivezo.model.data.Seat;
import com.brivezo.util.CollectionUtil;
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
 * 选座页面座位图控件
 */
public class SeatView extends View{

	private static final String TAG = "widget.SeatView";

	/**
	 * 最小的控件大小
	 */
	private static final int MIN_VIEW_SIZE = 200;
	/**
	 * 不使用touch事件 ，default
	 */
	private static final int NONE = 0;

	// 加载状态
	private boolean dataLoaded = false;
	/**
	 * Set by setSoldData; isLoadSeatFinish needs both this and dataLoaded.
	 */
	private boolean soldDataLoaded = false;
	/**
	 * 座位已选中的状态值
	 */
	private static final int SEAT_SELECTED_STATE = 200;

	/**
	 * Besides view states, onDraw and setSoldData compare seat states against STATE_NONE (free, 0)
	 * and STATE_LOADING (1, drawn with the sold images).
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_COMPLETED = 2;
	/**
	 * Taps select a seat only while this equals 2 (LOAD_STATE_COMPLETED); it is set from outside
	 * through setSeatState.
	 */
	private int seatState = STATE_NONE;
	/**
	 * Seats keyed "row-col" with 1-based graph indices; onDraw iterates this map, so sold objects
	 * merged in here are what gets drawn.
	 */
	private Map<String, Seat> seatsByKey;
	/**
	 * Touch mode: 0 idle, 1 one-finger drag or tap, 2 pinch.
	 */
	private int mode = NONE;
	private static final int DEFAULT_MAX_SELECTED = 4;

	/**
	 * Marker annotation for the STATE_* ints; it is kept in source only and declares no members.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public static @interface SeatState {
	}

	/** 用于绘制图片时过滤掉锯齿 */
	private PaintFlagsDrawFilter drawFilter;
	/**
	 * Must be true for a tap to be handled in ACTION_UP; initPaints sets it.
	 */
	private boolean layoutReady;

	private List<Seat> selectedSeats; 
	private List<Seat> seats; 
	private List<Seat> soldSeats; 
	/**
	 * Indexed [graphRow][graphCol] with row 0 and column 0 left empty, since graph indices start
	 * at 1.
	 */
	private Seat[][] seatGrid;
	/**
	 * Holds seat indices, not pixels: left/top are the lowest column/row whose cell starts inside
	 * the view, right/bottom the highest whose cell ends inside it.
	 */
	private Rect screenSeatRect;
	/**
	 * One label per grid row; empty rows get "" and do not use up a number.
	 */
	private String[] rowLabels;
	// 用于判断是否拖拽屏幕的标识
	private float lastTouchX;
	private float lastTouchY;
	private float downX;
	private float downY;
	private float downX2;
	private float downY2;
	private boolean dragging;
	/**
	 * ACTION_MOVE ignores events within 50 ms of this time.
	 */
	private long touchDownTime;
	/** 捏动时的两指间距 */
	private float initialSpan = 1f;
	/** 捏动时的初始scale */
	private float initialScale = 1f;
	/** 缩放(捏动)监听 */
	private IOnZoomListener zoomListener;

	// 比例、偏移量的变换
	private static final float DEFAULT_SCALE = 1.0f;
	// 放大或者缩小时候的比例
	private float scale = 1.0f;
	/**
	 * Fit-to-view scale from computeFitScale; clampScale keeps scale in [minScale, 1].
	 */
	private float minScale;
	// 座位图控件拖动的偏移量
	private float offsetX;
	private float offsetY;
	// 座位图绘制起点的x,y坐标
	private float drawOriginX;
	/**
	 * Screen position of the top-left of seat (1,1), written by onDraw and read by the tap mapping
	 * in ACTION_UP.
	 */
	private float drawOriginY;
	
	// 座位列数
	private int colCount;
	// 座位行数
	private int rowCount;
	// 上一次缩放的比例
	private float lastScale;
	// 外部设置的控件宽度和高度
	private int mHeight;
	/**
	 * Explicit size from setDimens; setData uses it in place of the measured size when non-zero.
	 */
	private int mWidth;
	// 座位宽度
	private int seatWidth;
	//座位高度
	private int seatHeight;
	// 最多可选的座位数
	private int maxSelectCount;

	/**
	 * 回调监听器
	 */
	private IOnChooseSeatListener chooseSeatListener;
	private static final int SEAT_TYPE_LOVER=1;
	private static final int LOAD_STATE_COMPLETED = 2;
	private Context mContext;

	// Bitmaps
	private BitmapDrawable seatAvailableDrawable;
	private BitmapDrawable seatSoldDrawable;
	private BitmapDrawable seatSelectedDrawable;

	private BitmapDrawable loverAvailableLeftDrawable;
	private BitmapDrawable loverAvailableRightDrawable;
	private BitmapDrawable loverSoldLeftDrawable;
	private BitmapDrawable loverSoldRightDrawable;
	private BitmapDrawable loverSelectedLeftDrawable;
	private BitmapDrawable loverSelectedRightDrawable;
	// Draw Paints
	private Paint borderPaint;
	private Path borderPathHorizontal;
	private Path borderPathVertical; 
	
	//左边座位标识的画笔
	private Paint labelPaint = new Paint();
	private RectF labelRect = new RectF();
	private int labelPadding = 15;
	private int labelBackgroundColor = Color.parseColor("#4C000000");
	private int labelTextSize = 13;
	private int labelMarginLeft = 10; 
	
	/**
	 * All grid cells as (col,row) points, sorted by distance from the centre;
	 * selectedRecommendSeat scans them in this order.
	 */
	private List<Point> sortedGridPoints = new ArrayList<Point>();
	
	/**
	 * Constructor
	 * @param context
	 */
	public SeatView(Context context , AttributeSet attrs){
		// The lists are created before initPaints, because initPaints finishes with init() and the
		// lists must already exist.
		super(context , attrs);
		selectedSeats = new ArrayList<Seat>();
		seats = new ArrayList<Seat>();
		soldSeats = new ArrayList<Seat>();
		screenSeatRect = new Rect();
		this.mContext = context;
		enableHardwareLayer();
		
		initBitmaps(context);
		initPaints(context);
	}
	public SeatView(Context context){
		this(context , null);
	}
	private void initBitmaps(Context context){
		Resources resource = context.getResources();
		
		seatAvailableDrawable = loadBitmap(resource, R.drawable.seat_state_available);
		seatSoldDrawable = loadBitmap(resource, R.drawable.seat_state_sold);
		seatSelectedDrawable = loadBitmap(resource, R.drawable.seat_state_selected);
		
		loverAvailableLeftDrawable = loadBitmap(resource, R.drawable.seat_state_lover_available_left);
		loverAvailableRightDrawable = loadBitmap(resource, R.drawable.seat_state_lover_available_right);
		loverSoldLeftDrawable = loadBitmap(resource, R.drawable.seat_state_lover_sold_left);
		loverSoldRightDrawable = loadBitmap(resource, R.drawable.seat_state_lover_sold_right);
		loverSelectedLeftDrawable = loadBitmap(resource, R.drawable.seat_state_lover_selected_left);
		loverSelectedRightDrawable = loadBitmap(resource, R.drawable.seat_state_lover_selected_right);
 
		// Seat height keeps the drawable's aspect ratio; e.g. seatWidth 120 with a 60x50 image
		// gives 120*50/60 = 100.
		seatWidth = ResourceUtil.dimen2px(mContext , com.brivezo.core.R.dimen.dp40);
		seatHeight = seatWidth * seatAvailableDrawable.getIntrinsicHeight() / seatAvailableDrawable.getIntrinsicWidth();
	}
	
	private void initPaints(Context context){
		maxSelectCount = DEFAULT_MAX_SELECTED;
		// 此方法可以保护画出的线条更加的平滑
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		
		// Dash and gap length for the dashed divider lines.
		int interval = ResourceUtil.dp2px(context , 2);
		labelPadding = ResourceUtil.dp2px(context , 15);
		labelTextSize = ResourceUtil.dp2px(context , 14);
		labelMarginLeft = ResourceUtil.dp2px(context , 10);
		
		// The label text is 70% of labelTextSize, and labelTextSize is also the width of the label
		// strip, so the digits fit inside it.
		labelPaint.setTextSize(0.7f * labelTextSize);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER); 
		
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.argb(255, 136, 136,136));
		DashPathEffect dashPathEffect=new DashPathEffect(new float[]{interval,interval}, 1);
		borderPaint.setPathEffect(dashPathEffect);
		borderPaint.setStrokeWidth(ResourceUtil.dp2px(mContext , 1));
		borderPathHorizontal = new Path(); 
		borderPathVertical = new Path();	
		// Marks the view ready for taps; this is set even though no seat data exists yet, so
		// ACTION_UP also checks seatsByKey lookups for null.
		layoutReady = true;
		
		init();
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHardwareLayer(){
		// Strictly greater, so the hardware layer is used from API 12 upward.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}
	private BitmapDrawable loadBitmap(Resources resource , int resId){
		return new BitmapDrawable(resource , BitmapFactory.decodeResource(resource, resId));
	}
	/**
	 * 初始化比例、偏移量的值
	 */
	private void init() { 
		// Resets the zoom to natural size and the pan to the top-left; setData later replaces
		// scale with the fit value.
		scale = DEFAULT_SCALE;
		offsetY = 0;
		offsetX = 0;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
		requestLayout();
	}
	
	/**
	 * Lets setData fit the scale before the view has been measured.
	 */
	public void setDimens(int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
	}

	/**
	 * 获取已经选中的座位
	 * 
	 * @return
	 */
	public List<Seat> getSelectedSeat() {
		// onDraw may null this list when there is nothing to draw, so the getters recreate or
		// null-check it.
		if (selectedSeats == null){
			selectedSeats = new ArrayList<Seat>();
		}
		return selectedSeats;
	}
	
	public int getSelectSeatCount(){
		return selectedSeats == null ? 0 : selectedSeats.size();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		// A scale of -1 means setData ran before the view had a usable size; once the view is
		// larger than MIN_VIEW_SIZE, the data is re-applied to compute the scale and grid.
		if(scale == -1 && viewWidth > MIN_VIEW_SIZE && viewHeight > MIN_VIEW_SIZE){
			setData(seats);
		}
		if (rowCount == 0 || scale == -1) {
			selectedSeats = null;
			return;
		}
		// Smooths bitmap scaling for the seat images.
		canvas.setDrawFilter(drawFilter);
		if (selectedSeats == null) {
			selectedSeats = new ArrayList<Seat>();
		}
		 
		// Clamping runs before layout so that drag and pinch results are bounded on every frame.
		clampScale();
		clampOffset(); 
		// 中间行列的下标，用于绘制分割线
		int centredColindex = colCount/2;
		int centredRowindex = rowCount/2;
		// Because the offset is added in, a zero offset with content narrower than the view
		// centres it; e.g. view 1000, content 800 gives an origin of (1000-800)/2 = 100.
		final float widthAll = seatWidth * scale * colCount + offsetX; 
		if (widthAll < viewWidth) {
			drawOriginX = (viewWidth - widthAll) / 2 + offsetX;
		} else {
			drawOriginX = offsetX;
		}

		final float heightAll = seatHeight * scale * rowCount + offsetY;
		if (heightAll < viewHeight) {
			drawOriginY = (viewHeight - heightAll) / 2 + offsetY;
		} else {
			drawOriginY = offsetY;
		}

	 	final float x0 = drawOriginX;
		final float y0 = drawOriginY;

		canvas.save();
		float lineDividerY = -1;
		float lineDividerX  = -1;
		float lineDividerStartY = -1;
		float seatWidthReal = seatWidth * scale;  
		float seatHeightReal = seatHeight * scale;
		int minRowIndex = -1;

		// 画座位
		if (seatsByKey != null) {
			// Start inverted (left at the maximum, right at 0) so the first visible seat sets each
			// bound.
			int rightMostX = 0;
			int rightMostY = 0;
			int leftMostX = colCount;
			int leftMostY = rowCount;
			
			for (Map.Entry<String, Seat> entry : seatsByKey.entrySet()) {
				Seat seat = entry.getValue();
				
				int colIndex = seat.getGraphCol();
				int rowIndex = seat.getGraphRow();
				
				// Tracks the top-most occupied row, used as the start of the vertical divider when
				// the whole map fits vertically.
				if(minRowIndex == -1){
					minRowIndex = rowIndex;
				}
				if(minRowIndex > rowIndex){
					minRowIndex = rowIndex;
				}
				
				
				// Graph indices are 1-based, so column 1 starts exactly at the origin.
				int left = (int) (x0 + (colIndex - 1) * seatWidthReal);
				int top = (int) (y0 + (rowIndex - 1) * seatHeightReal);
				int right = (int) (left + seatWidthReal);
				int bottom = (int) (top + seatHeightReal); 
				
				// Updates the visible-seat bounds; a seat counts only if its whole cell is inside
				// the view on that side.
				if(left >= 0 && colIndex < leftMostX){
					leftMostX = colIndex;
				}
				if(right <= getWidth() && colIndex > rightMostX){
					rightMostX = colIndex;
				} 
				if(top >= 0 && rowIndex < leftMostY){
					leftMostY = rowIndex;
				}
				if(bottom <= getHeight() && rowIndex > rightMostY){
					rightMostY = rowIndex;
				} 
				
				//记录分割线
				if(lineDividerX == -1 && colIndex == centredColindex + 1){
					// The divider sits at the left edge of column colCount/2 + 1; e.g. 9 columns
					// put it before column 5.
					lineDividerX = left;  
				} 
				if(lineDividerY == -1 && rowIndex == centredRowindex + 1){
					lineDividerY = top;  
				}  
				if (seat.getSeatType() == SEAT_TYPE_LOVER) { // 情侣座
					if(seat.getSeatState() == STATE_NONE){
						if(seat.isLoverL()){
							loverAvailableLeftDrawable.setBounds(left, top, right, bottom);
							loverAvailableLeftDrawable.draw(canvas);
						}else{
							// The right half starts one pixel further left so it overlaps the left
							// half and the two images join without a seam.
							loverAvailableRightDrawable.setBounds(left - 1, top, right, bottom);
							loverAvailableRightDrawable.draw(canvas);
						}
					} else if (seat.getSeatState() == SEAT_SELECTED_STATE) {
						if(seat.isLoverL()){
							loverSelectedLeftDrawable.setBounds(left, top, right, bottom);
							loverSelectedLeftDrawable.draw(canvas);
						}else{
							loverSelectedRightDrawable.setBounds(left - 1, top, right, bottom);
							loverSelectedRightDrawable.draw(canvas);
						}
					} else if (seat.getSeatState() == STATE_LOADING) {//已经被售出的
						if(seat.isLoverL()){
							loverSoldLeftDrawable.setBounds(left, top, right, bottom);
							loverSoldLeftDrawable.draw(canvas);
						}else{
							loverSoldRightDrawable.setBounds(left - 1, top, right, bottom);
							loverSoldRightDrawable.draw(canvas);
						}
					} 
				} else { 
					// A seat whose state is none of 0, 1 or 200 is not drawn.
					if(seat.getSeatState() == STATE_NONE){
						seatAvailableDrawable.setBounds(left, top, right, bottom);
						seatAvailableDrawable.draw(canvas);
					}else if (seat.getSeatState() == STATE_LOADING) {//已经被售出的
						seatSoldDrawable.setBounds(left, top, right, bottom);
						seatSoldDrawable.draw(canvas);
					}else if (seat.getSeatState() == SEAT_SELECTED_STATE) {
						seatSelectedDrawable.setBounds(left, top, right, bottom);
						seatSelectedDrawable.draw(canvas);
					}
				}
			} 
			
			//在显示区域的座位的边缘信息，首个座位和最后一个座位的下标
			screenSeatRect.set(leftMostX, leftMostY, rightMostX, rightMostY);
		} 
		
		canvas.restore();
		
		//绘制区域分割线
		if(lineDividerY > 0 && lineDividerX > 0){
			// Lines run across the full content but stop at the view edge.
			float lineDividerEndY = seatHeightReal * rowCount >= getHeight() ? getHeight() : seatHeightReal * rowCount;  
			float lineDividerEndX = seatWidthReal * colCount >= getWidth() ? getWidth() : seatWidthReal * colCount; 
			//horizontal
			lineDividerStartY = getHeight() > seatHeightReal * rowCount ? (minRowIndex - 1) * seatHeightReal + y0 : 0;   
			// Only drawn when both positions are above 0, so a divider exactly at the left or top
			// edge, or a missing centre row or column, skips both lines.
			borderPathHorizontal.reset();
			borderPathHorizontal.moveTo(0,  lineDividerY);
			borderPathHorizontal.lineTo(lineDividerEndX,  lineDividerY);
			canvas.drawPath(borderPathHorizontal, borderPaint);
			//vertical	
			borderPathVertical.reset();
			// If the map is shorter than the view, the vertical line starts at the top of the
			// first occupied row; otherwise it starts at the top of the view.
			borderPathVertical.moveTo(lineDividerX,   lineDividerStartY);
			borderPathVertical.lineTo(lineDividerX,  lineDividerStartY + lineDividerEndY); 
			canvas.drawPath(borderPathVertical, borderPaint);
		}
		
		canvas.save();
		//标签
		float labelH = seatHeightReal * rowCount;
		// Despite the name, this is the strip's height: all rows plus padding above and below,
		// following the map's vertical position.
		float labelW = labelH + (labelPadding * 2) ;
		float labelX = labelMarginLeft;
		float labelY = drawOriginY - labelPadding; 
		
		// The strip is labelTextSize wide and starts one padding above the first row.
		labelRect.set(labelX, labelY, labelTextSize + labelX, labelW + labelY);
		labelPaint.setColor(labelBackgroundColor);
		canvas.drawRoundRect(labelRect, labelPadding, labelPadding, labelPaint);
		
		labelPaint.setColor(Color.WHITE);
		
		// Each label is centred in a band one scaled seat high, so labels line up with their rows
		// at any zoom.
		float textX = labelTextSize / 2 + labelX;
		float textH = (labelH ) / rowCount;
		
		Paint.FontMetricsInt fontMetricsInt = labelPaint.getFontMetricsInt();
		for(int i = 0 ; i < rowLabels.length ; i ++){
			//这里要重点计算Y坐标  
			float top = labelRect.top + labelPadding + textH * i ; 
			float bottom = top + textH;
			// Centres the text vertically in the band: (top + bottom - ascent-bottom - ascent-top)
			// / 2 puts the midpoint of the font box at the band's middle.
			float baseLine = (top+bottom-fontMetricsInt.bottom-fontMetricsInt.top)/2;
			canvas.drawText(rowLabels[i], textX, baseLine, labelPaint);
		} 
	 
		canvas.restore();
	}
	
	/**
	 * 直接选中推荐座位,初步选座逻辑实现
	 */
	public void selectedRecommendSeat() {
		// Picks one pair of free adjacent seats, or both halves of a lover seat, starting from the
		// seat nearest the map's centre, and adds them to the current selection.
		if (selectedSeats == null){
			selectedSeats = new ArrayList<Seat>();
		}
		if (seatGrid != null) {
			Seat[] selectedRecomdSeat = new Seat[2];
			boolean foundRecommendSeat = false;
			
			// Stops at the first centre-most seat for which a valid partner is found.
			for (int i = 0; i < sortedGridPoints.size() && !foundRecommendSeat; i++) {
				Point p = sortedGridPoints.get(i);

				// Points are (col,row), so y indexes the row.
				Seat seat = seatGrid[p.y][p.x];
				if(seat != null && seat.getSeatState() == STATE_NONE){
					selectedRecomdSeat[0] = seat;
					if (seat.getSeatType() == SEAT_TYPE_LOVER) {
						boolean isLoverL = seat.isLoverL(); 
						int row = seat.getGraphRow();
						int col = seat.getGraphCol();
						
						// A left half pairs with the next column and a right half with the
						// previous one.
						int spouseIndex = isLoverL ? (col + 1) : (col - 1);
						Seat spouseSeat = seatsByKey.get(row + "-" + spouseIndex);

						if (spouseSeat != null && spouseSeat.getSeatState() == STATE_NONE) {
							selectedRecomdSeat[1] = spouseSeat;
							foundRecommendSeat = true;
						}   
					} else {
						//普通坐  
						int begin = -1;
						// With an odd column count, the left neighbour (-1) is tried before the
						// right (+1); with an even count, the order is right then left.
						int deleta = +2;
						if (colCount % 2 == 0) { // 双数则从1开始左右查询可用座位
							begin = 1;
							deleta = -2;
						}
						for (int colIndex = begin; begin == -1 ? colIndex < 2 : colIndex > -2; colIndex += deleta) {
							if (foundRecommendSeat) {
								break;
							}  
							int nearBySeatIndex = p.x + colIndex;
							if(nearBySeatIndex >= colCount || nearBySeatIndex < 0){
								continue;
							}
							// The neighbour check bounds only the array length; column 0 exists in
							// the grid and is always null.
							Seat nearBySeat = seatGrid[p.y][nearBySeatIndex]; 
							// The pair is tested only if the neighbour is free and does not strand
							// a single seat.
							if (nearBySeat != null && nearBySeat.getSeatState() == STATE_NONE) {
								// The pair is marked selected only to run the no-single-gap check
								// and is then reset.
								seat.selectSeat();
								nearBySeat.selectSeat();
								// The check reads states through seatsByKey, so it sees the
								// temporarily selected pair together with seats already selected.
								if (checkSeatChooseAvailable(Arrays.asList(seat, nearBySeat))) {
									selectedRecomdSeat[1] = nearBySeat;
									foundRecommendSeat = true;
								}
								seat.cancelSelected();
								nearBySeat.cancelSelected();
							}
						} 
					}   
				}   
			} 

			// The first slot is filled for every free seat scanned, but the second only on
			// success, so both slots set means a pair was found.
			boolean success = true;
			for (Seat seat : selectedRecomdSeat) {
				if (seat == null) {
					success = false;
					break;
				}
			}
			if (success) {
				for (Seat seat : selectedRecomdSeat) {
					seat.selectSeat();
					selectedSeats.add(seat);
				}
				postInvalidate();
				// The chosen seats are added to any seats that were already selected.
				chooseSeatListener.updateSelectedSeatInfo();
			} else {
				ToastUtil.showShort(mContext , R.string.msg_seat_view_no_recommendSeat);
			}
		}
	}

	/**
	 * 限制座位图的缩放范围
	 */
	private void clampScale() {
		// Upper bound 1 is the natural seat size; if minScale is above 1, the second check wins
		// and scale equals minScale.
		if (scale > 1) {
			scale = 1;
		}  
		if (scale < minScale) {
			scale = minScale;
		} 
	}	
	/**
	 * 限制座位图的拖拽范围，防止图形超出控件范围显示
	 */
	private void clampOffset() {
		// Keeps offsets in [view size - content size, 0]; when the content is smaller than the
		// view, both checks end at 0 and onDraw centres it instead.
		float xOffset = getWidth() - seatWidth * scale * colCount;
		if (offsetX < xOffset) {
			offsetX = xOffset;
		}
		if (offsetX > 0) {
			offsetX = 0;
		}
		float yOffset = getHeight() - seatHeight * scale * rowCount;
		if (offsetY < yOffset) {
			offsetY = yOffset;
		} 
		if (offsetY > 0) {
			offsetY = 0;
		}
	}

	public void setSeatState(@SeatState int state) {
		this.seatState = state;
	}

	@SeatState
	public int getSeatState() {
		return seatState;
	}

	public List<Seat> getSoldSeats() {
		return soldSeats;
	}

	/**
	 * True only after both setData and setSoldData have been called.
	 */
	public boolean isLoadSeatFinish() {
		return dataLoaded && soldDataLoaded;
	}

	/*
	 * 屏幕用户单击、拖拽、捏动的监听操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture records the down point; dragging starts only after the finger moves
			// more than 10 px from it.
			touchDownTime = System.currentTimeMillis();
			downX = event.getX();
			downY = event.getY();
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			mode = 1; // 单指事件	
			Log.i(TAG, "action down mode = " + mode);
			break;

		// 第二个手指按下，表明要开始捏动
		case MotionEvent.ACTION_POINTER_DOWN:
			// The original down points are kept as the fixed centre of a pinch.
			downX2 = event.getX(1);
			downY2 = event.getY(1);
			initialSpan = pointerDistance(event);
			initialScale = scale;
			lastScale = scale;
			// Pinch mode starts only if the fingers are more than 10 px apart, which avoids
			// dividing by a near-zero span later.
			if (initialSpan > 10) { 
				mode = 2; // 双指事件
				if (zoomListener != null) {
					zoomListener.onZoomStart();
				}
				Log.i(TAG, "action down mode = " + mode);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within 50 ms of the down event are ignored.
			if((System.currentTimeMillis() - touchDownTime) > 50){
				float x = event.getX();
				float y = event.getY();

				if (mode == 1) { 
					if (!dragging
							&& (Math.abs(x - downX) > 10 || Math
									.abs(y - downY) > 10)) { // 判断是否拖动
						dragging = true;
					}
					if (dragging) {
						Log.i(TAG, "mode:" + mode + " currentX=" + offsetX
								+ " currentY=" + offsetY);
						// Pan follows the finger at 1.02 times its movement.
						offsetX += (x - lastTouchX) * 1.02f;
						offsetY += (y - lastTouchY) * 1.02f;
						
						lastTouchX = x;
						lastTouchY = y;
						postInvalidate();
						// The first drag move reports onZoomStart if the listener has not started
						// yet; later moves report onZoom.
						if (zoomListener != null) {
							if (!zoomListener.isStart()) {
								zoomListener.onZoomStart();
							} else {
								zoomListener.onZoom();
							}
						} 
					} 
				} else if (mode == 2) { // 两点触摸，捏动
					float newDist = pointerDistance(event);
					Log.d(TAG , "newDist=" + newDist);
					if (newDist > 10) {
						// Scale is proportional to the finger span; e.g. a span going from 200 to
						// 300 px at an initial scale of 0.5 gives 0.75, clamped afterwards.
						scale = (newDist / initialSpan * initialScale);
						clampScale();
						Log.i(TAG, "mode:" + mode + " scale=" + scale);
						if (scale != lastScale) {
							float cDownX = (downX + downX2) / 2;
							float cDownY = (downY + downY2) / 2;

							float tranX = offsetX;
							float tranY = offsetY;
							// Keeps the map point under the midpoint of the original down
							// positions in place: its distance from the offset grows by
							// scale/lastScale.
							offsetX = cDownX - (cDownX - tranX) * scale
									/ lastScale;
							offsetY = cDownY - (cDownY - tranY) * scale
									/ lastScale;
							
							postInvalidate(); 
							lastScale = scale;
						}  
						if (zoomListener != null) {
							zoomListener.onZoom();
						} 
					}
				}
			} 
			break;

		case MotionEvent.ACTION_UP:
			dragging = false;
			// Squared distance from the down point; below 200 (about 14 px) the release counts as
			// a tap.
			double degree = Math.pow((downX - event.getX()), 2)
					+ Math.pow((downY - event.getY()), 2);

			if (layoutReady && degree < 200) {
				// Inverts the draw layout; e.g. origin 20, seatWidth 80, scale 0.5 and a tap at
				// x=100 give (100-20)/80/0.5 = 2, so column 3.
				int col = (int) ((event.getX() - drawOriginX) / seatWidth / scale) + 1;
				int row = (int) ((event.getY() - drawOriginY) / seatHeight /scale) + 1;
				if (col <= colCount && col > 0 && row <= rowCount && row > 0) {
					Log.i(TAG, "ACTION_UP, row: " + row + " ,col: " + col);
					String key = row + "-" + col;
					Seat bookSeat = seatsByKey.get(key);
					if (bookSeat != null) {
 
						// Deselect: the tapped seat and a selected lover partner are released
						// together, then the single-seat rule is checked.
						if (bookSeat.isSelected()) { // 取消选座操作
							Log.i(TAG, "booked seat, call cancelbook");
							Seat spouseSeat = null;
							bookSeat.cancelSelected();
							selectedSeats.remove(bookSeat);
							if (bookSeat.getSeatType() == SEAT_TYPE_LOVER) {
								boolean isLoverL = bookSeat.isLoverL();
								int rowIndex = bookSeat.getGraphRow();
								int colIndex = bookSeat.getGraphCol(); 
								
								int spouseIndex = isLoverL ? (colIndex + 1) : (colIndex - 1);
								Seat relationSeat = seatsByKey.get(rowIndex + "-" + spouseIndex);
								if (relationSeat != null && relationSeat.isSelected()) {
									spouseSeat = relationSeat;
									relationSeat.cancelSelected();
									selectedSeats.remove(relationSeat);  
								} 
							}

							// If deselecting would strand a single seat, the tapped seat and its
							// lover partner are marked selected and added back.
							if (!checkSeatChooseAvailable()) {
								ToastUtil.showShort(mContext , "亲，请不要留下单个座位哦～");
								bookSeat.selectSeat();
								selectedSeats.add(bookSeat);
								if (spouseSeat != null) {
									spouseSeat.selectSeat();
									selectedSeats.add(spouseSeat);
								}
							} 
 
						} else { // 选座操作
							if (bookSeat.isSelectable()) {
								// While sold data is still loading, the break leaves the switch,
								// so the listener update, the redraw and the fall-through mode
								// reset are all skipped.
								if (seatState != LOAD_STATE_COMPLETED) {
									ToastUtil.showShort(getContext() , "正在查询座位图的售卖情况，请你稍后重试");
									break;
								}
								// The selection count before this tap; 0 means this is the first
								// seat, which triggers the zoom animation.
								int iSize = CollectionUtil.size(selectedSeats);
								if (iSize < maxSelectCount) { 
									bookSeat.selectSeat();
									selectedSeats.add(bookSeat);
									if (bookSeat.getSeatType() == SEAT_TYPE_LOVER) {
										boolean isLoverL = bookSeat.isLoverL(); 
										int rowIndex = bookSeat.getGraphRow();
										int colIndex = bookSeat.getGraphCol();
									
										int spouseIndex = isLoverL ? (colIndex + 1) : (colIndex - 1);
										Seat relationSeat = seatsByKey.get(rowIndex + "-" + spouseIndex);  
										
										// A lover seat needs room for two; e.g. with a limit of 4
										// and 3 already selected, adding this half reaches 4, so
										// the half is taken back.
										if (CollectionUtil.size(selectedSeats) >= maxSelectCount) {
											String text = TextUtil.formatString(mContext , R.string.msg_seat_view_max_count , String.valueOf(maxSelectCount)); 
											ToastUtil.showShort(mContext , text);
											bookSeat.cancelSelected();
											selectedSeats.remove(bookSeat);
										} else if (relationSeat != null && relationSeat.isSelectable()) { // 判断情侣座的另一半是否可选
											relationSeat.selectSeat();
											selectedSeats.add(relationSeat);
											
											if (!checkSeatChooseAvailable()) {
												ToastUtil.showShort(mContext , "亲，请不要留下单个座位哦～");
												bookSeat.cancelSelected();
												selectedSeats.remove(bookSeat);
												relationSeat.cancelSelected();
												selectedSeats.remove(relationSeat);  
											} else {  //新选座位的动画效果
												if(iSize == 0 ){
													this.animateZoomToSeat(row, col);
												}
												Log.i("book new seat, key: ", key);
											}  
										} else {
											bookSeat.cancelSelected();
											selectedSeats.remove(bookSeat);
										}
									} else {
										if (!checkSeatChooseAvailable()) {
											ToastUtil.showShort(mContext , "亲，请不要留下单个座位哦～");
											bookSeat.cancelSelected();
											selectedSeats.remove(bookSeat); 
										} else { 
											//新选座位的动画效果
											if(iSize == 0){
												this.animateZoomToSeat(row, col);
											}
											Log.i("book new seat, key: ", key);
										} 
									}   
								} else {
									// The limit was already reached; this only shows the message.
									checkMaxSelected();
								}
								
							} 
						} 
						if(chooseSeatListener != null){
							chooseSeatListener.updateSelectedSeatInfo();
						}  
					}
				}
				// The redraw happens for any valid tap, including taps outside the grid.
				postInvalidate();
			}
			// 继续执行ACTION_POINTER_UP，结束触摸模式

		// 放开第二的手指，捏动结束
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		} 
		return true;
	}
	
	/**
	 * 判断选择的座位是否超过最大座位数
	 * @return
	 */
	private boolean checkMaxSelected() {
		// Returns true and shows the limit message when the selection is at or above
		// maxSelectCount.
		boolean checkResult = false;
		if (CollectionUtil.size(selectedSeats) >= maxSelectCount) {
			String text = TextUtil.formatString(mContext , R.string.msg_seat_view_max_count , String.valueOf(maxSelectCount));
			ToastUtil.showShort(mContext , text);
			checkResult = true;
		}
		return checkResult;
	}
	
	private void noOp() {
	}
	/**
	 * 新选座位的动画效果
	 * @param newRow
	 * @param newCol
	 */
	private void animateZoomToSeat(int newRow , int newCol){
			 // Animates zoom to natural size (1) and pans so that the seat at newRow/newCol stays
			 // at the same offset-relative position and ends fully inside the view.
			 final float startScale = this.scale;
			// 动画的方式放到指定的位置
			long minScaleAnimationDuration = 150;
			float localScale =  1f;
			if(this.scale != localScale){
				// The duration is 100 ms for each 0.5 of scale change, with a floor of 150 ms;
				// e.g. from 0.4 it is 120, raised to 150, and from 0.1 it is 180.
				long scaleAnimationDuration = (long) Math.abs((localScale - this.scale) / 0.5 * 100.0); 
				if (scaleAnimationDuration < minScaleAnimationDuration)
					scaleAnimationDuration = minScaleAnimationDuration;

				ValueAnimator scaleAnimator = ValueAnimator.ofFloat(this.scale,
						localScale);
				scaleAnimator.setDuration(scaleAnimationDuration);
				scaleAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							// Each frame applies only the change since the previous frame, so this
							// keeps the last applied scale.
							float previousScale = startScale;

							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								scale = (Float) animation
										.getAnimatedValue();								
								if(newRow > 0 && newCol > 0 ){  
									float currentOffsetX = offsetX;
									float currentOffsetY = offsetY;
									
									// The seat centre sits (col - 0.5) seat widths from the
									// offset; moving the offset by that amount times the scale
									// change keeps the centre where it was.
									offsetX = currentOffsetX - seatWidth * (newCol - 0.5f) * (scale - previousScale);
									offsetY = currentOffsetY - seatHeight * (newRow - 0.5f) * (scale - previousScale);
									
 									float seatHeightReal = seatHeight * scale;
 									float newRowTop = offsetY + (newRow - 1) * seatHeightReal;
 									float newRowBottom = newRowTop + seatHeightReal;
 									
									float seatWidthReal = seatWidth * scale;
 									float newColLeft = offsetX + (newCol - 1) * seatWidthReal;
 									float newColRight = newColLeft  + seatWidthReal;
 									 							
									// If the seat would be cut off, the pan is snapped so the seat
									// touches that view edge; the size checks skip this before
									// layout.
									if(newRowTop < 0) 		offsetY = 0 - (newRow - 1) * seatHeightReal;
									if(getHeight() > 0 && newRowBottom > getHeight()) 	offsetY = getHeight() - seatHeightReal * newRow; 
								 								
									if(newColLeft  < 0) 	offsetX = 0 - (newCol - 1) * seatWidthReal;
									if(getWidth() > 0 && newColRight > getWidth()) 			offsetX = getWidth() - seatWidthReal * newCol; 
									 
									previousScale = scale;
								} 
								postInvalidate(); 
							}
						});
				scaleAnimator.setTarget(this);
				scaleAnimator.start();
			}
	}

	/**
	 * 根据两手指第一次触屏MotionEvent获取间距
	 * 
	 * @param event
	 *            the MotionEvent
	 * @return the distance
	 */
	private float pointerDistance(MotionEvent event) {
		// Span between the first two pointers; callers reach here only when a second pointer
		// exists.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	
	/**
	 * 设置已经售出的座位
	 * @param seats
	 */
	public void setSoldData(final List<Seat> seats) {
		// The flag is set before the empty check, so an empty sold list still counts as loaded but
		// keeps any previous sold seats.
		soldDataLoaded = true;
		if(CollectionUtil.isEmpty(seats)){
			return;
		}
		soldSeats.clear();
		soldSeats.addAll(seats);
		// Without seat data, the sold list is only stored; setData merges it later.
		if(CollectionUtil.isEmpty(this.seats)){ 
			return;
		}
		
		mergeSoldSeats();

		boolean soldEvent = false;
		
		// 移除已经出售的座位
		if(!CollectionUtil.isEmpty(selectedSeats)){
			// A selected seat is dropped if its key now maps to a seat in state 1, which after the
			// merge is the sold object.
			Iterator<Seat> itor = selectedSeats.iterator();
			while(itor.hasNext()) {
				Seat currentSeat = itor.next();
				Seat myseat = seatsByKey.get(currentSeat.getSeatKey());
				if (myseat !=  null) {
					if (myseat.getSeatState() ==  STATE_LOADING) {
						soldEvent= true;
					}
					// Only selected seats that are now sold are removed.
					if (myseat.getSeatState() ==  STATE_LOADING) {
						itor.remove();
					}
				}
			} 
		}
 	    
		// The listener gets both the selection update and the sold notice, then the user sees a
		// message.
		if (soldEvent) {
			if (chooseSeatListener != null) {
				chooseSeatListener.updateSelectedSeatInfo();
			}
			if (chooseSeatListener != null)
				chooseSeatListener.onSelectedSeatSold();

			ToastUtil.showShort(mContext , "亲，你选择的座位已售出，请重新选择～");
		}
		invalidate();
		// Runs after invalidate, but the map already holds the sold objects that onDraw uses.
		applySoldSeatsToGrid();
	}
	/**
	 * Puts each sold seat object into seatsByKey under its key, whether it replaces a seat or adds
	 * a new key; the seats list itself keeps the original objects.
	 */
	private void mergeSoldSeats(){
		if(seatsByKey == null || CollectionUtil.isEmpty(seats) || CollectionUtil.isEmpty(soldSeats)) return;
		
		for(Seat soldSeat : soldSeats){
			Seat seat = seatsByKey.get(soldSeat.getSeatKey());
			if(seat == null){
				//对于正在售卖的座位
				seatsByKey.put(soldSeat.getSeatKey() , soldSeat);
				continue;
			}
			
			//合并座位信息
			seatsByKey.put(soldSeat.getSeatKey() , soldSeat);
		}
	}
	/**
	 * 设置在售座位
	 * 
	 */
	public void setData(List<Seat> data) { 
		// Replaces the seat list by reference and clears the selected list without changing the
		// seats' own selected state.
		dataLoaded = true;
		if (data == null) {
			seats = new ArrayList<Seat>();
		} else {
			seats = data;
		}
		
		if(selectedSeats != null){
			selectedSeats.clear();
		} 
		// The key map is rebuilt from scratch, so setData discards merged sold objects; they are
		// merged again below if soldSeats is non-empty.
		seatsByKey = new HashMap<String, Seat>();
		int maxColindex = 0;
	 
		int maxRowindex = 0;

		int iSize = CollectionUtil.size(seats);
		for(int i = 0 ; i < iSize ; i ++){
			Seat seat = seats.get(i);
			int col = seat.getGraphCol();
			
			seatsByKey.put(seat.getSeatKey(), seat);
			if (col > maxColindex) {  
				maxColindex = col;
			}
				
			int row = seat.getGraphRow();
			maxRowindex = row > maxRowindex ? row : maxRowindex;
		}
		
		if(!CollectionUtil.isEmpty(soldSeats)){ 
			//已售出的座位出现在座位数据之后
			mergeSoldSeats();
		}
		
		// Counts come from the largest graph index, so gaps such as aisles still take up cells.
		rowCount = maxRowindex;
		colCount = maxColindex;
		
		// Needs either an explicit size from setDimens or a measured size of at least
		// MIN_VIEW_SIZE; otherwise scale becomes -1 and onDraw calls setData again later.
		if ((this.mWidth != 0 && this.mHeight != 0) || ((getWidth() >= MIN_VIEW_SIZE  && getHeight() >= MIN_VIEW_SIZE))) {
			int width = this.mWidth;
			int height = this.mHeight;
			if (this.mWidth == 0){
				width = getWidth();
			}
			if (this.mHeight == 0) {
				height = getHeight();
			}
			// An explicit dimension that is non-zero but below MIN_VIEW_SIZE also gives -1.
			if(width >= MIN_VIEW_SIZE  && height >= MIN_VIEW_SIZE){
				computeFitScale(width , height);
			}else{
				scale = -1;
			}
			//-------分割线和行标识的处理逻辑-------
			//获得矩阵 
			if (maxRowindex > 0 && maxColindex > 0) { 
				// One extra row and column so that 1-based graph indices can be used directly.
				seatGrid = new Seat[maxRowindex + 1][maxColindex + 1];
				sortedGridPoints.clear();
				for (Seat seat : seats) {   
					seatGrid[seat.getGraphRow()][seat.getGraphCol()] = seat;
				}
				//对矩阵元素的到分割线的距离进行排序
				for (int i = 0; i < seatGrid.length; i++) {
					// Points are stored as (col,row), including the empty row 0 and column 0.
					for (int j = 0; j < seatGrid[i].length; j++) {
						sortedGridPoints.add(new Point(j, i)); 
					}
				} 
				//视觉中心
				int centredColindex = maxColindex / 2 + (maxColindex % 2);
				// The centre rounds up; e.g. 9 columns give 4 + 1 = 5, and 10 give 5.
				int centredRowindex = maxRowindex / 2 + (maxRowindex % 2);
				// 和分割线的位置进行对比  
				Collections.sort(sortedGridPoints , new PointComparator(new Point(centredColindex , centredRowindex)));  
				
				//应用已售座位数据到图中
				applySoldSeatsToGrid();  

				//*----标签逻辑---*// 
				rowLabels = new String[maxRowindex];
				int labelIndex = 0;
				// Labels are numbered by occupied rows; e.g. rows 1 and 3 occupied with row 2
				// empty give "1", "", "2".
				for (int r = 1; r < seatGrid.length; r++) { 
					boolean row_vaild = false;
					for (int c = 1; c < seatGrid[r].length; c++) {
						if (seatGrid[r][c] != null) { 
							row_vaild = true;
							break;
						}
					} 
					//只对有效行进行累加标识，空行不占用行号
					if(row_vaild){ 
						labelIndex++;
					} 
					rowLabels[r - 1] = row_vaild ? String.valueOf(labelIndex) : "" ;
				}
			} else {
				// With no rows or columns, onDraw returns early because rowCount is 0.
				seatGrid = null;
			}
		} else {
			scale = -1;
		}
		
	}
	
	/**
	 * 应用已经出售的座位
	 */
	private void applySoldSeatsToGrid(){
		// Sold seat objects replace grid cells so that recommendation skips them; seats beyond the
		// current row or column count are ignored.
		if(seatGrid == null || CollectionUtil.isEmpty(soldSeats)) return;
		
		for(Seat soldSeat : soldSeats){
			int soldSeatRow = soldSeat.getGraphRow();
			int soldSeatCol = soldSeat.getGraphCol();
			if(soldSeatRow <= rowCount && soldSeatCol <= colCount){
				seatGrid[soldSeatRow][soldSeatCol] = soldSeat;
			} 
		}
	}

	/**
	 * True when the right-most or bottom-most seat column or row is not fully on screen, as of the
	 * last draw.
	 */
	public boolean isScale() {
		return screenSeatRect.right != colCount
				|| screenSeatRect.bottom != rowCount;
	}

	public boolean isSeatEmpty() {
		return CollectionUtil.isEmpty(seats);
	}

	public boolean isSoldSeatEmpty() {
		return CollectionUtil.isEmpty(soldSeats);
	}

	private void computeFitScale(int viewWidth,int viewHeight) { 
		
		// Scale at which all columns, or all rows, fill the view; the smaller one fits both. E.g.
		// width 1080 over 20 columns of 120 gives 0.45, height 900 over 10 rows of 100 gives 0.9,
		// so 0.45.
		final float wscale = viewWidth * DEFAULT_SCALE / colCount / seatWidth;
		final float hscale = viewHeight * DEFAULT_SCALE / rowCount / seatHeight;
		if (wscale > hscale) { // 自动比例
			minScale = hscale;
			scale = hscale;
		} else {
			minScale = wscale;
			scale = wscale;
		}
	}

	public List<Seat> getData() {
		return seats;
	}

	public void setMaxSelectedCount(int maxSelectedCount) {
		this.maxSelectCount = maxSelectedCount;
	}

	/**
	 * Returns true when nothing is selected; otherwise every row that has seats is passed to
	 * isRowAvailable, and the first failure returns false.
	 */
	public boolean checkSeatChooseAvailable() {
		boolean available = false;
		if (selectedSeats != null && selectedSeats.size() > 0) {
			// Only the row numbers gathered here are used by the loop below; isRowAvailable reads
			// states again by key.
			SparseArray<int[]> seatsByRow = new SparseArray<int[]>();
			for (Seat seat : seats) {
				int row = seat.getGraphRow();
				if (seatsByRow.get(row) == null) {
					
					int[] rowSeat = new int[100];
					for(int i = 0 ; i < 99 ; i ++){
						rowSeat[i] = getSeatStateByKey(row + "-" + i);
					}
					seatsByRow.put(row, rowSeat);
				}
			}

			for (int i = 0; i < seatsByRow.size(); i++) {
				if (!isRowAvailable(seatsByRow.keyAt(i))) {
					return available;
				}
			}
		}
		return true;
	}

	/**
	 * The states checked come from seatsByKey, so the argument decides only whether the check runs
	 * (non-empty) and callers must set the seats' selected state beforehand.
	 */
	public boolean checkSeatChooseAvailable(List<Seat> selectedSeats) {
		boolean available = false;
		if (selectedSeats != null && selectedSeats.size() > 0) {
			SparseArray<int[]> seatsByRow = new SparseArray<int[]>();
			for (Seat seat : seats) {
				int row = seat.getGraphRow();
				if (seatsByRow.get(row) == null) {
					
					int[] rowSeat = new int[100];
					for(int i = 0 ; i < 99 ; i ++){
						rowSeat[i] = getSeatStateByKey(row + "-" + i);
					}
					seatsByRow.put(row, rowSeat);
				}
			}

			for (int i = 0; i < seatsByRow.size(); i++) {
				if (!isRowAvailable(seatsByRow.keyAt(i))) {
					return available;
				}
			}
		}
		return true;
	}
	 
	public Rect getScreenSeatRect() {
		return screenSeatRect;
	}

	/**
	 * @param key 座位的key，格式为"行-列"
	 * @return -1 if cannot find. 0 for available seat. 1 for sold seat. 200 for
	 *         selected seat.
	 */
	private int getSeatStateByKey(String key) {
		// Missing keys (aisles, empty cells, columns past the row's end) return -1.
		Seat seat = seatsByKey.get(key);
		if (seat != null) {
			return seat.getSeatState();
		}
		return -1; // then ignore it. e.g. aisle,
	}
	
	/**
	 * Checks one row for a selected run that would leave a single free seat: on each side of the
	 * run it looks at the neighbour and at the seat beyond it; only columns 0 to 98 are scanned.
	 */
	private boolean isRowAvailable(int row) {
		 
		for (int column = 0; column < 99; column++) {

			// 检测是否有选中的座位
			if (getSeatStateByKey(row + "-" + column) == SEAT_SELECTED_STATE) {
				int leftRightEjectIndex = column; 
				// 找到连续选中座位右侧的第一个座位
				while(leftRightEjectIndex < 99 && getSeatStateByKey(row + "-" + leftRightEjectIndex) == SEAT_SELECTED_STATE){
					leftRightEjectIndex ++;
				}
				int leftLeft = getSeatStateByKey(row + "-" + (column - 1));
				int leftLeftLeft = getSeatStateByKey(row + "-" + (column - 2));

				int rightRight = getSeatStateByKey(row + "-"
						+ leftRightEjectIndex);
				int rightRightRight = getSeatStateByKey(row + "-"
						+ (leftRightEjectIndex + 1)); 
				
				// If either neighbour is sold or missing, the row fails only when a single free
				// seat separates this run from another selected seat; e.g. states 200,0,200 fail.
				if (leftLeft == 1 || leftLeft == -1 || rightRight == 1
						|| rightRight == -1) {
					if (leftLeftLeft == SEAT_SELECTED_STATE && leftLeft != -1
							&& leftLeft != 1) {
						return false;
					}
					if (rightRightRight == SEAT_SELECTED_STATE && rightRight != -1
							&& rightRight != 1) {
						return false;
					} 
					
				} else {
					// Both neighbours are free: the seat beyond each must also be free; e.g.
					// columns 1 to 5 as 1,0,200,0,0 fail because column 2 would be left alone.
					if (leftLeftLeft != 0 || rightRightRight != 0) {
						return false;
					}
				}
				
				// Jumps past the run; the loop's increment then also skips the free neighbour.
				column = leftRightEjectIndex;
			}
		}
		return true;
	}

	public void clearSelectedSeats(){
		if(selectedSeats == null) selectedSeats = new ArrayList<Seat>();
		
		int iSize = CollectionUtil.size(selectedSeats);
		// Each seat's own state is reset before the list is emptied, so the drawing and the
		// single-seat check see them as free.
		for(int i = 0 ; i < iSize ; i ++){
			Seat seat = selectedSeats.get(i);
			if(seat != null){
				seat.cancelSelected();
			}  
		}
		selectedSeats.clear();

		invalidate();
	}
	
	public void removeSeat(Seat seat){ 
		
		if(selectedSeats != null){
			// For a lover seat, both halves are released and removed before the single-seat check.
			if (seat.getSeatType() == SEAT_TYPE_LOVER) {
				seat.cancelSelected();
				boolean isLoverL = seat.isLoverL();
				int rowIndex = seat.getGraphRow();
				int colIndex = seat.getGraphCol(); 
				
				int spouseIndex = isLoverL ? (colIndex + 1) : (colIndex - 1);
				Seat relationSeat = seatsByKey.get(rowIndex + "-" + spouseIndex);  
					
				if (relationSeat != null && relationSeat.isSelected()) { 
					relationSeat.cancelSelected();
					selectedSeats.remove(relationSeat);  
				} 
				selectedSeats.remove(seat);
			}			
			// Checks the selection without this seat; on failure only this seat is selected again.
			List<Seat> noselectedSeats = new ArrayList<Seat>(selectedSeats);
			noselectedSeats.remove(seat);
			seat.cancelSelected();
			if (!checkSeatChooseAvailable(noselectedSeats)) {
				ToastUtil.showShort(mContext , "亲，请不要留下单个座位哦～");
				seat.selectSeat(); 
			} else { 
				selectedSeats.remove(seat); 
				postInvalidate();
			}
		}
	}
	
	/**
	 * Clears the seat list in place, so a list passed to setData by the caller is emptied too.
	 */
	public void clearSeatData(){
		if(seatsByKey != null) seatsByKey.clear();
		if(soldSeats != null) soldSeats.clear();
		if(selectedSeats != null) selectedSeats.clear();
		if(sortedGridPoints != null) sortedGridPoints.clear();
		if(seats != null) seats.clear();
		
		invalidate();
	}
	
	/**
	 * 设置座位变化的监听
	 * @param listener
	 */
	public void setOnChooseSeatListener(IOnChooseSeatListener listener){
		this.chooseSeatListener = listener;
	}
	
	/**
	 * 座位选择变化的监听器
	 */
	public interface IOnChooseSeatListener{ 
		/**
		 * Called after taps, after a recommended pick and after sold seats are removed from the
		 * selection.
		 */
		public abstract void updateSelectedSeatInfo();
		/**已选座位已售**/
		public abstract void onSelectedSeatSold(); 
	} 
	public void setIOnZoomListener(IOnZoomListener listener){
		this.zoomListener = listener;
	}
	//缩放放大时监听
	public interface IOnZoomListener {
		/**
		 * Called when a pinch starts, or on the first drag move while isStart() is false.
		 */
		public abstract void onZoomStart();
		public abstract void onZoom();
		public abstract boolean isStart();
	}

	/**
	 * Orders points by distance from the centre; points at equal distance are broken by axis
	 * offsets and then by position.
	 */
	class PointComparator implements Comparator<Point>{
		private Point target;
		
		PointComparator(Point target) {
			this.target = target;
		}
		
		@Override
		public int compare(Point lhs, Point rhs) {
			int x1 = Math.abs(target.x - lhs.x);
			int y1 = Math.abs(target.y - lhs.y);
			
			int x2 = Math.abs(target.x - rhs.x);
			int y2 = Math.abs(target.y - rhs.y);
			
			// Euclidean distance; e.g. with centre (5,5), point (5,4) is at 1 and (6,6) at about
			// 1.41, so (5,4) comes first.
			double d1 = distance(x1 , y1);
			double d2 = distance(x2 , y2);
			
			int c = Double.compare(d1, d2);
			if (c == 0) { 
				int xdd = x1 - x2;
				int ydd = y1 - y2;
				// At equal distance, the point with the smaller horizontal offset comes first;
				// e.g. offsets (3,4) before (4,3).
				if(xdd < ydd) {  
					c = -1;
				} else if (xdd > ydd) {
					c = 1;
				} else {
					// Both offsets equal: the larger row comes first, then the larger column; e.g.
					// with centre (5,4), (5,5) sorts before (5,3).
					if(xdd == 0){
						c = - Double.compare(lhs.y, rhs.y);
						if(c != 0) return c;
					}
					if(ydd == 0){
						c = - Double.compare(lhs.x, rhs.x);
					} 
				}
			} 
			
			return c;
		}
		
		private double distance(int x , int y){
			return Math.sqrt((x * x) + (y * y));
		}
		
	}
}
