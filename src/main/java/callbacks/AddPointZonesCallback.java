package callbacks;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.ZoneResponse;

import http.ApiResponse;
import listeners.PointAddedCallback;
import location.PickLocationRequest;
import session.SessionStore;

/**
 * Answer of the zones call made before the add-point screen opens: the served zones go into the
 * session (the map draws them and the position is checked against them), then the add-point
 * screen opens for the given point (null: a new one) and the listener gets the point it returns.
 */
public class AddPointZonesCallback extends SimpleCallback<ZoneResponse> {
    public final CollectionPoint point;
    public final PointAddedCallback listener;

    public AddPointZonesCallback(BaseActivity activity, CollectionPoint point, PointAddedCallback listener) {
        super(activity, true);
        this.point = point;
        this.listener = listener;
    }

    @Override
    public void success(ApiResponse<ZoneResponse> response) {
        super.success(response);
        ZoneResponse body = response.body;
        SessionStore.setZones(body == null ? null : body.getZone());
        if (getActivity() != null) {
            new PickLocationRequest(getActivity(), point, listener).launch();
        }
    }
}
