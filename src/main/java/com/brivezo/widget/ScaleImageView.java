/*
 * Draws one bitmap itself into dstRect, a destination rectangle that a one-finger drag pans and a
 * two-finger pinch scales. fitBitmap builds the starting dstRect from the bitmap size, the padded
 * view area and the initFit, bitmapSet and showOriginal flags. onDraw holds back that fit until
 * the view first has a nonzero size, then forces it. onTouchEvent tracks a drag or zoom mode plus
 * a moved flag. Drags go through moveDstRect and clampDstRect; pinches go through canScale and
 * scaleDstRect, which then re-centres small results. A short tap is reported to the listener from
 * setIOnClickViewListener. The flags are only read when a fit runs, so set them before the bitmap
 * or before the first draw.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.log.Log;

public class ScaleImageView extends ImageView {

    private final static String TAG = "widget.ScaleView";

    /**
     * 触屏的几种模式
     */
    private static final int NONE = 0;
    private static final int MODE_DRAG = 1;// 拖动
    private static final int MODE_ZOOM = 2;// 缩放
    private final static int DEFAULT_MODE = NONE;
    /**
     * 允许放大的最大倍数
     */
    private final static float MAX_SCALE = 2.0F;

    private static final int MAX_CLICK_DISTANCE = 3;

    /**
     * 视图的宽度
     */
    protected int width;
    /**
     * 视图的高度
     */
    protected int height;

    /**
     * 触摸点
     */
    private PointF downPoint = new PointF();// 按下的点
    private PointF lastPoint = new PointF();// 触屏时最后记录的点
    private PointF prevPoint = new PointF();// 记录上一次移动的时候的点
    private PointF secondPoint = new PointF();// 缩放时按下的另一个点

    /**
     * 所要显示的内容
     */
    private int mode = DEFAULT_MODE;
    private boolean moved;// 是否发生了移动
    private boolean showOriginal;// 是否显示的是原始尺寸
    private boolean initFit;// 是否是初步适应view的大小
    private Rect bitmapRect = new Rect();// 原始图像的大小
    private Rect viewRect = new Rect();// 视图的大小
    private RectF tempRect = new RectF();// 缩放取值区域

    private Bitmap bitmap;// 原始图像
    private boolean bitmapSet; // 是否调用了 {@link #setImageBitmap}
    private RectF dstRect = new RectF();// 缩放时，由于精度原因，特此建立一个专门取值的矩阵区域。

    /**
     * This holds the last distance between the two fingers in pixels, not a zoom factor. Each move
     * divides the new spacing by it to get the step factor.
     */
    private float scale = 1f;// 缩放时记录的间距
    /**
     * Set once on pointer-down to the midpoint between the first finger's down point and the
     * second finger. It stays fixed while the pinch continues.
     */
    private PointF pinchCenter = new PointF();// 中心点坐标
    /**
     * Centre of the padded viewRect, recomputed by every fit. It is the anchor for centring and
     * for scaling an image that does not overflow the view.
     */
    private PointF viewCenter = new PointF();

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap is not passed to ImageView; only the copy kept by fitBitmap is drawn in
        // onDraw. Setting bitmapSet selects the scaled layouts instead of natural size.
        bitmapSet = true;
        fitBitmap(bm, false);
    }

    public void setInitFitView(boolean initFit) {
        this.initFit = initFit;
    }

    public void setShowOriginalImage(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void setImageBitmap(Bitmap bm, boolean init) {
        // With init false, the fit falls through to natural size centred on the view. fitBitmap
        // ignores a bitmap it already holds, so calling this again with the same bitmap and a
        // different flag changes nothing until a forced fit.
        bitmapSet = init;
        fitBitmap(bm, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The drawable is converted to a bitmap and never handed to ImageView. bitmapSet is not
        // set here, so the image is placed at natural size unless a setImageBitmap call set the
        // flag earlier. This can run from the superclass constructor, before the fields exist,
        // which fitBitmap guards against.
        fitBitmap(drawableToBitmap(drawable), false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero size means no laid-out frame has been seen yet. The first nonzero size is cached
        // and the pending bitmap is fitted with force=true. Nothing is drawn by this class on that
        // frame. Later size changes do not replace the cached values.
        if (width == 0 || height == 0) {
            // 这里比较重要，为了在onDraw之前setImageBitmap时先不禁用掉伸缩和动画功能，
            // 直到真正的控件被加载完成后才真初始化设置中的各种属性开关
            width = getWidth();
            height = getHeight();

            if (width != 0 && height != 0) {
                fitBitmap(bitmap, true);
            }
        } else {
            // An empty bitmapRect also covers a null bitmap or a zero-sized one, so drawBitmap
            // never gets an empty source.
            if (bitmap == null || bitmapRect.width() == 0 || bitmapRect.height() == 0)
                return; //bitmap未创建或者不可见

            Log.d(TAG, "-- onDraw: viewRect: " + viewRect + ", bmRect: " + bitmapRect + ", dstRect: " + dstRect);

            // The whole source bitmap is stretched into dstRect with no paint. All zoom and pan
            // state lives in dstRect alone.
            canvas.drawBitmap(bitmap, bitmapRect, dstRect, null);
        }
    }

    /**
     * 重新调整图片
     *
     * @param bm
     * @param force
     */
    private void fitBitmap(Bitmap bm, boolean force) {
        // 父类构造期间字段尚未初始化，先记录位图，待首次绘制时再强制适配
        if (bitmapRect == null) {
            bitmap = bm;
            return;
        }
        // Only a new bitmap, or a forced call from onDraw, recomputes the layout. Passing the same
        // bitmap again leaves dstRect as it is.
        if (bitmap != bm || force) {
            if (bm == null) {
                bitmap = null;
                bitmapRect.setEmpty();
            } else {
                bitmap = bm;
                bitmapRect.set(0, 0, bm.getWidth(), bm.getHeight());

                // The cached size is kept once it is nonzero. Before the first draw, the measured
                // size is used instead.
                width = width > 0 ? width : getMeasuredWidth();// 由于onDraw时getWidth有可能为0，但是这时候在wrap_content的布局内我们只有获取到getMeasuredWidth....
                height = height > 0 ? height : getMeasuredHeight();

                int paddingLeft = getPaddingLeft();
                int paddingRight = getPaddingRight();
                int paddingTop = getPaddingTop();
                int paddingBottom = getPaddingBottom();
                viewRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);// 调整视图的尺寸
                // viewRect holds ints, so the centre uses integer division: left 0 and right 101
                // give 50.
                viewCenter = new PointF((viewRect.left + viewRect.right) / 2, (viewRect.top + viewRect.bottom) / 2);// 记录视图全局中心

                int bw = bitmapRect.width();
                int bh = bitmapRect.height();
                int vw = viewRect.width();
                int vh = viewRect.height();

                // Aspect fit: use the full width, and fall back to the full height if the image
                // would be too tall. For a view of 300x400 and a bitmap of 600x400, tw=300 and
                // th=200, so y=100 and dstRect is (0,100,300,300).
                if (initFit && bitmapSet) {// 初步适应视图尺寸大小----选中初始化Bitmap
                    int tw, th;// 最终绘制尺寸
                    tw = vw;
                    th = vw * bh / bw;
                    if (th > vh) {
                        th = vh;
                        tw = vh * bw / bh;
                    }

                    // 居中
                    int x = (vw - tw) / 2;
                    int y = (vh - th) / 2;
                    dstRect.set(x, y, x + tw, y + th);
                } else if (bitmapSet && !showOriginal) {// bm小于viewRect显示原图片，否则显示全图
                    int sx = vw / 3;
                    int sy = vh / 3;
                    float dstWidth, dstHeight;
                    if (bw < sx && bh < sy) {
                        dstWidth = bw;
                        dstHeight = bh;
                    } else {
                        float ratio = (float) bw / bh;
                        dstWidth = viewRect.width();
                        dstHeight = dstWidth / ratio;
                        if (dstHeight > viewRect.height()) {
                            dstHeight = viewRect.height();
                            dstWidth = dstHeight * ratio;
                        }
                    }
                    // 居中
                    int x = (int) (viewRect.width() - dstWidth) / 2;
                    int y = (int) (viewRect.height() - dstHeight) / 2;
                    // Both sides are inset by the same truncated offset, so an odd leftover adds a
                    // pixel. With a content width of 301 and dstWidth 90, x=105 and the result is
                    // 91 wide.
                    dstRect.set(viewRect.left + x, viewRect.top + y, viewRect.right - x, viewRect.bottom - y);
                } else {// 不是最初始状态，那么缩放及平移时都不考虑缩放拉伸，只是普通的放大缩小
                    int vcx = (int) viewCenter.x;
                    int vcy = (int) viewCenter.y;

                    // The image is shown at natural size, centred, with halves taken by shifting.
                    // An odd width loses a pixel: bw=101 gives a dstRect 100 wide.
                    float left = vcx - (bw >> 1);
                    float top = vcy - (bh >> 1);
                    float right = (bw >> 1) + vcx;
                    float bottom = (bh >> 1) + vcy;
                    dstRect.set(left, top, right, bottom);
                }

                // 绘制计算好的图形
                invalidate();
                requestLayout();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_DOWN) {// 屏幕被按下
            moved = false;// 每次触屏时把移属标志清零
            downPoint.set(event.getX(), event.getY());
            lastPoint.set(downPoint);
            // Every gesture starts as a drag. Zoom mode is entered only when a second finger
            // arrives far enough away.
            mode = MODE_DRAG;
        } else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {// 有用户按下了屏幕----当有两个手指出现的時候缩放图片
            // A second finger rules out a click for the rest of this gesture.
            moved = true;
            secondPoint.set(event.getX(1), event.getY(1));
            // Records the starting finger spacing, which later moves divide by.
            scale = getSpacing(event);
            // The midpoint uses where the first finger went down, not where it is now.
            float x = (downPoint.x + event.getX(1)) / 2;
            float y = (downPoint.y + event.getY(1)) / 2;
            pinchCenter.set(x, y);
            // Below 10px of spacing the mode stays drag, which avoids dividing by a tiny starting
            // spacing.
            if (scale > 10f) {
                mode = MODE_ZOOM;// 表示是缩放的操作
            }
        } else if (actionCode == MotionEvent.ACTION_UP) {// 屏幕释放
            // 判断是否是点击事件
            float x = event.getX();
            float y = event.getY();
            // A click needs the finger to lift within 15px of its down point on both axes, and
            // moved must still be false.
            if (Math.abs(x - downPoint.x) < 15f
                    && Math.abs(y - downPoint.y) < 15f) {
                if (!moved && clickListener != null) { // 构成点击事件
                    clickListener.onClick(this);
                }
            }

        } else if (actionCode == MotionEvent.ACTION_POINTER_UP) {// 不再有用户按在屏幕
            // Lifting any extra finger ends the gesture. Later moves do nothing until a new
            // ACTION_DOWN resets the mode.
            mode = NONE;

        } else if (actionCode == MotionEvent.ACTION_MOVE) {// 屏幕被拖动
            // The step is measured from the previous sample and truncated to int before panning. A
            // move of 0.8px per event therefore pans nothing.
            prevPoint.set(lastPoint);
            lastPoint.set(event.getX(0), event.getY(0));
            float spaceX = lastPoint.x - prevPoint.x;
            float spaceY = lastPoint.y - prevPoint.y;

            if (!moved) {
                // 移动超过最大点击距离，认为该触屏不构成点击事件
                if (Math.abs(lastPoint.x - downPoint.x) > 15f
                        || Math.abs(lastPoint.y - downPoint.y) > 15f) {
                    moved = true;
                }
            }

            if (mode == MODE_DRAG) {// 当屏幕上只有一个手指在滑动的时候
                moveDstRect((int) spaceX, (int) spaceY);
                postInvalidate();
            } else if (mode == MODE_ZOOM && bitmapSet) {
                float newScale = getSpacing(event);
                if (newScale > 10f) {
                    // The step factor is the ratio of new to old spacing: 200px to 220px gives
                    // 1.1.
                    float scaleSpanShange = newScale / scale;
                    tempRect.set(dstRect);
                    // The spacing is updated even when canScale refuses. Refused steps are dropped
                    // rather than saved up for later.
                    scale = newScale;// 记录当前尺寸
                    // tempRect is the snapshot of dstRect before scaling. scaleDstRect reads it as
                    // prev while it rewrites dstRect.
                    boolean canScale = canScale(scaleSpanShange);
                    if (canScale) {
                        scaleDstRect(tempRect, scaleSpanShange);
                        postInvalidate();
                    }
                }
            }
        }

        // Every event is consumed so this view keeps receiving the rest of the gesture. View's own
        // click handling is never reached.
        return true;
    }

    private boolean canScale(float scaleSpanShange) {
        boolean canScale = false;
        // Zooming in is allowed while dstRect is under MAX_SCALE times the content area on both
        // axes. For content 300x400, a 550x700 rect may still grow, but a 600x700 rect may not.
        if (scaleSpanShange > 1) {
            if (dstRect.width() < viewRect.width() * MAX_SCALE
                    && dstRect.height() < viewRect.height() * MAX_SCALE) {
                canScale = true;
            }
        } else {
            // When zooming out, a bitmap larger than the cached view size can shrink while it
            // still overflows the content area on either axis. A smaller bitmap can shrink while
            // it is still above natural size on either axis.
            int iw = bitmapRect.width();
            int ih = bitmapRect.height();

            if (iw > width || ih > height) {
                if (dstRect.width() > viewRect.width()
                        || dstRect.height() > viewRect.height()) {
                    canScale = true;
                }
            } else {
                if (dstRect.width() > iw || dstRect.height() > ih) {
                    canScale = true;
                }
            }

        }
        return canScale;
    }

    private void centerIfSmall(float scaleSpanShange) {
        // Runs only after a zoom-out step. It snaps an over-shrunk image back: a large bitmap is
        // aspect-fitted to the content area, and a small one is restored to natural size, both
        // centred.
        if (scaleSpanShange < 1f) {
            // bitmap大小
            int iw = bitmapRect.width();
            int ih = bitmapRect.height();

            // 如果小的话，就居中
            if (iw > width || ih > height) {// 原图尺寸大于屏幕尺寸
                if (dstRect.width() <= viewRect.width() + 0
                        && dstRect.height() <= viewRect.height() + 0) {
                    float tw = viewRect.width() + 0;// 不要直接赋值为viewRect的尺寸，避免出现问题
                    // Example: a 1000x500 bitmap in 300x400 content gives tw=300 and th=150, which
                    // fits, so it is centred at 300x150.
                    float th = ih * tw / iw;
                    if (th > viewRect.height() + 0) {// 绘制的高不能超过view高
                        th = viewRect.height() + 0;
                        tw = iw * th / ih;
                    }
                    dstRect.set(viewCenter.x - tw / 2, viewCenter.y - th / 2,
                            viewCenter.x + tw / 2, viewCenter.y + th / 2);
                }
            } else {
                if (dstRect.width() <= iw && dstRect.height() <= ih) {
                    dstRect.set(viewCenter.x - iw / 2f, viewCenter.y - ih / 2f,
                            viewCenter.x + iw / 2f, viewCenter.y + ih / 2f);
                }
            }
        }
    }

    private void scaleDstRect(RectF prev, float scaleSpanShange) {
        // 应用缩放
        boolean fitScreen = dstRect.width() > viewRect.width()
                || dstRect.height() > viewRect.height();
        // fitScreen is tested before any edge moves, because dstRect still equals prev here. An
        // overflowing image scales about the pinch point; one that does not overflow scales about
        // the view centre. Each edge moves away from the anchor by the factor: with anchor x=100,
        // edges 0 and 300 and factor 1.1, the new edges are -10 and 320.
        if (fitScreen) {// 依照多点触屏中心的位置来缩放会导致，最后缩放的比最先放大的图像要大，因为第二次是以第一次放大为基准的
            dstRect.left = pinchCenter.x
                    - (pinchCenter.x - prev.left) * scaleSpanShange;
            dstRect.top = pinchCenter.y
                    - (pinchCenter.y - prev.top) * scaleSpanShange;
            dstRect.right = pinchCenter.x
                    + (prev.right - pinchCenter.x) * scaleSpanShange;
            dstRect.bottom = pinchCenter.y
                    + (prev.bottom - pinchCenter.y) * scaleSpanShange;
        } else {
            dstRect.left = viewCenter.x
                    - (viewCenter.x - prev.left) * scaleSpanShange;
            dstRect.top = viewCenter.y
                    - (viewCenter.y - prev.top) * scaleSpanShange;
            dstRect.right = viewCenter.x
                    + (prev.right - viewCenter.x) * scaleSpanShange;
            dstRect.bottom = viewCenter.y
                    + (prev.bottom - viewCenter.y) * scaleSpanShange;
        }

        centerIfSmall(scaleSpanShange);

        // 不足一屏时居中
        if (dstRect.width() < viewRect.width()
                && dstRect.height() < viewRect.height()) {
            // An image smaller than the content area on both axes is re-centred after any scale
            // step, zoom-in included.
            centerDstRect();
        }

    }

    private void centerDstRect() {
        // 居中
        float width = dstRect.width();
        float height = dstRect.height();
        // Keeps the current size and only moves its centre to viewCenter.
        dstRect.set(viewCenter.x - width / 2, viewCenter.y - height / 2,
                viewCenter.x + width / 2, viewCenter.y + height / 2);

    }

    private void moveDstRect(int mx, int my) {
        // An image that fits inside the content area on both axes cannot be panned.
        if (dstRect.width() <= viewRect.width()
                && dstRect.height() <= viewRect.height()) {
            return;
        }
        RectF preRect = new RectF(dstRect);
        dstRect.set(preRect.left + mx, preRect.top + my, preRect.right + mx,
                preRect.bottom + my);
        // The pan is applied first and then clamped. A drag that is too large just stops at the
        // boundary.
        clampDstRect();
    }

    /**
     * 让图片不要移出屏幕外面
     */
    private void clampDstRect() {
        // On each axis, an image larger than the content area is shifted so no gap opens at either
        // edge. A smaller one is shifted back inside. Left and top are compared with 0, right and
        // bottom with viewRect's edges. Example: content 0..300 with the image moved to 30..530
        // gives delta 30, so the image becomes 0..500.
        float delta;
        if (dstRect.width() > viewRect.width()) {
            if (dstRect.left > 0) {// 左边出现空隙
                delta = Math.abs(dstRect.left);
                dstRect.left = 0;
                dstRect.right -= delta;
            }
            if (dstRect.right < viewRect.right) {// 右边出现空隙
                delta = Math.abs(dstRect.right - viewRect.right);
                dstRect.right = viewRect.right;
                dstRect.left += delta;
            }
        } else {
            if (dstRect.left < 0) {// 左边超出
                delta = Math.abs(dstRect.left);
                dstRect.left = 0;
                dstRect.right += delta;
            }
            if (dstRect.right > viewRect.right) {// 右边超出
                delta = Math.abs(dstRect.right - viewRect.right);
                dstRect.right = viewRect.right;
                dstRect.left -= delta;
            }
        }

        if (dstRect.height() > viewRect.height()) {
            if (dstRect.top > 0) {// 上方出现空隙
                delta = Math.abs(dstRect.top);
                dstRect.top = 0;
                dstRect.bottom -= delta;
            }
            if (dstRect.bottom < viewRect.bottom) {// 下方出现空隙
                delta = Math.abs(dstRect.bottom - viewRect.bottom);
                dstRect.bottom = viewRect.bottom;
                dstRect.top += delta;
            }
        } else {
            if (dstRect.top < 0) {// 上方超出
                delta = Math.abs(dstRect.top);
                dstRect.top = 0;
                dstRect.bottom += delta;
            }
            if (dstRect.bottom > viewRect.bottom) {// 下方超出
                delta = Math.abs(dstRect.bottom - viewRect.bottom);
                dstRect.bottom = viewRect.bottom;
                dstRect.top -= delta;
            }
        }
    }

    /**
     * 两点的距离
     */
    private float getSpacing(MotionEvent event) {
        // Distance between the first two pointers, such as 30px and 40px apart giving 50. Callers
        // only use it while a second pointer is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * drawable转换为bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Returns null for a null drawable or one with no intrinsic size, such as one reporting
        // -1. fitBitmap then clears the image.
        if (drawable == null)
            return null;

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0)
            return null;
        // An opaque drawable gets RGB_565, which has no alpha. Anything else gets ARGB_8888 to
        // keep transparency.
        Bitmap bm = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        // This changes the drawable's own bounds as a side effect.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bm;
    }

    /**
     * @return 获取放置当前位图的矩形区域
     */
    public RectF getDstRect() {
        // The live rect is returned, so a caller's changes alter what the next draw shows.
        return dstRect;
    }

    /*************************************
     * View的点击事件，当被点击时，设置view被操作
     *************************************/
    private View.OnClickListener clickListener;

    /**
     * onTouchEvent never calls super, so this listener, not View's setOnClickListener, is the one
     * that receives taps.
     */
    public void setIOnClickViewListener(View.OnClickListener l) {
        clickListener = l;
    }
}
