/*
 * Fills the household spinner through LookupObserver, which calls show only while the fragment's
 * view still exists.
 */
package handlers;

import com.recapp.producer.R;
import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.retrofit.model.response.HouseHoldResponse;

/**
 * SignUpFragment's lookup of the household sizes for the household spinner.
 */
public final class FamiliesHandler extends LookupObserver<HouseHoldResponse> {
    public FamiliesHandler(SignUpFragment fragment) {
        super(fragment);
    }

    @Override
    protected void show(HouseHoldResponse response) {
        // The list is copied into the adapter; a null list gives none.
        fill(R.id.householdSpinner, response.getList());
    }
}
