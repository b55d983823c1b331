// Stand-in for com.github.angads25.toggle.widget.ToggleableView (angads25 toggle, not served): a
// View with an on/off state; a tap flips it and tells the OnToggledListener.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.interfaces.OnToggledListener;

public class ToggleableView extends View {
    protected boolean on;
    protected OnToggledListener onToggledListener;

    public ToggleableView(Context context) {
        this(context, null);
    }

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        on = !on;
        invalidate();
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, on);
        }
        return handled;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }
}
