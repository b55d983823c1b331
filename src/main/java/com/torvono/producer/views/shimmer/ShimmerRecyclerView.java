// Stand-in for the cooltechworks-style ShimmerRecyclerView (not served): a RecyclerView that, while
// its shimmer is shown, draws grey placeholder rows instead of its items. The adapter is never
// swapped, so paging and item updates go on underneath; hiding the shimmer shows the rows again.
package com.torvono.producer.views.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF row = new RectF();
    private boolean shimmerShown;

    public ShimmerRecyclerView(Context context) {
        this(context, null);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.placeholderPaint.setColor(0xFFE0E0E0);
    }

    public void showShimmerAdapter() {
        this.shimmerShown = true;
        invalidate();
    }

    public void hideShimmerAdapter() {
        this.shimmerShown = false;
        invalidate();
    }

    public void showShimmer() {
        showShimmerAdapter();
    }

    public void hideShimmer() {
        hideShimmerAdapter();
    }

    public void startShimmer() {
        showShimmerAdapter();
    }

    public void stopShimmer() {
        hideShimmerAdapter();
    }

    public boolean isShimmerShown() {
        return this.shimmerShown;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!this.shimmerShown) {
            super.dispatchDraw(canvas);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float margin = 12 * density;
        float rowHeight = 64 * density;
        float radius = 6 * density;
        float top = getPaddingTop() + margin;
        while (top + rowHeight <= getHeight() - getPaddingBottom()) {
            this.row.set(getPaddingLeft() + margin, top, getWidth() - getPaddingRight() - margin, top + rowHeight);
            canvas.drawRoundRect(this.row, radius, radius, this.placeholderPaint);
            top += rowHeight + margin;
        }
    }
}
