/*
 * Fills the household spinner in EditProfileActivity from the household sizes lookup, preselecting
 * the string equal to the session user's household size; request handling and the open-activity
 * check come from ProfileLookupCallback.
 */
package listeners;

import com.recapp.producer.R;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.retrofit.model.response.HouseHoldResponse;
import com.torvono.producer.retrofit.model.response.User;

import session.SessionStore;

/**
 * EditProfileActivity's household sizes lookup: the household spinner, the user's size preselected.
 */
public final class HouseholdSizesLookupCallback extends ProfileLookupCallback<HouseHoldResponse> {
    public HouseholdSizesLookupCallback(EditProfileActivity activity) {
        super(activity);
    }

    @Override
    protected void show(HouseHoldResponse body) {
        final User user = SessionStore.user;
        fill(R.id.householdSpinner, body.getList(), new Matcher<String>() {
            @Override
            public boolean matches(String item) {
                // equals is called on the item rather than on the user's value, so a null
                // household size simply fails to match; null items are skipped as well.
                return user != null && item != null && item.equals(user.getHouseholdSize());
            }
        });
    }
}
