/*
 * Draws a white rectangle inset from its bounds by the shadow size, with a paint shadow layer
 * whose blur radius is the shadow size and whose downward offset is the elevation. The setters
 * store a value and invalidate, and draw chooses the shadow layer anew each time from the current
 * values.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A background that draws a shadow under its bounds: the shadow spreads by the shadow size and
 * drops by the elevation. With a size of 0 or less it has no shadow.
 */
public class ShadowDrawable extends Drawable {
    /**
     * Anti-aliased white paint used by every draw; setAlpha and setColorFilter change this paint.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float shadowSize;
    public float shadowElevation;

    public ShadowDrawable() {
        this.paint.setColor(Color.WHITE);
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
        this.invalidateSelf();
    }

    public void setShadowElevation(float shadowElevation) {
        this.shadowElevation = shadowElevation;
        this.invalidateSelf();
    }

    public boolean isShadowEnabled() {
        return this.shadowSize > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.isShadowEnabled()) {
            // Semi-transparent black shadow: blur radius equals the shadow size, x offset 0, y
            // offset the elevation.
            this.paint.setShadowLayer(this.shadowSize, 0, this.shadowElevation, 0x66000000);
        } else {
            this.paint.clearShadowLayer();
        }
        RectF bounds = new RectF(this.getBounds());
        // The inset keeps the blur inside the bounds: with 100x40 bounds and a size of 8, the
        // rectangle is 84x24 at (8,8).
        bounds.inset(this.shadowSize, this.shadowSize);
        canvas.drawRect(bounds, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the inset leaves transparent edges around the rectangle.
        return PixelFormat.TRANSLUCENT;
    }
}
