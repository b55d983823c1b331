/*
 * Adds two XML attributes to the AppCompat image view, a clip flag and a shrink flag that turns on
 * a ripple. Each click listener is wrapped in a ClickWrapper for this view.
 */
package com.torvono.producer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import attrs.StyleableAttrs;

import com.recapp.producer.R;

import util.ViewHelper;

import dc.ClickWrapper;

public class ImageView extends AppCompatImageView {
    public static final int DEFAULT_STYLE = 0;

    public boolean shrink;
    /**
     * The constructor overrides this initialiser, reading the attribute with a default of false.
     */
    public boolean clipEnabled = true;

    public final boolean getShrink() {
        return this.shrink;
    }

    /**
     * Only stores the flag; the ripple is applied solely from the XML attribute in the
     * constructor.
     */
    public final void setShrink(boolean shrink) {
        this.shrink = shrink;
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array =
                this.getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.IMAGE_VIEW
                );

        this.clipEnabled = array.getBoolean(R.styleable.ImageView_clipEnabled, false);

        this.shrink = array.getBoolean(R.styleable.ImageView_shrink, false);

        if(this.shrink)
        {
            ViewHelper.applyRipple(this);
        }

        array.recycle();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener((OnClickListener)(new ClickWrapper(this, listener, 2)));
    }
}
