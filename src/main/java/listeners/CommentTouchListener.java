package listeners;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.recapp.producer.R;
import com.torvono.producer.home.ContactUsFragment;

/**
 * Contact us comment box: a tap anywhere in its scrolling container puts the cursor into the
 * comment and opens the keyboard. The touch is not consumed, so the container still scrolls.
 */
public final class CommentTouchListener implements View.OnTouchListener {
    private final ContactUsFragment fragment;

    public CommentTouchListener(ContactUsFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View comment = fragment.findCachedView(R.id.enterComment);
            if (comment != null) {
                comment.requestFocus();
                KeyboardUtils.showSoftInput(comment);
            }
        }
        return false;
    }
}
