/*
 * Extends ViewPager so touch paging can be switched off. While canSwipe is false, its initial
 * value, the pager neither intercepts nor handles touch events, so gestures pass to child views
 * and page changes must come from code such as setCurrentItem.
 */
package com.torvono.producer.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class NonSwipeableViewPager extends ViewPager {
    public boolean canSwipe;

    public final boolean getCanSwipe() {
        return this.canSwipe;
    }

    public final void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves touches with the child views instead of claiming them for a
        // swipe.
        return !this.canSwipe ? false : super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return !this.canSwipe ? false : super.onTouchEvent(event);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
