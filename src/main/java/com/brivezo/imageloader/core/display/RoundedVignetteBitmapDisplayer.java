/*
 * Shows a bitmap as a rounded drawable with a darkened elliptical vignette toward its edges.
 * display wraps the bitmap in RoundedVignetteDrawable with the inherited corner radius and margin.
 * That drawable rebuilds its combined shader each time its bounds change.
 */
package com.brivezo.imageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.brivezo.imageloader.core.assist.LoadedFrom;
import com.brivezo.imageloader.core.imageaware.ImageAware;
import com.brivezo.imageloader.core.imageaware.ImageViewAware;

public class RoundedVignetteBitmapDisplayer extends RoundedBitmapDisplayer {

    public RoundedVignetteBitmapDisplayer(int cornerRadiusPixels, int marginPixels) {
        super(cornerRadiusPixels, marginPixels);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware targets are accepted; any other ImageAware makes display throw
        // IllegalArgumentException instead of drawing.
        if (imageAware instanceof ImageViewAware) {
            imageAware.setImageDrawable(new RoundedVignetteDrawable(bitmap, cornerRadius, margin));
        } else {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
    }

    public static class RoundedVignetteDrawable extends RoundedDrawable {

        RoundedVignetteDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            super(bitmap, cornerRadius, margin);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The gradient stays transparent to 70% of the radius, then darkens to black at alpha
            // 0x7f. For centerX 100 and centerY 50 it is centered at y 71.4 with radius 130.
            RadialGradient vignette = new RadialGradient(mRect.centerX(), mRect.centerY() * 1.0f / 0.7f, mRect.centerX() * 1.3f, new int[]{0, 0, 0x7f000000}, new float[]{0.0f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
            Matrix oval = new Matrix();
            // Scaling y by 0.7 squashes the circle into an ellipse and maps that center back to y
            // 50, giving a vertical radius of 91.
            oval.setScale(1.0f, 0.7f);
            vignette.setLocalMatrix(oval);
            // SRC_OVER draws the vignette on top of the bitmap shader. mRect and bitmapShader are
            // read after the super call, so this uses whatever that call left in them.
            paint.setShader(new ComposeShader(bitmapShader, vignette, PorterDuff.Mode.SRC_OVER));
        }
    }
}
