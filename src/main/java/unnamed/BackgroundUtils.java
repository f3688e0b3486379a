/*
 * Static helpers that push values into a view's background when that background is a
 * ShadowDrawable, plus factories for elevation and gradient delegates.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundUtils {

    /**
     * Does nothing when the view's background is not a ShadowDrawable.
     */
    public static void setBackgroundValue(View view, float value) {
        Drawable drawable = view.getBackground();

        if (drawable instanceof ShadowDrawable) {
            ShadowDrawable shadow = (ShadowDrawable) drawable;

            shadow.setShadowSize(value);
        }
    }

    public static void syncBackground(View view) {
        Drawable drawable = view.getBackground();

        if (drawable instanceof ShadowDrawable) {
            applyBackground(view, (ShadowDrawable) drawable);
        }
    }

    public static void applyBackground(View view, ShadowDrawable shadow) {
        // Elevation is copied from the view only while the shadow is enabled; otherwise the shadow
        // keeps whatever elevation it had.
        if (shadow.isShadowEnabled()) {
            shadow.setShadowElevation(ViewUtils.getElevation(view));
        }
    }

    /**
     * Create elevation delegate by type.
     */
    public static ElevationDelegate createDelegateByType(int type) {
        // Type 0 and any unknown type both yield the default delegate; only type 1 gives the
        // alternate one.
        switch (type) {
        case 0:
            return new DefaultElevationDelegate();

        case 1:
            return new AltElevationDelegate();

        default:
            return createDefaultDelegate();
        }
    }

    /**
     * Create default elevation delegate.
     */
    public static ElevationDelegate createDefaultDelegate() {
        return new DefaultElevationDelegate();
    }

    /**
     * Create gradient delegate.
     */
    public static GradientDelegate createGradientDelegate() {
        return new GradientDelegate();
    }
}
