/*
 * Extends the platform LinearLayout so each click listener is wrapped in a ClickWrapper. A ripple
 * is applied unless the ripple attribute is false, and the fillEnabled attribute is stored with a
 * default of true.
 */
package com.torvono.producer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import attrs.StyleableAttrs;

import com.recapp.producer.R;

import dc.ClickWrapper;

import util.ViewHelper;

public final class LinearLayout extends android.widget.LinearLayout {
    public boolean fillEnabled = true;
    public static final int DEFAULT_STYLE = 0;

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener((OnClickListener)(new ClickWrapper(this, listener, 2)));
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array =
                this.getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.LINEAR_LAYOUT
                );

        this.fillEnabled = array.getBoolean(R.styleable.LinearLayout_fillEnabled, true);

        // The ripple defaults to on, so a layout without the attribute gets one.
        boolean ripple = array.getBoolean(R.styleable.LinearLayout_ripple, true);

        if(ripple)
        {
            ViewHelper.applyRipple(this);
        }

        array.recycle();
    }
}
