package lc;

import android.text.Layout;
import android.view.ViewTreeObserver;

import com.torvono.producer.views.TextView;

/**
 * Layout listener of an expandable TextView: once it is laid out, the number of characters that
 * fit in its collapsed lines becomes its maxLength and the text is rebuilt, shortened with the
 * toggle label when it does not fit.
 */
public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TextView textView;

    public LayoutWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onGlobalLayout() {
        Layout layout = this.textView.getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return;
        }
        this.textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int lines = Math.min(layout.getLineCount(), this.textView.collapsedLines);
        int fit = layout.getLineEnd(lines - 1);
        CharSequence text = this.textView.fullText;
        if (text != null && fit < text.length()) {
            this.textView.maxLength = fit;
            this.textView.applyText();
        }
    }
}
