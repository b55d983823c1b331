// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK, not served in
// a usable version): autocomplete and fetch over the local places file (see Places).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
