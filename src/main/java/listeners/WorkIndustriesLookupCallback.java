/*
 * Fills the industry spinner in EditProfileActivity from the work industries lookup, preselecting
 * the industry whose id equals the id of the session user's work industry; ProfileLookupCallback
 * calls show only with a non-null body while the activity is open.
 */
package listeners;

import com.recapp.producer.R;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.retrofit.model.response.WorkIndustriesResponse;
import com.torvono.producer.retrofit.model.response.WorkIndustry;

import session.SessionStore;

/**
 * EditProfileActivity's work industries lookup: the industry spinner, the user's industry
 * preselected.
 */
public final class WorkIndustriesLookupCallback extends ProfileLookupCallback<WorkIndustriesResponse> {
    public WorkIndustriesLookupCallback(EditProfileActivity activity) {
        super(activity);
    }

    @Override
    protected void show(WorkIndustriesResponse body) {
        final User user = SessionStore.user;
        fill(R.id.industrySpinner, body.getList(), new Matcher<WorkIndustry>() {
            @Override
            public boolean matches(WorkIndustry item) {
                // The user, the user's industry and the item id are checked for null first, so
                // equals never runs on null; a null industry id on the user's side simply fails to
                // match.
                return user != null && user.getWorkIndustry() != null && item.getId() != null
                        && item.getId().equals(user.getWorkIndustry().getId());
            }
        });
    }
}
