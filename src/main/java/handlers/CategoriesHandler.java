/*
 * Puts the answer's list into the industry spinner through LookupObserver, which calls show only
 * while the fragment's view exists.
 */
package handlers;

import com.recapp.producer.R;
import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.retrofit.model.response.WorkIndustriesResponse;

/**
 * SignUpFragment's lookup of the work industries for the industry spinner.
 */
public final class CategoriesHandler extends LookupObserver<WorkIndustriesResponse> {
    public CategoriesHandler(SignUpFragment fragment) {
        super(fragment);
    }

    @Override
    protected void show(WorkIndustriesResponse response) {
        // A null list leaves the spinner with an empty adapter.
        fill(R.id.industrySpinner, response.getList());
    }
}
