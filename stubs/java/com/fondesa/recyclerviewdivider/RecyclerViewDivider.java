// Stand-in for com.fondesa.recyclerviewdivider.RecyclerViewDivider (fondesa recycler-view-divider
// 2.x, not served): an ItemDecoration that leaves `size` pixels after each item (below in a
// vertical list, to the right in a horizontal one) and, unless built asSpace(), draws its drawable
// (default light grey) in that gap.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final boolean isSpace;
    private final int size;
    private final Drawable drawable;

    RecyclerViewDivider(boolean isSpace, int size, Drawable drawable) {
        this.isSpace = isSpace;
        this.size = size;
        this.drawable = drawable;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Adds this divider to the list (once: an earlier add of the same divider is removed first). */
    public void addTo(RecyclerView recyclerView) {
        removeFrom(recyclerView);
        recyclerView.addItemDecoration(this);
    }

    public void removeFrom(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return;
        }
        if (isVertical(parent)) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (isSpace || size <= 0) {
            return;
        }
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int top = child.getBottom() + params.bottomMargin;
                drawable.setBounds(child.getLeft(), top, child.getRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                drawable.setBounds(left, child.getTop(), left + size, child.getBottom());
            }
            drawable.draw(canvas);
        }
    }

    public static class Builder {
        private final Context context;
        private boolean isSpace;
        private int size = -1;
        private Drawable drawable;

        Builder(Context context) {
            this.context = context;
        }

        public Builder asSpace() {
            this.isSpace = true;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.drawable = new ColorDrawable(color);
            return this;
        }

        public Builder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public RecyclerViewDivider build() {
            int finalSize = size >= 0 ? size : Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
            Drawable finalDrawable = drawable != null ? drawable : new ColorDrawable(Color.rgb(0xCF, 0xCF, 0xCF));
            return new RecyclerViewDivider(isSpace, finalSize, finalDrawable);
        }
    }
}
