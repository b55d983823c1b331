package listeners;

import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.retrofit.model.response.ZoneResponse;

import session.SessionStore;

/**
 * EditProfileActivity's zones lookup: the served zones are kept in the session for the collection
 * point screens.
 */
public final class ZonesLookupCallback extends ProfileLookupCallback<ZoneResponse> {
    public ZonesLookupCallback(EditProfileActivity activity) {
        super(activity);
    }

    @Override
    protected void show(ZoneResponse body) {
        SessionStore.setZones(body.getZone());
    }
}
