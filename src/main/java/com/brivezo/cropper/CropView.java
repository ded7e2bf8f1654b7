/*
 * Shows a bitmap under a translucent shade with a rectangular hole, lets the user drag and pinch
 * the image behind that fixed hole, and cuts the hole's pixels out of the view's own rendering on
 * request. Each onDraw recomputes cropRect from the view size, padding and aspect ratio, scales or
 * centers the image so it covers the hole, then draws the shade minus the mask over it.
 * onTouchEvent builds candidate matrices in scratch fields and copies one into imageMatrix only
 * when checks against cropRect pass. Those checks all go through mapImageRect, which overwrites
 * the shared imageRect field, so imageRect holds whatever matrix was mapped last.
 * onDetachedFromWindow releases the bitmaps; the shade and mask are rebuilt on the next draw, but
 * the source must be set again.
 */
package com.brivezo.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brivezo.core.R;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.ResourceUtil;

/**
 * A view can perform image crop shown on screen.
 */
public class CropView extends ImageView {

    private static final int NONE = -1;
    private static final int DEFAULT_STROKE_WIDTH_DP = 2;
    private static final int DEFAULT_PADDING_DP = 16;

    /**
     * Touch state: the first finger down sets drag, a second finger sets zoom, and any finger
     * lifting sets none; only ACTION_MOVE reads it.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Black with alpha 0x56 of 0xFF, so the image outside the crop rect is dimmed but still
     * visible.
     */
    private static final int DEFAULT_SHADE_COLOR = Color.argb(0x56, 0x00, 0x00, 0x00);

    /**
     * Image drawn beneath the overlay; it is replaced by setImageBitmap and by upscaling in
     * fitImageToCrop, and updateSourceSize must follow each replacement so the cached sizes match.
     */
    private Bitmap sourceBitmap;
    private int sourceWidth;
    private int sourceHeight;
    private int backgroundColor;

    /**
     * shadeBitmap covers the whole view in shadeColor; maskBitmap is an opaque block the size of
     * the crop rect that erases the shade there.
     */
    private Bitmap shadeBitmap;
    private Bitmap maskBitmap;

    private Path apertureRoundRectPath = new Path();
    /**
     * cropRect is recomputed on every draw; imageRect is scratch output of mapImageRect, the
     * on-screen bounds of the source under the last matrix mapped.
     */
    private RectF cropRect = new RectF();
    private RectF imageRect = new RectF();

    private int aspectX = 1;
    private int aspectY = 1;

    //crop rect stroke
    private int scaleRectColor = 0xFFFFFFFF;
    private int shadeColor = DEFAULT_SHADE_COLOR;

    /**
     * These hold dp counts only until readAttributes replaces them with pixel values from the
     * attributes or from dp2px.
     */
    private int strokeWidth = DEFAULT_STROKE_WIDTH_DP;
    private int padding = DEFAULT_PADDING_DP;

    /**
     * Set by setImageBitmap and cleared by onDraw after one centering translation; while set,
     * fitImageToCrop also applies its cover scale, so that scale happens once per new image.
     */
    private boolean needCenter = true;

    //previous action position
    private float lastX = 0;
    private float lastY = 0;
    private PointF midPoint = new PointF();
    /**
     * Finger spacing at the previous zoom event; each move scales by new spacing over this, so the
     * factors multiply across moves.
     */
    private float lastDistance = 1;

    /**
     * Scratch copy where gesture changes are tried before being accepted into imageMatrix.
     */
    private Matrix tempMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();

    int touchMode = MODE_NONE;

    /**
     * DST_OUT keeps the destination only where the source is transparent, so drawing the opaque
     * mask erases the shade under it.
     */
    private PorterDuffXfermode clearXfermode =
            new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Second scratch matrix used to test a drag before tempMatrix is changed.
     */
    private Matrix translateMatrix = new Matrix();

    public CropView(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Shared by all three constructors; the TypedArray is recycled once every value is read,
     * before initView applies the background.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        //read settings from attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropView, defStyleAttr, 0);
        // Defaults are an opaque black background and a white crop border.
        backgroundColor = a.getColor(R.styleable.CropView_cv_backgroundColor, 0xFF000000);
        scaleRectColor = a.getColor(R.styleable.CropView_cv_scaleRectColor, 0xFFFFFFFF);
        shadeColor = a.getColor(R.styleable.CropView_cv_shadeColor, DEFAULT_SHADE_COLOR);
        strokeWidth = a.getDimensionPixelOffset(
                R.styleable.CropView_cv_scaleStrokeWidth,
                ResourceUtil.dp2px(context, DEFAULT_STROKE_WIDTH_DP));
        padding = a.getDimensionPixelOffset(
                R.styleable.CropView_cv_scalePadding,
                ResourceUtil.dp2px(context, DEFAULT_PADDING_DP));
        a.recycle();

        initView();
    }

    private void initView() {

        imageMatrix = new Matrix();
        setBackgroundColor(backgroundColor);
    }

    private void requestCenter() {
        needCenter = true;
    }

    private void updateSourceSize() {
        if (null != sourceBitmap) {
            sourceWidth = sourceBitmap.getWidth();
            sourceHeight = sourceBitmap.getHeight();
        }
    }

    /**
     * Two cases. If the source is smaller than the crop rect on either side, it is replaced by an
     * upscaled copy using the larger ratio so both sides reach the crop rect; the +0.5 before
     * rounding biases the size up. Example: 400x300 into 984x738 gives ratio 2.46 and 985x739.
     * Otherwise, only when centering is pending, the matrix is scaled by the larger ratio so the
     * image covers the rect: 2000x1000 into 984x738 takes 0.738 and gives 1476x738.
     */
    private void fitImageToCrop() {
        if (null != sourceBitmap) {
            //image is little than crop rect
            // scale the image bitmap to fit crop rect first
            if (sourceWidth < cropRect.width() || sourceHeight < cropRect.height()) {
                float scaleX = cropRect.width() / sourceWidth;
                float scaleY = cropRect.height() / sourceHeight;

                float normalizeScale = scaleX >= scaleY ? scaleX : scaleY;
                int newWidth = Math.round(sourceWidth * normalizeScale + 0.5f);
                int newHeight = Math.round(sourceHeight * normalizeScale + 0.5f);

                // here will produce a scaled bitmap, remember destroy this bitmap.
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, false);
                updateSourceSize();

            } else if (needCenter) {
                //if image is bigger than the crop rect, fit crop rect
                float w = cropRect.width();

                float widthScale = w / sourceWidth;
                float heightScale = cropRect.height() / sourceHeight;

                float scale = widthScale < heightScale ? heightScale : widthScale;
                //scale image so that it covers the crop rect
                imageMatrix.postScale(scale, scale);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Recomputed each frame because the view size and aspect ratio can change between draws.
        computeCropRect();

        if (null != sourceBitmap) {
            fitImageToCrop();

            //center the image on the crop rect if it doesn't cover it or centering was requested
            if (isNotCoveringCrop(imageMatrix) || needCenter) {
                float dx, dy;
                needCenter = false;

                // Moves the image center onto the crop center. Example: image 0..1476 has center
                // 738, a crop center of 540 gives dx -198.
                dx = cropRect.centerX() - imageRect.centerX();
                dy = cropRect.centerY() - imageRect.centerY();

                imageMatrix.postTranslate(dx, dy);
            }

            canvas.save();
            canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
            canvas.restore();
        }

        // Built on the first draw (and again after a detach), at the view size at that moment,
        // and reused afterwards.
        if (null == shadeBitmap) {
            createShadeBitmap(getWidth(), getHeight());
        }

        // Drawn after the image so the shade and border sit on top of it.
        drawCropOverlay(canvas);

    }

    private void drawCropOverlay(Canvas canvas) {
        canvas.save();

        // The same paint drew the image, so its state is cleared before the overlay uses it.
        paint.reset();

        // The offscreen layer confines the DST_OUT erase to the shade; without it the erase would
        // also clear the image pixels inside the crop rect. The final restore composites this
        // layer onto the image.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        //draw shade overlay bitmap
        canvas.drawBitmap(shadeBitmap, 0, 0, paint);
        paint.setXfermode(clearXfermode);
        //cut the crop area out of the shade so the image shows through
        canvas.drawBitmap(maskBitmap, cropRect.left, cropRect.top, paint);
        // clear xfermode
        paint.setXfermode(null);

        // The border is drawn after the xfermode is cleared, so it paints normally over the edge
        // of the hole.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(scaleRectColor);
        canvas.drawRect(cropRect, paint);

        canvas.restore();
    }

    /**
     * The width is the view's width minus padding on both sides, and the height follows the
     * aspect ratio. Example: width 1080, padding 48 and aspect 4:3 give 984x738. A height of zero
     * or less, or one taller than the view, falls back to a square.
     */
    private void computeCropRect() {
        int regionWidth = getWidth() - padding * 2;
        // Integer division truncates: width 984 at 16:9 gives 553.
        int regionHeight = regionWidth * aspectY / aspectX;
        if (regionHeight <= 0 || regionHeight > getHeight()) {
            regionHeight = regionWidth;
        }

        int left = padding;
        // Centers the crop rect vertically; horizontally it spans from padding to padding.
        int top = (this.getHeight() - regionHeight) / 2;
        int right = regionWidth + padding;
        int bottom = top + regionHeight;

        //update crop rect region
        cropRect.set(left, top, right, bottom);
        apertureRoundRectPath.addRect(left, top, right, bottom, Path.Direction.CCW);

        // Created at the first region size and recreated whenever the region size changes.
        if (null == maskBitmap || maskBitmap.getWidth() != regionWidth
                || maskBitmap.getHeight() != regionHeight) {
            // The old mask is recycled before a mask of the new size replaces it.
            if (BitmapUtil.isEnable(maskBitmap)) {
                maskBitmap.recycle();
            }
            createMaskBitmap(regionWidth, regionHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float distance;
        float dx = 0, dy = 0;
        // Masking drops the pointer index bits so the POINTER_DOWN and POINTER_UP cases match any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                touchMode = MODE_DRAG;
                lastX = event.getX();
                lastY = event.getY();

                //backup start matrix
                tempMatrix.set(imageMatrix);
                break;
            // Lifting any finger ends the gesture; a finger that stays down does not resume
            // dragging until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = MODE_ZOOM;
                lastDistance = getPointerDistance(event);

                //backup start matrix
                tempMatrix.set(imageMatrix);

                computeMidPoint(midPoint, event);

                break;
            case MotionEvent.ACTION_MOVE:

                // Scales about the crop center by the spacing ratio: fingers moving from 200 to
                // 220 px apart give 1.1. The result is kept only if canZoomTo accepts it; then
                // clampToCrop uses the imageRect canZoomTo just mapped to close any gap.
                // lastDistance advances even on rejection, so rejected steps are dropped rather
                // than saved up.
                if (MODE_ZOOM == touchMode) {

                    //get the previous Matrix,and then operator it
                    tempMatrix.set(imageMatrix);
                    distance = getPointerDistance(event);
                    float scale = distance / lastDistance;
                    tempMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());

                    if (canZoomTo(tempMatrix)) {
                        imageMatrix.set(tempMatrix);
                        clampToCrop();
                        invalidate();
                    }

                    lastDistance = distance;

                } else if (MODE_DRAG == touchMode) {
                    // Each axis is tested on its own: a move whose result would stop covering the
                    // crop rect on that axis is zeroed, so the image can still slide along the
                    // other axis.
                    dx = event.getX() - lastX;
                    dy = event.getY() - lastY;

                    //backup current matrix to ensure not change the image
                    tempMatrix.set(imageMatrix);

                    //if matrix is out of bounds after translate, do not translate this dimension
                    translateMatrix.set(tempMatrix);
                    translateMatrix.postTranslate(dx, dy);

                    if (isHorizontalOutOfBounds(translateMatrix)) {
                        dx = 0;
                    }
                    if (isVerticalOutOfBounds(translateMatrix)) {
                        dy = 0;
                    }

                    if (0 != dx || 0 != dy) {
                        tempMatrix.postTranslate(dx, dy);

                        imageMatrix.set(tempMatrix);
                        invalidate();
                    }
                }
                // Updated on every move so each drag step uses only the delta since the previous
                // event.
                lastX = event.getX();
                lastY = event.getY();

                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Ensure crop rect not out of source image region
     */
    private void clampToCrop() {

        float dx = 0, dy = 0;
        float left, right, top, bottom;

        left = cropRect.left - imageRect.left;
        right = imageRect.right - cropRect.right;

        top = cropRect.top - imageRect.top;
        bottom = imageRect.bottom - cropRect.bottom;

        if (left < 0 || right < 0) {
            dx = left < 0 ? left : -right;
        }

        if (top < 0 || bottom < 0) {
            dy = top < 0 ? top : -bottom;
        }

        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * True when there is no bitmap, when any crop edge falls outside the mapped image, or when the
     * mapped image reaches 3x the source size on either side.
     */
    private boolean isNotCoveringCrop(Matrix matrix) {
        boolean isOutOfBounds = true;
        if (null != sourceBitmap) {
            mapImageRect(matrix);

            isOutOfBounds = !(cropRect.left >= imageRect.left && cropRect.top >= imageRect.top
                    && imageRect.right >= cropRect.right && imageRect.bottom >= cropRect.bottom);

            //scale 3 times last still true
            if (imageRect.width() >= sourceWidth * 3
                    || imageRect.height() >= sourceHeight * 3) {
                isOutOfBounds = true;
            }
        }
        return isOutOfBounds;
    }

    /**
     * Accepts only a matrix that leaves the image strictly larger than the crop rect on both axes
     * and below 3x the source size on both: a 1000 px wide source may reach 2999 px but not 3000.
     */
    private boolean canZoomTo(Matrix matrix) {
        boolean canZoom = false;
        if (null != sourceBitmap) {
            mapImageRect(matrix);

            canZoom = imageRect.width() > cropRect.width()
                    && imageRect.height() > cropRect.height();

            //最多放大三倍
            if (imageRect.width() >= sourceWidth * 3 || imageRect.height() >= sourceHeight * 3) {
                canZoom = false;
            }
        }
        return canZoom;
    }

    private void mapImageRect(Matrix matrix) {
        // Maps the source bounds, not the view, so results are in view coordinates for the given
        // matrix.
        imageRect.set(0, 0, sourceWidth, sourceHeight);
        matrix.mapRect(imageRect);
    }

    /**
     * Out of bounds unless the image reaches the crop's left edge and passes its right edge
     * strictly; without a bitmap it reports true, which makes every drag a no-op.
     */
    private boolean isHorizontalOutOfBounds(Matrix m) {
        boolean horizontalOutOfBounds = true;
        if (null != sourceBitmap) {
            mapImageRect(m);

            if (cropRect.left >= imageRect.left &&
                    imageRect.right > cropRect.right) {
                horizontalOutOfBounds = false;
            }

            //scale 3 times last still true
            if (imageRect.width() >= sourceWidth * 3
                    || imageRect.height() >= sourceHeight * 3) {
                horizontalOutOfBounds = true;
            }
        }
        return horizontalOutOfBounds;
    }

    private boolean isVerticalOutOfBounds(Matrix m) {
        boolean verticalOutOfBounds = true;
        if (null != sourceBitmap) {
            mapImageRect(m);

            if (cropRect.top >= imageRect.top &&
                    imageRect.bottom > cropRect.bottom) {
                verticalOutOfBounds = false;
            }
            //scale 3 times last still true
            if (imageRect.width() >= sourceWidth * 3
                    || imageRect.height() >= sourceHeight * 3) {
                verticalOutOfBounds = true;
            }
        }
        return verticalOutOfBounds;
    }

    /**
     * Reads pointers 0 and 1, so it needs at least two fingers down; it is only called in the
     * second-finger and zoom paths.
     */
    private float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidPoint(PointF midPoint, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midPoint.set(x, y);
    }

    /**
     * Filled once with shadeColor at the size passed in, here the view size at the first draw.
     */
    private void createShadeBitmap(int width, int height) {
        shadeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(shadeBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(shadeColor);
        overlayCanvas.drawRect(0, 0, width, height, p);
        overlayCanvas.save();
    }

    /**
     * Only the mask's alpha matters under DST_OUT, so any fully opaque color would erase the same
     * area.
     */
    private void createMaskBitmap(int width, int height) {
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF000000);

        canvas.drawRect(0, 0, width, height, p);
        canvas.save();
    }

    /**
     * Rebuilds the view's drawing cache and returns it,
     * 如果返回值为空，需要销毁Drawing Cache
     */
    private Bitmap getScaleBitmap() {

        Bitmap bitmap = null;
        destroyDrawingCache();
        buildDrawingCache();

        bitmap = getDrawingCache();
        if (null == bitmap) {
            //返回为空时再调用一次
            buildDrawingCache();
            bitmap = getDrawingCache();
            if (null == bitmap) {
                destroyDrawingCache();
            }
        }

        return bitmap;
    }

    /**
     * 得到图片截图
     */
    public Bitmap getCropBitmap() {

        Bitmap bitmap = null;
        Bitmap scaleBitmap = getScaleBitmap();

        if (null != scaleBitmap) {
            try {
                // Insets by strokeWidth on each side to drop the border: crop 48..1032 with stroke
                // 6 gives left 54 and width 1032-54-6 = 972. The shade is cut away inside the
                // rect, so only image pixels remain.
                int left = (int)(cropRect.left + strokeWidth);
                int top = (int)(cropRect.top + strokeWidth);
                int width = (int)(cropRect.right - left - strokeWidth);
                int height = (int)(cropRect.bottom - top - strokeWidth);

                bitmap = Bitmap.createBitmap(scaleBitmap, left, top, width, height);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Set the aspect ratio.
     * @param aspectX set x aspect for view
     * @param aspectY set y aspect for view
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Either value at zero or below resets the ratio to 1:1.
        if (this.aspectY <= 0 || this.aspectX <= 0) {
            this.aspectX = 1;
            this.aspectY = 1;
        }
        invalidate();
        requestLayout();
    }

    public void setImageBitmap(Bitmap bitmap, int degree) {
        if (null != bitmap) {
            requestCenter();// 显示图片居中
            // A new image starts from the identity matrix and is centered on the next draw.
            imageMatrix.reset();

            if (0 != degree) {
                Matrix matrix = new Matrix();
                // Rotation about the bitmap center produces a new bitmap. With a degree of 0 the
                // caller's bitmap itself becomes sourceBitmap, so onDetachedFromWindow recycles
                // that object when BitmapUtil.isEnable accepts it.
                matrix.postRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);

                sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } else {
                sourceBitmap = bitmap;
            }

            updateSourceSize();
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (BitmapUtil.isEnable(maskBitmap)) {
            maskBitmap.recycle();
        }
        if (BitmapUtil.isEnable(sourceBitmap)) {
            sourceBitmap.recycle();
        }
        if (BitmapUtil.isEnable(shadeBitmap)) {
            shadeBitmap.recycle();
        }
        // Nulling the fields makes the next draw rebuild the shade and mask; the source stays null
        // until an image is set again.
        maskBitmap = null;
        sourceBitmap = null;
        shadeBitmap = null;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, 0);
    }

    /**
     * The resource, drawable, matrix and URI setters do nothing, so images enter only through the
     * setImageBitmap overloads.
     */
    @Deprecated
    @Override
    public void setImageResource(int resId) {
    }

    @Deprecated
    @Override
    public void setImageDrawable(Drawable drawable) {
    }

    @Deprecated
    @Override
    public void setImageMatrix(Matrix matrix) {
    }

    @Override
    public void setImageURI(Uri uri) {
    }

}
