/*
 * Animator listener for the splash intro: when the animation it is added to ends, it enables the
 * Next and Skip buttons found through the SplashActivity's view cache.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.recapp.producer.R;
import com.torvono.producer.splash.SplashActivity;

/**
 * End of the intro's fade-in: its Next and Skip buttons start answering.
 */
public final class IntroAnimationListener extends AnimatorListenerAdapter {
    private final SplashActivity activity;
    private final int type;

    public IntroAnimationListener(SplashActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because cancelling an animator ends it, so the buttons
        // get enabled either way.
        activity.getCachedView(R.id.buttonNext).setEnabled(true);
        activity.getCachedView(R.id.buttonSkip).setEnabled(true);
    }
}
