/*
 * Extends the AppCompat edit field with several additions: a font chosen from an attribute, a hint
 * from a string resource, a prefix string drawn inside the left padding, a single change listener
 * and a touch lock. The constructor reads the styled attributes. The listener is reached through
 * an inner TextWatcher that forwards each completed edit together with the field itself. onDraw
 * measures the prefix once, widens the left padding by that width and paints the prefix in the
 * gap. Clearing the prefix restores the stored padding. Each added TextWatcher is also recorded in
 * a list once construction has created that list.
 */
package com.torvono.producer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.recapp.producer.R;

import attrs.StyleableAttrs;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import com.blankj.utilcode.util.StringUtils;

import utils.TextHelper;

public class EditText extends AppCompatEditText {
    /**
     * Receives the text and this view after each edit; null means edits are not reported.
     */
    public EditText.TextChangeListener listener;
    /**
     * Holds the left compound padding remembered before the prefix widened it, or -1 while no
     * prefix width is applied. onDraw uses it both as the x position of the prefix and to restore
     * the padding.
     */
    public int prefixWidth = -1;
    public final ArrayList<TextWatcher> watchers;

    public final EditText.ListenerTextWatcher textWatcher;
    public int style;
    public boolean disabled;
    public String prefix = "";


    /**
     * Removing the shared watcher before adding it keeps it attached to the field only once,
     * however often a listener is set. The listener itself is read on each edit, so a later call
     * simply swaps which object is told.
     */
    public final void setListener(EditText.TextChangeListener listener) {
        this.listener = listener;
        this.removeTextChangedListener(this.textWatcher);
        this.addTextChangedListener((TextWatcher)this.textWatcher);
    }


    public final void setContent(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.setText((CharSequence)text);

        // Moves the cursor to the end of the new text, for example to index 5 for "Hello".
        this.setSelection(text.length());
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final void setPrefix(String value) {
        Intrinsics.checkNotNullParameter(value, "value");

        this.prefix = value;

        // Forces a redraw so onDraw picks up the new prefix or, for an empty one, restores the
        // padding.
        this.invalidate();
    }

    public final void setStyle(int style) {
        this.style = style;

        String fontName = TextHelper.getFontName(style);

        // The font file is looked up under fonts/ in the assets, using the name TextHelper returns
        // for the style number.
        Typeface typeface = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/" + fontName);

        if(typeface != null)
        {
            this.setTypeface(typeface);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        EditText edit = this;

        if (this.prefix.length() > 0) {
            // The width is measured only while prefixWidth is -1. For a two-glyph prefix measuring
            // 10 and 8 pixels with a left compound padding of 16, the padding becomes 34 and the
            // prefix is drawn from x 16.
            if (this.prefixWidth == -1) {
                int length = this.prefix.length();

                float[] textWidths = new float[length];

                float textWidth = 0.0F;

                edit.getPaint().getTextWidths(this.prefix, textWidths);

                for(int i = 0 ; i < length ; i++)
                {
                    textWidth += textWidths[i];
                }

                // Shift the text right by the prefix width, remembering the original left padding
                this.prefixWidth = edit.getCompoundPaddingLeft();
                edit.setPadding((int)(textWidth + (float)this.prefixWidth), edit.getPaddingTop(), edit.getPaddingRight(), edit.getPaddingBottom());
            }

            if (canvas != null) {
                // getLineBounds returns the baseline of the first line, so the prefix sits on the
                // same baseline as the typed text.
                canvas.drawText(this.prefix, (float)this.prefixWidth, (float)edit.getLineBounds(0, null), edit.getPaint());
            }
        } else if (this.prefixWidth != -1) {
            edit.setPadding(this.prefixWidth, edit.getPaddingTop(), edit.getPaddingRight(), edit.getPaddingBottom());
            this.prefixWidth = -1;
        }

    }

    private final void setHintRes(int res) {
        // Zero means the attribute was absent, in which case any existing hint is kept.
        if (res != 0) {
            this.setHint(StringUtils.getString(res));
        }

    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // The list is still null while the superclass constructor runs
        if (this.watchers != null && watcher != null) {
            this.watchers.add(watcher);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, each touch is refused before the platform sees it, so the field cannot
        // be focused or edited by touch.
        return this.disabled ? false : super.dispatchTouchEvent(ev);
    }

    public final int getStyle() {
        return this.style;
    }

    /**
     * Sets both the touch lock and the enabled state, so the field also looks disabled.
     */
    public final void setButton(boolean disabled) {
        this.disabled = disabled;
        this.setEnabled(!disabled);
    }

    public final EditText.TextChangeListener getListener() {
        return this.listener;
    }


    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");

        // The watcher list and the forwarding watcher exist only from here on, after the
        // superclass constructor has finished.
        this.watchers = new ArrayList<>();
        this.textWatcher = new EditText.ListenerTextWatcher();
        TypedArray array =
                this.getContext().obtainStyledAttributes(
                        attrs,
                        StyleableAttrs.EDIT_TEXT
                );

        // Font number 0 is used when the attribute is not set.
        this.setStyle(array.getInt(R.styleable.EditText_textFont, 0));

        this.setHintRes(array.getResourceId(R.styleable.EditText_hintRes, 0));

        array.recycle();
    }

    public interface TextChangeListener {
        void onChanged(String text, View view);
    }

    public final class ListenerTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        /**
         * Forwards the full text after each edit. The listener is read at that moment, so a null
         * listener silently drops the change.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            EditText.TextChangeListener listener = EditText.this.getListener();

            if (listener != null) {
                listener.onChanged(editable.toString(), (View)EditText.this);
            }
        }

        public ListenerTextWatcher() {
        }
    }
}
