package handlers;

import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.retrofit.model.response.ZoneResponse;

import session.SessionStore;

/**
 * SignUpFragment's lookup of the served zones (regions): kept in the session for the collection
 * point screens that follow the sign-up.
 */
public final class RegionsHandler extends LookupObserver<ZoneResponse> {
    public RegionsHandler(SignUpFragment fragment) {
        super(fragment);
    }

    @Override
    public void onNext(ZoneResponse response) {
        SessionStore.setZones(response.getZone());
    }

    @Override
    protected void show(ZoneResponse response) {
    }
}
