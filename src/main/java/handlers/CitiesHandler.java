/*
 * Fills the city spinner through LookupObserver, which skips show once the fragment's view is
 * gone.
 */
package handlers;

import com.recapp.producer.R;
import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.retrofit.model.response.CitiesResponse;

/**
 * SignUpFragment's lookup of the cities for the city spinner.
 */
public final class CitiesHandler extends LookupObserver<CitiesResponse> {
    public CitiesHandler(SignUpFragment fragment) {
        super(fragment);
    }

    @Override
    protected void show(CitiesResponse response) {
        // The list is copied into the adapter; null gives no cities.
        fill(R.id.citySpinner, response.getList());
    }
}
