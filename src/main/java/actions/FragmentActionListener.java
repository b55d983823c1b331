package actions;

import com.torvono.producer.home.NotificationFragment;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollStateListener;

/**
 * Pull-to-refresh on a list's over-scroll; the type says which screen it serves. Letting go after
 * pulling down at the top reloads the list from its first page.
 */
public final class FragmentActionListener implements IOverScrollStateListener {
    private final Object owner;
    private final int type;

    public FragmentActionListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
        if (oldState != IOverScrollState.STATE_DRAG_START_SIDE || newState != IOverScrollState.STATE_BOUNCE_BACK) {
            return;
        }
        switch (type) {
            case 8: {
                // Notifications: the pending page is dropped and paging starts again at page 1.
                NotificationFragment fragment = (NotificationFragment) owner;
                if (fragment.notificationRequest != null) {
                    fragment.notificationRequest.cancel();
                }
                fragment.adapter.onLoadMoreComplete(null);
                fragment.adapter.updateDataSet(new ArrayList<>());
                fragment.adapter.setLoadMoreFooter(fragment.itemDecoration);
                fragment.adapter.setLoadMoreEnabled(true);
                break;
            }
            default:
                break;
        }
    }
}
