package animator;

import android.animation.Animator;
import android.view.View;

/**
 * A fade of one view through alpha keyframes: built with of(view), started by the builder.
 */
public final class IntroAnimator {
    public final View view;
    public long duration = 300L;
    public Animator.AnimatorListener endListener;

    IntroAnimator(View view) {
        this.view = view;
    }

    public static IntroAnimatorBuilder of(View view) {
        return new IntroAnimatorBuilder(new IntroAnimator(view));
    }
}
