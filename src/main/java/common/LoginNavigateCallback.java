/*
 * Handles the collection points reply. It replaces the session's points with the server's list,
 * starts a background zone fetch only when the session holds no zones, and then calls the caller's
 * ResultCallback without waiting for that fetch.
 */
package common;

import api.ApiClient;

import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.CollectionPointsResponse;
import com.torvono.producer.retrofit.model.response.ZoneResponse;
import com.torvono.producer.base.BaseActivity;

import http.ApiResponse;

import java.util.List;

import results.ResultCallback;

import session.SessionStore;

/**
 * After the session check or a sign-in: keeps the user's collection points in the session, loads the zones
 * when the session has none yet, and lets the caller route on.
 */
public final class LoginNavigateCallback extends SimpleCallback<CollectionPointsResponse> {
    private final ResultCallback resultCallback;

    public LoginNavigateCallback(BaseActivity activity, ResultCallback resultCallback) {
        super(activity, true);
        this.resultCallback = resultCallback;
    }

    @Override
    public void success(ApiResponse<CollectionPointsResponse> response) {
        super.success(response);
        // The list is cleared before the null checks. An empty or missing body therefore leaves
        // the session with no points, not the stale ones.
        SessionStore.collectionPoints.clear();
        CollectionPointsResponse body = response.body;
        List<CollectionPoint> points = body != null && body.getResult() != null ? body.getResult().getCollectionPoints() : null;
        if (points != null) {
            SessionStore.collectionPoints.addAll(points);
        }
        // This is skipped when zones are already held, so later navigations do not fetch them
        // again.
        if (SessionStore.zones.isEmpty()) {
            // This callback gets a null activity, unlike the outer one. The zones are stored only
            // when the reply has a body.
            ApiClient.getService().getZones().enqueue(new SimpleCallback<ZoneResponse>(null, false) {
                @Override
                public void success(ApiResponse<ZoneResponse> zones) {
                    super.success(zones);
                    if (zones.body != null) {
                        SessionStore.setZones(zones.body.getZone());
                    }
                }
            });
        }
        // This runs before the zone request answers, so the next screen may start while
        // SessionStore.zones is still empty.
        resultCallback.onResult();
    }
}
