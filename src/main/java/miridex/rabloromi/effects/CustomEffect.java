package miridex.rabloromi.effects;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import miridex.rabloromi.effects.animators.Techniques;

import static android.animation.PropertyValuesHolder.ofFloat;

/**
 * An effect is only its settings: technique, duration and start delay. Every applyToView builds a
 * new animator from the current settings, so one effect can run on several views at once and the
 * settings can change between uses.
 */
public class CustomEffect {
    private Techniques technique;
    private long duration = 1000;
    private long delay = 0;

    public CustomEffect setTechnique(Techniques technique) {
        this.technique = technique;
        return this;
    }

    public CustomEffect setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Start delay in ms, counted from applyToView. It is kept for later uses of this effect.
     */
    public CustomEffect setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public void applyToView(View view) {
        applyToView(view, null);
    }

    /**
     * listener.onAnimationEnd is called once, delay + duration ms after this call, also when the
     * view is not attached or the technique is null. Other animations on the view are not
     * cancelled, and until the delay has passed the view is not touched.
     */
    public void applyToView(View view, Animator.AnimatorListener listener) {
        PropertyValuesHolder[] values = technique == null ? null : buildValues(view);
        // Without a technique the animator only keeps the timing, so the listener still runs.
        ValueAnimator animator = values == null ? ValueAnimator.ofFloat(0f, 1f)
                : ObjectAnimator.ofPropertyValuesHolder(view, values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null)
            animator.addListener(listener);
        animator.start();
    }

    /**
     * Entry techniques give start and end values and end at alpha 1, scale 1, rotation 0 and,
     * for the slides and fades, translation 0. Exit techniques give end values only, so they
     * start from the view's current look, and they end at alpha 0. Press and Tada leave alpha
     * alone. Only the slides and fades touch translation; the views placed by translation
     * (cards, arrows, coins, the empty combination view) never get those.
     */
    private PropertyValuesHolder[] buildValues(View view) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : view;
        // Offsets that take the view just outside its parent.
        float offLeft = -view.getRight();
        float offRight = parent.getWidth() - view.getLeft();
        float offTop = -view.getBottom();
        switch (technique) {
            case FadeInDown:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.TRANSLATION_Y, -view.getHeight() / 4f, 0f)};
            case FadeOutUp:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.TRANSLATION_Y, -view.getHeight() / 4f)};
            case FlipInY:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.ROTATION_Y, 90f, -15f, 15f, 0f)};
            case FlipOutY:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.ROTATION_Y, 90f)};
            case Landing:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.SCALE_X, 1.5f, 1f), ofFloat(View.SCALE_Y, 1.5f, 1f)};
            case Press:
                return new PropertyValuesHolder[]{ofFloat(View.SCALE_X, 1f, 0.9f, 1f),
                        ofFloat(View.SCALE_Y, 1f, 0.9f, 1f)};
            case SlideInDown:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.TRANSLATION_Y, offTop, 0f)};
            case SlideInLeft:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.TRANSLATION_X, offLeft, 0f)};
            case SlideInRight:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.TRANSLATION_X, offRight, 0f)};
            case SlideOutLeft:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.TRANSLATION_X, offLeft)};
            case SlideOutRight:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.TRANSLATION_X, offRight)};
            case SlideOutUp:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.TRANSLATION_Y, offTop)};
            case Tada:
                float[] scale = {1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f};
                return new PropertyValuesHolder[]{ofFloat(View.SCALE_X, scale),
                        ofFloat(View.SCALE_Y, scale),
                        ofFloat(View.ROTATION, 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f)};
            case TakingOff:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.SCALE_X, 1.5f), ofFloat(View.SCALE_Y, 1.5f)};
            case ZoomIn:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f, 1f),
                        ofFloat(View.SCALE_X, 0.45f, 1f), ofFloat(View.SCALE_Y, 0.45f, 1f)};
            case ZoomOut:
                return new PropertyValuesHolder[]{ofFloat(View.ALPHA, 0f),
                        ofFloat(View.SCALE_X, 0.3f), ofFloat(View.SCALE_Y, 0.3f)};
        }
        return null;
    }
}
