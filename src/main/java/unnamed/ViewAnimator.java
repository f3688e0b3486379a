/*
 * Collects ObjectAnimators from one or more Builders into a shared list and plays them all at once
 * in one AnimatorSet. The constructor posts start to the main looper, so the chain has to be built
 * in the same main-thread turn in which animate is called; animators added after start has run are
 * not in the set. The start and end callbacks are single slots on the chain, and the last
 * withStart or withEnd set wins.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of view animations that play together. It starts by itself once built: the start is
 * posted to the main thread when the chain is created, and the animations added until then run.
 */
public class ViewAnimator {
    public final View view;
    /**
     * Shared by every Builder of this chain and handed to the AnimatorSet once, when start runs.
     */
    public final List<Animator> animators = new ArrayList<>();
    public StartListener startListener;
    public EndAction endAction;

    public ViewAnimator(View view) {
        this.view = view;
        // Posted instead of run now: the start waits until the current main-thread work finishes,
        // which gives the caller time to add animations.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.this.start();
            }
        });
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /**
     * The Builder of the chain's first view.
     */
    public Builder builder() {
        // Each call makes a new Builder on the first view, and its animations still join this
        // chain.
        return new Builder(this.view);
    }

    public ViewAnimator setup(SetupListener listener) {
        listener.onSetup(this);
        return this;
    }

    public final void start() {
        AnimatorSet set = new AnimatorSet();
        // All animators start together and keep their own durations, so the set ends with the
        // longest one.
        set.playTogether(this.animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both callbacks are optional; without them the set just plays.
                if (ViewAnimator.this.startListener != null) {
                    ViewAnimator.this.startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ViewAnimator.this.endAction != null) {
                    ViewAnimator.this.endAction.onEnd();
                }
            }
        });
        set.start();
    }

    /**
     * The animations of one view of the chain.
     */
    public class Builder {
        public final View target;
        /**
         * Only this view's animators, so duration reaches them and not the other views of the
         * chain.
         */
        public final List<ObjectAnimator> own = new ArrayList<>();

        public Builder(View target) {
            this.target = target;
        }

        /**
         * Adds to both lists: to own for later duration calls, and to the chain's list for
         * playing.
         */
        public final Builder add(ObjectAnimator animator) {
            this.own.add(animator);
            ViewAnimator.this.animators.add(animator);
            return this;
        }

        public Builder translationY(float to) {
            // The one-value form animates from the view's value at the time the animation starts.
            return this.add(ObjectAnimator.ofFloat(this.target, View.TRANSLATION_Y, to));
        }

        public Builder translationY(float from, float to) {
            return this.add(ObjectAnimator.ofFloat(this.target, View.TRANSLATION_Y, from, to));
        }

        public Builder alpha(float to) {
            return this.add(ObjectAnimator.ofFloat(this.target, View.ALPHA, to));
        }

        /**
         * Applies only to animators already added to this Builder: after
         * alpha(1).duration(300).translationY(0), the translation keeps the default duration.
         */
        public Builder duration(long millis) {
            for (ObjectAnimator animator : this.own) {
                animator.setDuration(millis);
            }
            return this;
        }

        /**
         * The Builder of the next view, in the same chain.
         */
        public Builder then(View next) {
            // The new Builder belongs to the same outer ViewAnimator, so its animations join the
            // same set and play at the same time as the earlier ones, not after them.
            return new Builder(next);
        }

        public Builder withStart(StartListener listener) {
            // Replaces any listener set earlier through any Builder of this chain.
            ViewAnimator.this.startListener = listener;
            return this;
        }

        public Builder withEnd(EndAction action) {
            ViewAnimator.this.endAction = action;
            return this;
        }
    }
}
