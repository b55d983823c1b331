// Stand-in for com.github.florent37.viewanimator.AnimationBuilder (florent37 viewanimator, not
// served): collects the property animations of one ViewAnimator for its views.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    /** Animates the views' alpha through the given values. */
    public AnimationBuilder alpha(float... alpha) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        viewAnimator.onStart(startListener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.onStop(stopListener);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    List<Animator> createAnimators() {
        return animators;
    }
}
