/*
 * Turns one page of the notifications answer into NotificationItem rows for the fragment's
 * adapter. Paging, the empty state and failures are left to PageCallback.
 */
package items;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.home.NotificationFragment;
import com.torvono.producer.retrofit.model.response.Notification;
import com.torvono.producer.retrofit.model.response.NotificationResponse;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;
import list.PageCallback;

/**
 * One page of notifications (with no rows at all the empty state shows); a failed page shows the
 * error.
 */
public final class NotificationCallback extends PageCallback<NotificationResponse> {

    public NotificationCallback(NotificationFragment fragment) {
        // A host that is not a BaseActivity, or no host at all, is passed on as null.
        super(fragment.getActivity() instanceof BaseActivity ? (BaseActivity) fragment.getActivity() : null, fragment.adapter);
    }

    @Override
    protected List<ListItem<?>> rows(NotificationResponse body) {
        List<ListItem<?>> items = new ArrayList<>();
        // Any null level of the answer gives an empty row list, which counts as an empty page.
        if (body != null && body.getResult() != null && body.getResult().getNotifications() != null) {
            for (Notification entry : body.getResult().getNotifications()) {
                items.add(new NotificationItem(entry));
            }
        }
        return items;
    }
}
