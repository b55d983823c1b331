package items;

import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.UserPointInfo;
import com.torvono.producer.retrofit.model.response.UserPointResponse;

import events.EventBus;

import http.ApiResponse;

import session.SessionStore;

/**
 * The user's points from the server: kept in SessionStore.pointInfo and posted, so every screen
 * that shows points redraws them.
 */
public final class PointsCallback extends SimpleCallback<UserPointResponse> {

    public PointsCallback() {
        super(null, false);
    }

    @Override
    public void success(ApiResponse<UserPointResponse> response) {
        super.success(response);
        UserPointResponse body = response.body;
        UserPointInfo info = body != null ? body.getResult() : null;
        if (info != null) {
            SessionStore.pointInfo = info;
            EventBus.post(info);
        }
    }
}
