/*
 * Serves one of three buttons, picked by the type fixed at construction. Types 14 and 16 start an
 * edit screen. Type 12 reads the edit profile form's cached views into an UpdateProfileRequest and
 * sends it. owner is cast to the screen that belongs to the type, so it must be a
 * MyOrderDetailFragment for 14, a MyProfileFragment for 16 and an EditProfileActivity for 12. Any
 * other type does nothing.
 */
package clicks;

import android.content.Intent;
import android.view.View;

import com.recapp.producer.R;
import com.torvono.producer.collection.EditRequestActivity;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.home.MyOrderDetailFragment;
import com.torvono.producer.home.MyProfileFragment;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.request.UpdateProfileRequest;
import com.torvono.producer.retrofit.model.response.City;
import com.torvono.producer.retrofit.model.response.Nationality;
import com.torvono.producer.retrofit.model.response.UpdateProfileResponse;
import com.torvono.producer.retrofit.model.response.WorkIndustry;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import api.ApiClient;

import events.EventBus;

import http.ApiResponse;

import prefs.Prefs;

/**
 * Click listener of the order detail's and the profile's Edit buttons and the edit profile form's
 * Save; the type says which button it serves.
 */
public final class EditClickListener implements View.OnClickListener {
    /**
     * Screen the button belongs to; its real class depends on type.
     */
    private final Object owner;
    private final int type;

    public EditClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 14: {
                // Order detail "Edit": opens the edit screen with the order as its "Order" extra.
                MyOrderDetailFragment fragment = (MyOrderDetailFragment) owner;
                fragment.startActivity(new Intent(fragment.requireActivity(), EditRequestActivity.class)
                        .putExtra("Order", fragment.order));
                break;
            }
            case 16: {
                // Profile "Edit": the full edit profile form.
                MyProfileFragment fragment = (MyProfileFragment) owner;
                fragment.startActivity(new Intent(fragment.requireActivity(), EditProfileActivity.class));
                break;
            }
            case 12: {
                // Edit profile "Save": the form (with the lookups picked) goes to the server; the
                // user it answers is stored and posted, so every screen showing the user rebinds,
                // and the form closes.
                final EditProfileActivity activity = (EditProfileActivity) owner;
                UpdateProfileRequest request = new UpdateProfileRequest();
                request.setName(((EditTextLayout) activity.findCachedView(R.id.enterFullName)).getText().trim());
                // The typed mobile text is trimmed and "+971" is put in front, so " 501234567 " is
                // sent as "+971501234567".
                request.setPhoneNumber("+971" + ((EditTextLayout) activity.findCachedView(R.id.enterMobile)).getText().trim());
                request.setDob(((EditTextLayout) activity.findCachedView(R.id.enterBirthDate)).getText().trim());
                // Title and account type are sent as the text of the selected item; with no
                // selection the request gets null.
                Object title = ((SearchableSpinner) activity.findCachedView(R.id.titlesSpinner)).getSelectedItem();
                request.setTitle(title != null ? title.toString() : null);
                Object accountType = ((SearchableSpinner) activity.findCachedView(R.id.accountTypeSpinner)).getSelectedItem();
                request.setAccountType(accountType != null ? accountType.toString() : null);
                Object country = ((SearchableSpinner) activity.findCachedView(R.id.countrySpinner)).getSelectedItem();
                // The id is set only when the selection is a Nationality. Any other object or no
                // selection leaves the request's own value in place. The city and industry checks
                // below follow the same rule.
                if (country instanceof Nationality) {
                    request.setAppCountryId(((Nationality) country).getId());
                }
                Object city = ((SearchableSpinner) activity.findCachedView(R.id.citySpinner)).getSelectedItem();
                if (city instanceof City) {
                    request.setAppRegionId(((City) city).getId());
                }
                Object household = ((SearchableSpinner) activity.findCachedView(R.id.householdSpinner)).getSelectedItem();
                // Household size takes any non-null selection as its text, with no type check.
                if (household != null) {
                    request.setHouseholdSize(household.toString());
                }
                Object industry = ((SearchableSpinner) activity.findCachedView(R.id.industrySpinner)).getSelectedItem();
                if (industry instanceof WorkIndustry) {
                    request.setWorkIndustryId(((WorkIndustry) industry).getId());
                }
                // The call runs asynchronously, and the code below runs only when the server
                // answers successfully.
                ApiClient.getService().updateProfile(request).enqueue(new SimpleCallback<UpdateProfileResponse>(activity, true) {
                    @Override
                    public void success(ApiResponse<UpdateProfileResponse> response) {
                        super.success(response);
                        UpdateProfileResponse body = response.body;
                        User user = body != null ? body.getUser() : null;
                        // With no user in the answer, nothing is saved or posted.
                        if (user != null) {
                            Prefs.saveLogin(user);
                            EventBus.post(user);
                        }
                        // The form closes on every successful answer, including one that has no
                        // user.
                        activity.finish();
                    }
                });
                break;
            }
            // Types other than 12, 14 and 16 are ignored.
            default:
                break;
        }
    }
}
