package e4;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animator update listener; the type says which animation it serves.
 * 2: the expandable TextView's height follows the animated value.
 */
public final class HeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final Object owner;
    private final int type;

    public HeightUpdater(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (this.type == 2) {
            View view = (View) this.owner;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) animator.getAnimatedValue();
            view.setLayoutParams(params);
        }
    }
}
