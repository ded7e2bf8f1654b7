/*
 * Draws a row of outlined circles joined by short horizontal lines along the view's bottom edge.
 * Drawing starts at a circle in the centre and walks both ways to the edges. Each circle is filled
 * first and then stroked, so its fill covers the line ends under it.
 */
package com.brivezo.ui.purchase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.util.ResourceUtil;

public class OrderBottomView extends View {
	
	/**
	 * init replaces this with 6dp in pixels.
	 */
	private int radius = 16;// 半径
	/**
	 * init replaces this with 1dp; onDraw uses it to lift the lines.
	 */
	private int strokeWidth = 2;// 画笔宽度
	
	private Paint mPaint = new Paint();
	private Paint fillPaint = new Paint();// 填充（绘制圆圈）
	
	public OrderBottomView(Context context) {
		super(context);
		
		init();
	}
	
	public OrderBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public OrderBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		mPaint.setColor(Color.parseColor("#dadada"));
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        
        radius = ResourceUtil.dp2px(getContext(), 6);
        strokeWidth = ResourceUtil.dp2px(getContext(), 1);
        
        fillPaint.setColor(getResources().getColor(R.color.app_gray_lighter));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		if (width > 0 && height > 0) {
			int originX = width / 2;// 中心的X坐标
			// Circle centres sit on the bottom edge, so only their upper halves lie inside the
			// view.
			int originY = getHeight();// 圆圈Y中心坐标
			
			// 中心点绘制一个填充圆，去掉T形线条
			canvas.drawCircle(originX, originY, radius, fillPaint);
			canvas.drawCircle(originX, originY, radius, mPaint);
			
			// Lifting by half the stroke width keeps the whole line thickness above the bottom
			// edge.
			int lineY = originY - strokeWidth/2;// T线的Y轴
			
			// 左侧循环绘制
			int startX = originX;
			// Each step spans three radii: a gap, a line, then a circle. With radius 12 from x
			// 100, the line runs 88 to 76 and the next circle is centred at 64. The last circle
			// may extend past the edge.
			while (startX > 0) {
				startX -= radius;
				
				// 绘制横线
				canvas.drawLine(startX, lineY, startX-radius, lineY, mPaint);
				startX -= radius;
				
				// 绘制圆圈
				startX -= radius;
				canvas.drawCircle(startX, originY, radius, fillPaint);
				
				canvas.drawCircle(startX, originY, radius, mPaint);
			}
			
			// 右侧循环绘制
			startX = originX;
			// Mirrors the left loop, stepping toward the right edge.
			while (startX < width) {
				startX += radius;
				
				// 绘制横线
				canvas.drawLine(startX, lineY, startX+radius, lineY, mPaint);
				startX += radius;
				
				// 绘制圆圈
				startX += radius;
				canvas.drawCircle(startX, originY, radius, fillPaint);
				
				canvas.drawCircle(startX, originY, radius, mPaint);
			}
		}
	}

}
