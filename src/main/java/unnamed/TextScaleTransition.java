/*
 * Animates a TextView's scale between two scenes. Both capture phases store scaleX under one key,
 * and createAnimator builds a ValueAnimator between the two stored values that writes to both
 * scaleX and scaleY, so the text grows or shrinks evenly.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import java.util.Map;

public class TextScaleTransition extends Transition {

  @Override public void captureStartValues(TransitionValues transitionValues) {
    captureTextScale(transitionValues);
  }

  /**
   * A view that is not a TextView records nothing here.
   */
  public final void captureTextScale(TransitionValues transitionValues) {
    View view = transitionValues.view;
    if (view instanceof TextView) {
      TextView textview = (TextView) view;
      transitionValues.values.put("android:textscale:scale", textview.getScaleX());
    }
  }

  @Override public void captureEndValues(TransitionValues transitionValues) {
    captureTextScale(transitionValues);
  }

  @Override
  public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
      TransitionValues endValues) {
    if (startValues == null || endValues == null) {
      return null;
    }
    if (startValues.view instanceof TextView && endValues.view instanceof TextView) {
      final TextView textview = (TextView) endValues.view;
      Map<String, Object> startVals = startValues.values;
      Map<String, Object> endVals = endValues.values;
      // A missing value counts as 1.0, so a start with no entry and an end of 1.5 animates from
      // 1.0 to 1.5.
      float startSize = 1.0f;
      if (startVals.get("android:textscale:scale") != null) {
        startSize = (Float) startVals.get("android:textscale:scale");
      }
      float endSize = 1.0f;
      if (endVals.get("android:textscale:scale") != null) {
        endSize = (Float) endVals.get("android:textscale:scale");
      }
      // Equal scales need no animation, so null is returned and this view is left alone.
      if (startSize == endSize) {
        return null;
      }

      ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

        @Override public void onAnimationUpdate(ValueAnimator animation) {
          float value = (Float) animation.getAnimatedValue();
          textview.setScaleX(value);
          textview.setScaleY(value);
        }
      });
      return animator;
    }
    return null;
  }
}
