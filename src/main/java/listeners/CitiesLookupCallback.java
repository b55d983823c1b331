/*
 * Fills EditProfileActivity's city spinner from the cities answer and preselects the city whose id
 * equals the current user's app region id. The filling and matching are done by
 * ProfileLookupCallback's fill; this class gives only the spinner id, the list and the match rule.
 */
package listeners;

import com.recapp.producer.R;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.retrofit.model.response.CitiesResponse;
import com.torvono.producer.retrofit.model.response.City;
import com.torvono.producer.retrofit.model.response.User;

import session.SessionStore;

/**
 * EditProfileActivity's cities lookup: the city spinner, the user's city (region) preselected.
 */
public final class CitiesLookupCallback extends ProfileLookupCallback<CitiesResponse> {
    public CitiesLookupCallback(EditProfileActivity activity) {
        super(activity);
    }

    @Override
    protected void show(CitiesResponse body) {
        // The user is read from SessionStore once per answer and captured for the matcher.
        final User user = SessionStore.user;
        fill(R.id.citySpinner, body.getList(), new Matcher<City>() {
            @Override
            public boolean matches(City item) {
                // The null checks come first, so with no user or no region id no city matches and
                // none is preselected.
                return user != null && user.getAppRegionId() != null && user.getAppRegionId() == item.getId();
            }
        });
    }
}
