package animator;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Collects the alpha keyframes of an IntroAnimator and starts it: the view is made visible and
 * fades through the keyframes over the animator's duration.
 */
public final class IntroAnimatorBuilder {
    public final IntroAnimator animator;
    private float[] keyframes = {0f, 1f};

    IntroAnimatorBuilder(IntroAnimator animator) {
        this.animator = animator;
    }

    public IntroAnimatorBuilder keyframes(float... values) {
        this.keyframes = values;
        return this;
    }

    public ObjectAnimator start() {
        View view = animator.view;
        view.setAlpha(keyframes[0]);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, keyframes);
        fade.setDuration(animator.duration);
        if (animator.endListener != null) {
            fade.addListener(animator.endListener);
        }
        fade.start();
        return fade;
    }
}
