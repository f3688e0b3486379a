/*
 * Checks BackgroundUtils against ShadowDrawable and plain backgrounds, its choice of delegate by
 * type, and the animator TextScaleTransition builds. Background tests put a drawable on a bare
 * View and read the drawable's fields after each call. Transition tests capture start and end
 * values from views through captured and pass them to createAnimator, which gives either an
 * animator or null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.transition.TransitionValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAndTransitionTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void backgroundValueSetsOnlyAShadowSize() {
        View view = new View(this.context);
        ShadowDrawable shadow = new ShadowDrawable();
        view.setBackground(shadow);
        // On a ShadowDrawable background the value becomes shadowSize and turns the shadow on.
        BackgroundUtils.setBackgroundValue(view, 6f);
        assertEquals(6f, shadow.shadowSize, 0f);
        assertTrue(shadow.isShadowEnabled());

        ColorDrawable color = new ColorDrawable(0xFF00FF00);
        view.setBackground(color);
        // On any other drawable the call changes nothing: the background keeps the same object and
        // the same colour.
        BackgroundUtils.setBackgroundValue(view, 3f);
        assertSame(color, view.getBackground());
        assertEquals(0xFF00FF00, color.getColor());
    }

    @Test
    public void elevationIsCopiedOnlyWhileTheShadowIsEnabled() {
        View view = new View(this.context);
        ShadowDrawable shadow = new ShadowDrawable();
        view.setBackground(shadow);
        view.setElevation(7f);
        // The shadow is still off here, so no elevation is copied and shadowElevation stays 0;
        // once setBackgroundValue turns it on, the view's 7 is copied.
        BackgroundUtils.syncBackground(view);
        assertEquals(0f, shadow.shadowElevation, 0f);
        BackgroundUtils.setBackgroundValue(view, 2f);
        BackgroundUtils.syncBackground(view);
        assertEquals(7f, shadow.shadowElevation, 0f);
    }

    @Test
    public void delegatesByType() {
        assertTrue(BackgroundUtils.createDelegateByType(0) instanceof DefaultElevationDelegate);
        // Type 9 has no delegate of its own and falls back to the default, as 0 does.
        assertTrue(BackgroundUtils.createDelegateByType(9) instanceof DefaultElevationDelegate);
        assertTrue(BackgroundUtils.createDelegateByType(1) instanceof AltElevationDelegate);
    }

    /**
     * Fills fresh TransitionValues for the view through the start or end capture, so one view can
     * be captured before and after a change.
     */
    TransitionValues captured(TextScaleTransition transition, View view, boolean start) {
        TransitionValues values = new TransitionValues(view);
        if (start) {
            transition.captureStartValues(values);
        } else {
            transition.captureEndValues(values);
        }
        return values;
    }

    @Test
    public void textScaleAnimatesBothAxes() {
        TextScaleTransition transition = new TextScaleTransition();
        TextView text = new TextView(this.context);
        TransitionValues start = this.captured(transition, text, true);
        // Only scaleX changes, so scaleY is 1 in both captures.
        text.setScaleX(2f);
        TransitionValues end = this.captured(transition, text, false);
        ValueAnimator animator = (ValueAnimator) transition.createAnimator(null, start, end);
        // Halfway from 1 to 2 is 1.5, and scaleY reaches it too, so the single animated scale
        // drives both axes.
        animator.setCurrentFraction(0.5f);
        assertEquals(1.5f, text.getScaleX(), 0.01f);
        assertEquals(1.5f, text.getScaleY(), 0.01f);
    }

    @Test
    public void textScaleNeedsTwoTextViewsOfDifferentScale() {
        TextScaleTransition transition = new TextScaleTransition();
        TextView text = new TextView(this.context);
        TransitionValues start = this.captured(transition, text, true);
        // The result is null on equal scales, on a missing end, and when the end view is not a
        // TextView, even if its scale differs.
        assertNull(transition.createAnimator(null, start, this.captured(transition, text, false)));
        assertNull(transition.createAnimator(null, start, null));
        View plain = new View(this.context);
        plain.setScaleX(3f);
        assertNull(transition.createAnimator(null, start, this.captured(transition, plain, false)));
    }
}
