package handlers;

import com.recapp.producer.R;
import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.retrofit.model.response.NationalitiesResponse;

/**
 * SignUpFragment's lookup of the countries (nationalities list) for the country spinner.
 */
public final class CountriesHandler extends LookupObserver<NationalitiesResponse> {
    public CountriesHandler(SignUpFragment fragment) {
        super(fragment);
    }

    @Override
    protected void show(NationalitiesResponse response) {
        fill(R.id.countrySpinner, response.getNationalities());
    }
}
