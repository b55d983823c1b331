/*
 * Fills the country spinner in EditProfileActivity once the countries lookup succeeds,
 * preselecting the country whose id equals the session user's app country id; progress counting
 * and the open-activity check come from ProfileLookupCallback.
 */
package listeners;

import com.recapp.producer.R;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.retrofit.model.response.NationalitiesResponse;
import com.torvono.producer.retrofit.model.response.Nationality;
import com.torvono.producer.retrofit.model.response.User;

import session.SessionStore;

/**
 * EditProfileActivity's countries lookup: the country spinner, the user's country preselected.
 */
public final class CountriesLookupCallback extends ProfileLookupCallback<NationalitiesResponse> {
    public CountriesLookupCallback(EditProfileActivity activity) {
        super(activity);
    }

    @Override
    protected void show(NationalitiesResponse body) {
        final User user = SessionStore.user;
        fill(R.id.countrySpinner, body.getNationalities(), new Matcher<Nationality>() {
            @Override
            public boolean matches(Nationality item) {
                // The user is read from SessionStore when show runs; with no user or no app
                // country id nothing matches and setSelection is never called.
                return user != null && user.getAppCountryId() != null && user.getAppCountryId().equals(item.getId());
            }
        });
    }
}
