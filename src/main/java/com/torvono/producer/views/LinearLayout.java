package com.torvono.producer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import attrs.StyleableAttrs;

import dc.ClickWrapper;

import kotlin.jvm.internal.Intrinsics;

import util.ViewHelper;

public final class LinearLayout extends android.widget.LinearLayout {
    public boolean fillEnabled = true;
    public static final int DEFAULT_STYLE = 0;

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Every listener, including null, is wrapped before it is registered.
        super.setOnClickListener((OnClickListener)(new ClickWrapper(this, listener, 2)));
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array =
                this.getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.LINEAR_LAYOUT
                );

        Intrinsics.checkNotNullExpressionValue(array, "context.obtainStyledAttr…R.styleable.LinearLayout)");

        // Both attributes default to true, so the ripple applies unless the layout turns it off.
        this.fillEnabled = array.getBoolean(0, true);

        boolean ripple = array.getBoolean(1, true);

        if(ripple)
        {
            ViewHelper.applyRipple(this);
        }

        array.recycle();
    }
}
