package util;

import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;

import com.blankj.utilcode.util.ClickUtils;

import events.EventBus;

/**
 * Touch feedback for the app's views, the shared click timestamp of the order list, and posting an
 * updated order on the app's bus.
 */
public final class ViewHelper {

    /** elapsedRealtime of the last accepted order click (the 500 ms double-click guard). */
    public static long lastClickTime;

    private ViewHelper() {
    }

    /** The view shrinks a little while pressed. */
    public static void applyShrink(View view) {
        ClickUtils.applyPressedViewScale(view);
    }

    public static void applyPressedEffect(View view) {
        applyShrink(view);
    }

    /** The theme's ripple (selectableItemBackground) drawn over the view while pressed. */
    public static void applyRipple(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray array = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            view.setForeground(array.getDrawable(0));
            array.recycle();
        }
    }

    /** Posts the order on the app's bus (the int is not used). */
    public static void showOrder(Object order, int unused) {
        EventBus.post(order);
    }
}
