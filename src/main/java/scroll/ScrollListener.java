package scroll;

import com.torvono.producer.home.NotificationFragment;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * Notifications load-more on over-scroll: pulling up past the end of a list whose paging has
 * ended asks the server for the next page again (new notifications may have arrived).
 */
public final class ScrollListener implements IOverScrollUpdateListener {
    private final NotificationFragment fragment;

    public ScrollListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
        if (state == IOverScrollState.STATE_DRAG_END_SIDE && !fragment.adapter.isEndlessScrollEnabled()
                && !fragment.adapter.isEmpty()) {
            fragment.adapter.setLoadMoreFooter(fragment.itemDecoration);
            fragment.adapter.setLoadMoreEnabled(true);
        }
    }
}
