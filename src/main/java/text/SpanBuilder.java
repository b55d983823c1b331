package text;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;

/**
 * Builds a TextView's text piece by piece with blankj's SpanUtils. Style fields set after an
 * append (colour, size, typeface, click span) apply to that last appended piece; they are handed
 * to SpanUtils and reset when the next piece starts or the text is applied.
 */
public class SpanBuilder {
    public static final int NO_COLOR = 0xFEFFFFFF;

    private final SpanUtils spanUtils;

    public int color = NO_COLOR;
    public int foregroundColor = NO_COLOR;
    public int textSize = -1;
    public boolean textSizeIsDp = true;
    public int fontSize = -1;
    public boolean fontSizeIsDp = true;
    public Typeface typeface;
    public ClickableSpan clickSpan;

    public SpanBuilder(TextView textView) {
        this.spanUtils = SpanUtils.with(textView);
    }

    public SpanBuilder append(CharSequence text) {
        applyStyle();
        this.spanUtils.append(text);
        return this;
    }

    /** Starts the next piece on a new line. */
    public SpanBuilder newLine() {
        applyStyle();
        this.spanUtils.appendLine();
        return this;
    }

    public SpanBuilder setClickSpan(ClickableSpan span) {
        this.clickSpan = span;
        return this;
    }

    /** Sets the built text on the TextView and returns it. */
    public SpannableStringBuilder create() {
        applyStyle();
        return this.spanUtils.create();
    }

    private void applyStyle() {
        if (this.color != NO_COLOR) {
            this.spanUtils.setForegroundColor(this.color);
        }
        if (this.foregroundColor != NO_COLOR) {
            this.spanUtils.setForegroundColor(this.foregroundColor);
        }
        if (this.textSize != -1) {
            this.spanUtils.setFontSize(this.textSize, this.textSizeIsDp);
        }
        if (this.fontSize != -1) {
            this.spanUtils.setFontSize(this.fontSize, this.fontSizeIsDp);
        }
        if (this.typeface != null) {
            this.spanUtils.setTypeface(this.typeface);
        }
        if (this.clickSpan != null) {
            this.spanUtils.setClickSpan(this.clickSpan);
        }
        this.color = NO_COLOR;
        this.foregroundColor = NO_COLOR;
        this.textSize = -1;
        this.textSizeIsDp = true;
        this.fontSize = -1;
        this.fontSizeIsDp = true;
        this.typeface = null;
        this.clickSpan = null;
    }
}
