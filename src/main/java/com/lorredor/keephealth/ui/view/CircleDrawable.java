/*
 * Draws a bitmap clipped to a circle by painting a filled circle with a bitmap shader. Each bounds
 * change rescales the shader so the bitmap covers the bounds, then recomputes the radius from the
 * shorter side minus the border. draw paints that circle at the centre of the bounds' size. Until
 * bounds are set, radius stays 0 and the circle has no size.
 */
package com.lorredor.keephealth.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
    protected final BitmapShader shader;
    protected final Paint paint;
    protected Bitmap bitmap;
    protected float radius;
    protected  final  int borderWidth;
    public CircleDrawable(Bitmap bitmap, int borderWidth) {
        this.borderWidth = borderWidth;
        this.bitmap = bitmap;
        // CLAMP repeats the edge pixels beyond the bitmap instead of tiling it, in case the circle
        // reaches past the scaled image.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }


    /**
     * The larger of the two ratios is used so the image covers both dimensions. For example,
     * 200x100 bounds and a 100x100 bitmap give scaleX 2 and scaleY 1, so the scale is 2 and the
     * image becomes 200x200. No translation is applied, so the image is anchored at its top-left.
     */
    public void updateShaderMatrix() {
        Rect boundBox = getBounds();
        if(boundBox != null) {

            Matrix matrix = new Matrix();

            float scaleX = (float) boundBox.width() / (float) bitmap.getWidth();
            float scaleY = (float) boundBox.height() / (float) bitmap.getHeight();

            float scale = scaleX > scaleY ? scaleX : scaleY;
            matrix.postScale(scale, scale);

            shader.setLocalMatrix(matrix);
        }
    }

    /**
     * The radius is half the shorter side minus the border. For example, 200x100 bounds with a
     * border of 5 give 100/2 - 5 = 45.
     */
    public void updateRadius(){
        Rect boundBox = getBounds();
        if (boundBox.width() < boundBox.height()){
            radius=(float)boundBox.width() /2.0f-borderWidth;
        }else {
            radius=(float)boundBox.height() /2.0f-borderWidth;
        }
    }
    @Override
    public void draw(Canvas canvas) {
        Rect boundBox = getBounds();
        canvas.drawCircle((float)boundBox.width()/2.0f, (float)boundBox.height()/2.0f, radius, paint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShaderMatrix();
        updateRadius();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
