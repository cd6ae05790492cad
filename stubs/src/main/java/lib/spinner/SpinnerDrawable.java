/*
 * Stand-in for the outside spinner drawable: an arc that turns with the drawable's level, which
 * ProgressBar advances while it is indeterminate.
 */
package lib.spinner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SpinnerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpinnerDrawable() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        RectF arc = new RectF(getBounds().centerX() - size / 2 + stroke, getBounds().centerY() - size / 2 + stroke,
                getBounds().centerX() + size / 2 - stroke, getBounds().centerY() + size / 2 - stroke);
        canvas.drawArc(arc, getLevel() * 360f / 10000f, 270f, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
