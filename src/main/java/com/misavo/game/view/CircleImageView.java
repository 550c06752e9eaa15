/*
 * Draws a bitmap image clipped to a circle. onMeasure records the view size and radius, and onDraw
 * paints a circle filled with a shader built from the current bitmap. When there is no drawable,
 * or the drawable is not a bitmap, it falls back to normal image drawing.
 */
package com.misavo.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private Matrix shaderMatrix;
    private float width;
    private float height;
    private float radius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        shaderMatrix = new Matrix();
    }

    /**
     * Scales the bitmap by the larger of the two ratios so it covers the whole view: a 50x50
     * bitmap in a 200x100 view is scaled by 4, to 200x200. The matrix only scales, so the image
     * stays anchored at the top-left and any overflow extends right and down.
     */
    private BitmapShader createShader(BitmapDrawable drawable) {
        Bitmap srcBitmap = drawable.getBitmap();

        // CLAMP repeats the edge pixels wherever the circle reaches past the scaled bitmap.
        BitmapShader bitmapShader = new BitmapShader(srcBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = Math.max(width / srcBitmap.getWidth(), height / srcBitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        return bitmapShader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            // The shader is rebuilt on every draw, so a newly set bitmap is picked up without any
            // other hook.
            BitmapShader shader = createShader((BitmapDrawable) drawable);
            paint.setShader(shader);
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The radius fits the shorter side, so a 200x100 view gives radius 50, and onDraw centers
        // the circle at (100, 50).
        radius = Math.min(width, height) / 2;
    }
}
