// Stand-in for com.aigestudio.wheelpicker.WheelPicker (aigestudio WheelPicker, not served): a plain
// View that draws the selected item in the middle with its neighbours above and below (greyed).
// Tapping above the middle selects the previous item, below it the next one; a selection made by
// the user (or an animated setSelectedItemPosition) is reported to the OnItemSelectedListener.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Object> data = new ArrayList<>();
    private int selectedItemPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void setData(List data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        if (selectedItemPosition >= this.data.size()) {
            selectedItemPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    public List getData() {
        return new ArrayList<>(data);
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) {
            return;
        }
        selectedItemPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
        if (animated) {
            post(this::notifySelected);
        }
    }

    public int getCurrentItemPosition() {
        return selectedItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void notifySelected() {
        if (onItemSelectedListener != null && !data.isEmpty()) {
            onItemSelectedListener.onItemSelected(this, data.get(selectedItemPosition), selectedItemPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (paint.getTextSize() * 2);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * 3 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / 3f;
        float x = getWidth() / 2f;
        for (int row = -1; row <= 1; row++) {
            int index = selectedItemPosition + row;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            float y = rowHeight * (row + 1) + rowHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(data.get(index)), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the position of a tap is read here, and one tap moves one row; the library's wheel
        // scrolls and flings with drag gestures.
        if (event.getAction() == MotionEvent.ACTION_UP && !data.isEmpty()) {
            float third = getHeight() / 3f;
            int target = selectedItemPosition;
            if (event.getY() < third) {
                target--;
            } else if (event.getY() > third * 2) {
                target++;
            }
            if (target >= 0 && target < data.size() && target != selectedItemPosition) {
                selectedItemPosition = target;
                invalidate();
                notifySelected();
            }
            performClick();
        }
        return true;
    }
}
