// Stand-in for com.github.angads25.toggle.widget.LabeledSwitch (angads25 toggle, not served): a
// rounded switch drawn with a knob and an ON/OFF label; state and listener in ToggleableView.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        bounds.set(0, 0, width, height);
        paint.setColor(on ? Color.rgb(0x19, 0x9A, 0x69) : Color.rgb(0xBD, 0xBD, 0xBD));
        canvas.drawRoundRect(bounds, height / 2f, height / 2f, paint);
        float radius = height / 2f - height / 10f;
        // The knob is drawn straight at its end for the current state; the library slides it
        // across with an animation when the switch is toggled.
        float knobX = on ? width - height / 2f : height / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, height / 2f, radius, paint);
        float textX = on ? (width - height) / 2f : width - (width - height) / 2f;
        float textY = height / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(on ? "ON" : "OFF", textX, textY, paint);
    }
}
