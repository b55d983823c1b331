/*
 * Handles the reverse-geocode answer for AddCollectionPointFragment. A reply counts as a success
 * only when the body's status is "OK" and its results list is non-empty; the first result's
 * formatted address is then shown in the fragment's searchAddress view. When showLoading is set,
 * the callback also completes the add or edit step, reports failures through the host's default
 * error and dismisses the progress shown by geocodeCurrentPosition.
 */
package com.torvono.producer.collection;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.GeocodeResponse;
import com.torvono.producer.views.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import ui.ColorCompat;

public final class GeocodeCallback implements Callback<GeocodeResponse> {
    /**
     * True for requests started with a progress indicator; only those dismiss progress, show
     * errors or move on to the next step.
     */
    public final boolean showLoading;
    public final AddCollectionPointFragment fragment;

    @Override
    public void onFailure(Call<GeocodeResponse> call, Throwable t) {
        // Idle-camera lookups fail silently, so the previous address stays on screen.
        if (this.showLoading) {
            this.fragment.dismissProgress();
            Object host = this.fragment.getActivity();
            BaseActivity activity = host instanceof BaseActivity ? (BaseActivity) host : null;
            if (activity != null) {
                activity.showDefaultError(null);
            }
        }
    }

    @Override
    public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
        boolean failed = true;
        // A missing body counts as failure, as does any status other than "OK" or an empty results
        // list.
        if ("OK".equals(response.body() == null ? null : response.body().getStatus())) {
            List<GeocodeResponse.Result> results = response.body() == null ? null : response.body().getResults();
            if (results != null && !results.isEmpty()) {
                failed = false;
            }
        }
        if (!failed) {
            if (this.showLoading) {
                Object host = this.fragment.getActivity();
                AddPointActivity activity = host instanceof AddPointActivity ? (AddPointActivity) host : null;
                if (activity != null) {
                    AddCollectionPointFragment fragment = this.fragment;
                    // No stored point means a new one is being added: the address goes into the
                    // request and the info fragment comes next. With a stored point, its address
                    // and coordinates are updated from the current position and it is returned to
                    // the caller as IntentPoint with RESULT_OK before the activity finishes.
                    if (activity.getCollectionPoint() == null) {
                        AddCollectionPointRequest addCollectionPointRequest = activity.request;
                        GeocodeResponse geocodeResponse = response.body();
                        List<GeocodeResponse.Result> results = geocodeResponse == null ? null : geocodeResponse.getResults();
                        addCollectionPointRequest.setAddress(utils.TextHelper.orEmpty(results.get(0).getFormattedAddress()));
                        activity.showFragment(new CollectionPointInfoFragment());
                    } else {
                        CollectionPoint collectionPoint = activity.getCollectionPoint();
                        GeocodeResponse geocodeResponse = response.body();
                        List<GeocodeResponse.Result> results = geocodeResponse == null ? null : geocodeResponse.getResults();
                        collectionPoint.setAddress(utils.TextHelper.orEmpty(results.get(0).getFormattedAddress()));
                        LatLng currentPosition = fragment.getCurrentPosition();
                        collectionPoint.setLatitude(currentPosition.latitude);
                        collectionPoint.setLongitude(currentPosition.longitude);
                        Intent intent = new Intent();
                        intent.putExtra("IntentPoint", activity.getCollectionPoint());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }

            ((TextView) this.fragment.getCachedView(R.id.searchAddress)).setTextColor(ColorCompat.getColor(R.color.red));
            // Runs for every successful reply, with or without loading, so the address text
            // follows each camera stop.
            TextView textView = (TextView) this.fragment.getCachedView(R.id.searchAddress);
            GeocodeResponse geocodeResponse = response.body();
            List<GeocodeResponse.Result> results = null;
            if (geocodeResponse != null) {
                results = geocodeResponse.getResults();
            }
            textView.setText(utils.TextHelper.orEmpty(results.get(0).getFormattedAddress()));
        } else if (this.showLoading) {
            Object host = this.fragment.getActivity();
            BaseActivity baseActivity = host instanceof BaseActivity ? (BaseActivity) host : null;
            if (baseActivity != null) {
                baseActivity.showDefaultError(null);
            }
        }
        // Progress is dismissed after both branches, on success and failure alike, whenever
        // showLoading is set.
        if (this.showLoading) {
            this.fragment.dismissProgress();
        }
    }

    public GeocodeCallback(boolean showLoading, AddCollectionPointFragment fragment) {
        this.showLoading = showLoading;
        this.fragment = fragment;
    }
}
