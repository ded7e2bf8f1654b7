/*
 * Moves a view along a Bezier curve by rewriting the transformation matrix on each frame. The
 * constructors only store raw values and their types. initialize resolves those values against the
 * view and parent sizes and derives the control points, so it must run before any frame.
 * applyTransformation then samples the quadratic or cubic curve at the current time.
 */
package com.brivezo.anim;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.brivezo.log.Log;

public class BezierPathAnimation extends Animation {
	private int startXType = ABSOLUTE ;
	private int endXType = ABSOLUTE;
	private int startYType = ABSOLUTE;
	private int endYType = ABSOLUTE;

	private float startX = 0.0f;
	private float endX = 0.0f;
	private float startY = 0.0f;
	private float endY = 0.0f;

	private PointF startPoint = new PointF();
	private PointF endPoint = new PointF();
	private PointF controlPoint1 = new PointF();
	private PointF controlPoint2 = new PointF();

	private boolean quadratic = true;

	public BezierPathAnimation(float fromX, float toX, float fromY,
			float toY) {
		super();
		startX = fromX;
		endX = toX;
		startY = fromY;
		endY = toY;
		startXType = ABSOLUTE;
		endXType = ABSOLUTE;
		startYType = ABSOLUTE;
		endYType = ABSOLUTE;
	}

	/**
	 * Each type is an Animation constant such as ABSOLUTE or RELATIVE_TO_PARENT, and it decides
	 * how initialize scales the matching value.
	 */
	public BezierPathAnimation(int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue) {
		super();
		startX = fromXValue;
		endX = toXValue;
		startY = fromYValue;
		endY = toYValue;

		startXType = fromXType;
		endXType = toXType;
		startYType = fromYType;
		endYType = toYType;
	}

	/**
	 * The flag is read on every frame, so it can be changed at any time; returns this so calls can
	 * be chained.
	 */
	public BezierPathAnimation setQuadraticPath(boolean value) {
		this.quadratic = value;
		return this;
	}

	private PointF quadraticPointAt(final float deltaTime) {
		PointF p = new PointF();
		// The quadratic weights (1-t)^2, 2(1-t)t and t^2 always sum to 1; at deltaTime 0.5 the
		// point is 0.25 of start plus 0.5 of controlPoint1 plus 0.25 of end.
		p.x = (1 - deltaTime) * (1 - deltaTime) * startPoint.x + 2
				* (1 - deltaTime) * deltaTime * controlPoint1.x + deltaTime * deltaTime * endPoint.x;
		p.y = (1 - deltaTime) * (1 - deltaTime) * startPoint.y + 2
				* (1 - deltaTime) * deltaTime * controlPoint1.y + deltaTime * deltaTime * endPoint.y;

		// Log
		Log.e("test", "bezier, p.x: " + p.x + ", p.y: " + p.y);

		return p;
	}

	private PointF cubicPointAt(final float deltaTime) {
		PointF p = new PointF();
		// Cubic weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3; at deltaTime 0.5 they are 0.125,
		// 0.375, 0.375 and 0.125 for start, controlPoint1, controlPoint2 and end.
		p.x = (1 - deltaTime) * (1 - deltaTime) * (1 - deltaTime) * startPoint.x
				+ 3 * deltaTime * (1 - deltaTime) * (1 - deltaTime)
				* controlPoint1.x + 3 * deltaTime * deltaTime * (1 - deltaTime)
				* controlPoint2.x + deltaTime * deltaTime * deltaTime * endPoint.x;
		p.y = (1 - deltaTime) * (1 - deltaTime) * (1 - deltaTime) * startPoint.y
				+ 3 * deltaTime * (1 - deltaTime) * (1 - deltaTime)
				* controlPoint1.y + 3 * deltaTime * deltaTime * (1 - deltaTime)
				* controlPoint2.y + deltaTime * deltaTime * deltaTime * endPoint.y;

		// Log
		Log.e("test", "bezier, p.x: " + p.x + ", p.y: " + p.y);

		return p;
	}

	@Override
	protected void applyTransformation(float deltaTime, Transformation t) {
		super.applyTransformation(deltaTime, t);

		// setTranslate replaces whatever the matrix held, so the view sits at the curve point
		// itself; deltaTime 0 gives startPoint and 1 gives endPoint.
		if (quadratic) {
			PointF pf = quadraticPointAt(deltaTime);
			t.getMatrix().setTranslate(pf.x, pf.y);
		} else {
			PointF pf = cubicPointAt(deltaTime);
			t.getMatrix().setTranslate(pf.x, pf.y);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// ABSOLUTE keeps the value as it is, while the relative types scale it; for example,
		// RELATIVE_TO_PARENT 0.5 with a parent 400 wide gives 200.
		float x1 = resolveSize(startXType, startX, width, parentWidth);
		float y1 = resolveSize(startYType, startY, height, parentHeight);
		startPoint = new PointF(x1, y1);

		float x2 = resolveSize(endXType, endX, width, parentWidth);
		float y2 = resolveSize(endYType, endY, height, parentHeight);
		endPoint = new PointF(x2,y2);

		// The control points depend on the resolved ends, so they are set after them;
		// controlPoint1 feeds both curves, while controlPoint2 is used only by the cubic one.
		controlPoint1.set(startPoint.x, startPoint.x);
		controlPoint2.set((endPoint.x+startPoint.x)/2, endPoint.y);
	}
}
