package attrs;

import com.recapp.producer.R;

import events.EventBus;

/**
 * The styleables the app's views read (res/values/attrs.xml gives their index order), the shared
 * click timestamp of the list screens, and the posting helpers of the app's event bus.
 */
public final class StyleableAttrs {
    public static final int[] EDIT_TEXT = R.styleable.EditText;
    public static final int[] EDIT_TEXT_LAYOUT = R.styleable.EditTextLayout;
    public static final int[] TextView = R.styleable.TextView;
    public static final int[] IMAGE_VIEW = R.styleable.ImageView;
    public static final int[] LINEAR_LAYOUT = R.styleable.LinearLayout;
    public static final int[] GLIDE_IMAGE_VIEW = R.styleable.GlideImageView;

    /** elapsedRealtime of the last accepted list click (the 500 ms double-click guard). */
    public static long lastClickTime;

    private StyleableAttrs() {
    }

    /** Posts the event on the app's bus (the int is an unused defaults mask). */
    public static void put(Object event, int unused) {
        EventBus.post(event);
    }

    public static void dispatch(Object event, int unused) {
        put(event, unused);
    }

    public static void notifyChanged(Object event, int unused) {
        put(event, unused);
    }
}
