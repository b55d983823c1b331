package items;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.home.NotificationFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.Notification;
import com.torvono.producer.retrofit.model.response.NotificationResponse;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import list.ListItem;

/**
 * One page of notifications: its rows are added to the list (a short page ends the paging; with no
 * rows at all the empty state shows). A failed page ends the paging and shows the error.
 */
public final class NotificationCallback extends SimpleCallback<NotificationResponse> {
    private final NotificationFragment fragment;

    public NotificationCallback(NotificationFragment fragment) {
        super(fragment.getActivity() instanceof BaseActivity ? (BaseActivity) fragment.getActivity() : null, true);
        this.fragment = fragment;
    }

    @Override
    public void start() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void success(ApiResponse<NotificationResponse> response) {
        super.success(response);
        NotificationResponse body = response.body;
        NotificationResponse.Result result = body != null ? body.getResult() : null;
        List<Notification> notifications = result != null ? result.getNotifications() : null;
        List<ListItem<?>> items = new ArrayList<>();
        if (notifications != null) {
            for (Notification entry : notifications) {
                items.add(new NotificationItem(entry));
            }
        }
        if (fragment.isViewAvailable()) {
            fragment.adapter.onLoadMoreComplete(items);
        }
    }

    @Override
    public void error(base.BaseResponse response) {
        endPaging();
        super.error(response);
    }

    @Override
    public void commonError() {
        endPaging();
        super.commonError();
    }

    @Override
    public void requestTimeout(java.net.SocketTimeoutException e) {
        endPaging();
        super.requestTimeout(e);
    }

    private void endPaging() {
        if (fragment.isViewAvailable()) {
            fragment.adapter.onLoadMoreComplete(null);
        }
    }
}
