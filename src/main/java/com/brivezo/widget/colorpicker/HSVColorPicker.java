/*
 * Draws a circular hue/saturation wheel and lets the user pick a color on it by touch.
 * onSizeChanged sizes the fields and calls buildWheel, which renders the wheel once into a bitmap
 * as a grid of square cells. onDraw only stretches that bitmap into bounds, strokes a white ring
 * and places a crosshair from the shared hsv array. Touches go through getColorForPoint, which
 * writes hue and saturation into hsv, keeps its value, passes the color to the listener and
 * redraws. setColor fills hsv from outside without notifying the listener.
 */
package com.brivezo.widget.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HSVColorPicker extends View {
	/**
	 * Side of one wheel cell in dp; at density 2 each cell is 4 by 4 pixels, so the wheel is
	 * computed at a quarter of the pixel count.
	 */
	private static final float cellSizeDp = 2f;
	private static final float strokeWidthDp = 1.5f;
	private static final float crosshairSizeDp = 6f;
	/**
	 * The outer 3% of the radius is a ring where alpha fades from opaque to transparent.
	 */
	private static final float edgeFadeRatio = 0.03f;
	
	private final Paint ringPaint = new Paint();
	private final Context context;
	private IOnColorSelectedListener listener;
	
	private Bitmap bitmap;
	private Paint crosshairPaint = new Paint();
	
	private float radius, colorRadius, cellRadius, saturationRadius, fadeWidth;
	private int cellsX, cellsY;
	private int[] pixels, cellColors;
	
	private int cellSize, crosshairSize, padding;		
	/**
	 * Shared current color: setColor and getColorForPoint write it, onDraw reads hue and
	 * saturation for the crosshair, and value is never changed by touch.
	 */
	float hsv[] = new float[] { 0f, 0f, 1f };
	private Rect bounds ;
	private final RectF boundsF = new RectF();
	private Point crosshairPoint = new Point();
	
	public HSVColorPicker(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HSVColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public HSVColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init() {
		float density = context.getResources().getDisplayMetrics().density;
		// Pixel sizes are truncated to whole pixels, so at density 0.75 a cell is 1 pixel wide.
		this.cellSize = (int)(density * cellSizeDp);
		this.crosshairSize = (int)(density * crosshairSizeDp);
		this.crosshairPaint.setStrokeWidth((int)(density * strokeWidthDp));
		
		padding = ( crosshairSize / 2);
		
		padding = 0;
		
		this.ringPaint.setAntiAlias(true);
		this.ringPaint.setColor(Color.argb(255, 255, 255, 255));
		this.ringPaint.setStrokeWidth(14);
		this.ringPaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setOnColorSelectedListener(IOnColorSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only the crosshair moves; the wheel bitmap does not depend on value, so it is not rebuilt.
	 */
	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap exists only after the first onSizeChanged, so nothing is drawn before layout.
		if(bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds, null);
			boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
			canvas.drawCircle(bounds.left + bounds.width() * 0.5f+5, bounds.top + bounds.height() * 0.5f-5, bounds.width() * 0.5f, ringPaint);

			// Inverse of getColorForPoint, where hue is the touch angle plus 180 degrees; negating
			// cos and sin undoes that offset. Example: a touch straight below the center at
			// colorRadius gives hue 270 and saturation 1, and here cos 270 is 0 and sin 270 is -1,
			// so the crosshair lands at radius, radius + colorRadius.
			float angle = hsv[0] / 180f * (float)Math.PI;
			crosshairPoint.x = bounds.left + (int)(-(Math.cos(angle) * hsv[1] * colorRadius) + radius);
			crosshairPoint.y = bounds.top + (int)(-(Math.sin(angle) * hsv[1] * colorRadius) + radius);
			canvas.drawLine(crosshairPoint.x - crosshairSize, crosshairPoint.y, crosshairPoint.x + crosshairSize, crosshairPoint.y, crosshairPaint);
			canvas.drawLine(crosshairPoint.x, crosshairPoint.y - crosshairSize, crosshairPoint.x, crosshairPoint.y + crosshairSize, crosshairPaint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With padding at zero, bounds and the bitmap cover the whole view.
		bounds = new Rect(padding, padding, w - padding, h - padding);
		bitmap = Bitmap.createBitmap(w - (padding * 2), h - (padding * 2), Bitmap.Config.ARGB_8888);		
		// Example: a 300 by 300 view at density 2 gives radius 150, colorRadius 145.5, cellSize 4,
		// 75 cells per side, cellRadius 37 after integer division, saturationRadius about 35.9 and
		// fadeWidth about 1.1 cells.
		radius = Math.min(bounds.width(), bounds.height()) / 2;
		colorRadius = radius * (1f - edgeFadeRatio);
		cellsX = bounds.width() / cellSize;
		cellsY = bounds.height() / cellSize;
		cellRadius = Math.min(cellsX, cellsY) / 2;
		saturationRadius = cellRadius * (1f - edgeFadeRatio);
		fadeWidth = cellRadius - saturationRadius;
		cellColors = new int[cellsX * cellsY];
		pixels = new int[bounds.width() * bounds.height()];
		buildWheel();
	}
	
	private void buildWheel() {
		int index;
		int width = bounds.width();
		int height = bounds.height();
		int pointX, pointY;
		double pointDistance;
		float angle;
		float[] hsv = new float[] { 0f, 0f, 1f };
		int alpha;
		
		// Cell coordinates are relative to the wheel center; the first pass through the row check
		// raises pointY before any cell is colored.
		pointX = (int) -cellRadius;
		pointY = (int) -cellRadius;
		for (index = 0; index < cellColors.length; index++) {
			if (index % cellsX == 0) {
				pointX = (int) -cellRadius;
				pointY++;
			} else {
				pointX++;
			}
			
			pointDistance = Math.sqrt((pointX * pointX) + (pointY * pointY));
			// Cells farther than cellRadius from the center stay fully transparent.
			if (pointDistance <= cellRadius) {
				angle = (float)(Math.atan2(pointY, pointX) / Math.PI * 180f) + 180f;
				hsv[0] = angle;
				hsv[1] = (float)(pointDistance / saturationRadius);
				
				if (pointDistance <= saturationRadius) {
					alpha = 0xff;
				} else {
					// Alpha falls linearly across the fade ring; with saturationRadius 97 and
					// fadeWidth 3, a distance of 98.5 gives 255 - 127 = 128.
					alpha = 0xff - (int)((pointDistance - saturationRadius) / fadeWidth * 255f);
				}
				cellColors[index] = Color.HSVToColor(alpha, hsv);
			} else {
				cellColors[index] = 0;
			}
		}
		
		int x, y;
		// Every pixel copies the color of the cell it falls in; pixels left over past the last
		// whole cell are clamped to the last row or column.
		for (x = 0; x < width; x++) {
			int xn = x / cellSize;
			if (xn >= cellsX) {
				xn = cellsX - 1;
			}
			
			for (y = 0; y < height; y++) {
				int yn = y / cellSize;
				if (yn >= cellsY) {
					yn = cellsY - 1;
				}
				pixels[(x * height) + y] = cellColors[yn + (cellsY * xn)];
			}
		}
		
		// Rebuilt only on size changes, so per-frame drawing stays a bitmap copy.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square view sized to the smaller of the offered width and height.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}
	
	/**
	 * Writes hue and saturation into the given array and returns the color with that array's
	 * unchanged value; points beyond colorRadius are clamped to saturation 1.
	 */
	public int getColorForPoint(int x, int y, float[] hsv) {
		// The compound assignment truncates the float radius back to int, so coordinates become
		// whole-pixel offsets from the center.
		x -= radius;
		y -= radius;
		double dist = Math.sqrt((x * x) + (y * y));
		
		hsv[0] = (float)(Math.atan2(y, x) / Math.PI * 180f) + 180;
		hsv[1] = Math.max(0f, Math.min(1f, (float)(dist / colorRadius)));
		return Color.HSVToColor(hsv);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				handled = true;
				// Returning true for ACTION_DOWN keeps the following ACTION_MOVE events coming to
				// this view, so dragging updates the color continuously.
				int color = getColorForPoint((int)event.getX(), (int)event.getY(), hsv);
				if (listener != null) {
					listener.colorSelected(color);
				}
				invalidate();
				break;
			default:
				handled = super.onTouchEvent(event);
		}
		return handled;
	}
}
