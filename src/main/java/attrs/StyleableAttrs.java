package attrs;

import com.recapp.producer.R;

/**
 * The styleables the app's views read (res/values/attrs.xml gives their index order) and the shared
 * click timestamp of the list screens.
 */
public final class StyleableAttrs {
    public static final int[] EDIT_TEXT = R.styleable.EditText;
    public static final int[] EDIT_TEXT_LAYOUT = R.styleable.EditTextLayout;
    public static final int[] TEXT_VIEW = R.styleable.TextView;
    public static final int[] IMAGE_VIEW = R.styleable.ImageView;
    public static final int[] LINEAR_LAYOUT = R.styleable.LinearLayout;
    public static final int[] GLIDE_IMAGE_VIEW = R.styleable.GlideImageView;

    /** elapsedRealtime of the last accepted list click (the 500 ms double-click guard). */
    public static long lastClickTime;

    private StyleableAttrs() {
    }
}
