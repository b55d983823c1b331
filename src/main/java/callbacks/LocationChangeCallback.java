package callbacks;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.CollectionPoint;

import http.ApiResponse;
import listeners.SelectionCallback;
import responses.MessageResponse;
import session.SessionStore;

/**
 * Answer of the changeLocation call. On success the chosen point becomes the only selected one
 * among the session's points, then the listener updates its screen. Errors go to the activity's
 * dialog.
 */
public class LocationChangeCallback extends SimpleCallback<MessageResponse> {
    public final SelectionCallback listener;
    public final int pointId;

    public LocationChangeCallback(BaseActivity activity, SelectionCallback listener, int pointId) {
        super(activity, true);
        this.listener = listener;
        this.pointId = pointId;
    }

    @Override
    public void success(ApiResponse<MessageResponse> response) {
        super.success(response);
        for (CollectionPoint point : SessionStore.collectionPoints) {
            point.setSelected(point.getId() == pointId ? 1 : 0);
        }
        listener.onSelected();
    }
}
