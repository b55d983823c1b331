package com.torvono.producer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

// Restores wrap_content height after the animation and records the new expanded state.
public final class HeightAnimationListener extends AnimatorListenerAdapter {
    public final boolean expand;
    public final TextView textView;

    public HeightAnimationListener(boolean expand, TextView textView) {
        this.expand = expand;
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // expanded changes only when the animation ends, so a toggle during the animation still
        // sees the old state.
        if (this.expand) {
            // Lifts any max-height cap so the full text is not clipped.
            this.textView.setMaxHeight(Integer.MAX_VALUE);
            ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
            // WRAP_CONTENT, so the view resizes itself on later text changes instead of
            // keeping the animated height.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.textView.setLayoutParams(layoutParams);
            TextView textView = this.textView;
            textView.expanded = true;
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.textView.setLayoutParams(layoutParams);
        this.textView.expanded = false;
    }
}
