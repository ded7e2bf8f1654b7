/*
 * Shows its image as a circle by filling a circle with a BitmapShader instead of using the
 * ImageView's normal drawing, and can add a solid ring border. Each image setter converts the new
 * content to a Bitmap. setup() then rebuilds the shader, both paints, both radii and the shader
 * matrix from that bitmap and the view size; onSizeChanged and setBorderWidth run it again.
 * setup() waits until init() has marked the view ready, and CENTER_CROP is the only scale type
 * accepted.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivezo.android.R;

/**
 * <p>圆形图片</p>
 */
public class CircleImageViews extends ImageView {

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * Attribute positions inside the CircleImageViews styleable array: width first, color second.
	 */
	private static final int BORDER_WIDTH_INDEX = 0;
	private static final int BORDER_COLOR_INDEX = 1;
	private static final int DEFAULT_BORDER_COLOR = 0xFF000000;

	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix mShaderMatrix = new Matrix();

	private final Paint shaderPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	
	private Bitmap mBitmap;
	private BitmapShader mBitmapShader;
	private int mBitmapHeight;
	private int mBitmapWidth;
	private float borderRadius;
	private float circleRadius;
	private int borderColor = DEFAULT_BORDER_COLOR;
	private int mBorderWidth = 0;
	/**
	 * Records a setup() request made before init(), so init() can carry it out once.
	 */
	private boolean setupPending;
	private boolean initialized;

	public CircleImageViews(Context context) {
		super(context);
		init();
	}

	public CircleImageViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageViews, defStyle, 0);

		mBorderWidth = typeArray.getDimensionPixelSize(BORDER_WIDTH_INDEX, 0);
		borderColor = typeArray.getColor(BORDER_COLOR_INDEX,
				DEFAULT_BORDER_COLOR);

		typeArray.recycle();

		init();
	}

	public CircleImageViews(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// Goes to the superclass directly because the override below only checks its argument.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		initialized = true;

		// An image setter reached before init() only marked setup as pending; it runs now that the
		// view is ready.
		if (setupPending) {
			setup();
			setupPending = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any other type throws IllegalArgumentException; CENTER_CROP is accepted and needs no
		// action since it is already set.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable nothing is drawn, not even the border.
		if (getDrawable() == null) {
			return;
		}
		canvas.drawCircle(getWidth()/2, getHeight()/2, circleRadius, shaderPaint);
		if (mBorderWidth != 0) {
			canvas.drawCircle(getWidth()/2, getHeight()/2, borderRadius, mBorderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		// Only the paint color changes, so a redraw suffices; setBorderWidth needs setup() because
		// the radii and the image rect depend on the width.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		mBorderPaint.setColor(this.borderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return mBorderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.mBorderWidth) {
			return;
		}

		this.mBorderWidth = borderWidth;
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every setter keeps a Bitmap form of the new content, which setup() needs to build the
		// shader.
		mBitmap = toBitmap(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mBitmap = toBitmap(getDrawable());
		setup();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		mBitmap = toBitmap(getDrawable());
		setup();
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
					|| drawable.getIntrinsicHeight() <= 0) {
				// A color, or any drawable without an intrinsic size, gets one pixel, and the
				// shader's clamp mode stretches it across the circle.
				bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), bitmapConfig);
			}

			Canvas canvas = new Canvas(bitmap);
			// The drawable is stretched to the bitmap's full bounds before being drawn into it.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void setup() {
		if (!initialized) {
			setupPending = true;
			return;
		}

		// Without a bitmap there is nothing to shade, so the existing shader is kept.
		if (mBitmap == null) {
			return;
		}

		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		shaderPaint.setAntiAlias(true);
		shaderPaint.setShader(mBitmapShader);

		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(borderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);

		mBitmapHeight = mBitmap.getHeight();
		mBitmapWidth = mBitmap.getWidth();

		viewRect.set(0.0f, 0.0f, getWidth(), getHeight());

		// The border stroke is centered on borderRadius, so its outer edge touches the nearer view
		// edge. Example: a 100×100 view with border 4 gives borderRadius 48, imageRect 4..96 and
		// circleRadius 46, so the image circle meets the ring's inner edge.
		borderRadius = Math.min((viewRect.height() - mBorderWidth) / 2.0f,
				(viewRect.width() - mBorderWidth) / 2.0f);

		imageRect.set(mBorderWidth, mBorderWidth,
				viewRect.width() - mBorderWidth, viewRect.height() - mBorderWidth);
		circleRadius = Math.min(imageRect.height()/2f, imageRect.width()/2f);

		updateShaderMatrix();
		invalidate();
	}

	private void updateShaderMatrix() {
		// Doesn't support scale types other than CENTER_CROP
		float scale;
		float dx = 0;
		float dy = 0;

		mShaderMatrix.set(null);

		// Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to fill
		// the height and centered horizontally; otherwise it fills the width and is centered
		// vertically. Example: a 400×200 bitmap in a 100×100 rect gives scale 0.5, a scaled width
		// of 200 and dx = -50 before rounding, so the middle half shows.
		if (mBitmapWidth * imageRect.height() > imageRect.width() * mBitmapHeight) {
			scale = imageRect.height() / (float) mBitmapHeight;
			dx = (imageRect.width() - mBitmapWidth * scale) * 0.5f;
		} else {
			scale = imageRect.width() / (float) mBitmapWidth;
			dy = (imageRect.height() - mBitmapHeight * scale) * 0.5f;
		}

		mShaderMatrix.setScale(scale, scale);
		// round 'dx' and 'dy' to whole pixels
		mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth,
				(int) (dy + 0.5f) + mBorderWidth);
		// Shifting by mBorderWidth lines the bitmap up with imageRect rather than the view's
		// origin.
		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}
}
