package listeners;

import android.view.View;

import com.torvono.producer.base.WebActivity;

/**
 * Click listener of WebActivity's back button: it closes the page.
 */
public final class WebBackClickListener implements View.OnClickListener {
    private final WebActivity activity;
    private final int type;

    public WebBackClickListener(WebActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
