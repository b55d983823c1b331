package com.torvono.producer.collection;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.GeocodeResponse;
import com.torvono.producer.views.TextView;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import ui.ColorCompat;

/**
 * Handles the reverse-geocode reply; with showLoading false it only updates the address text and
 * never shows errors or navigates.
 */
public final class GeocodeCallback implements Callback<GeocodeResponse> {
    public final boolean showLoading;
    public final AddCollectionPointFragment fragment;

    @Override
    public void onFailure(Call<GeocodeResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        if (this.showLoading) {
            this.fragment.dismissProgress();
            Object obj = this.fragment.getActivity();
            BaseActivity activity = obj instanceof BaseActivity ? (BaseActivity) obj : null;
            if (activity != null) {
                BaseActivity.showDefaultError(activity, null, 1, null);
            }
        }
    }

    @Override
    public void onResponse(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Success needs status "OK" and at least one result, which keeps every results.get(0)
        // below within range.
        boolean failed = true;
        if (Intrinsics.areEqual((response.body() == null ? null : response.body().getStatus()), "OK")) {
            List<GeocodeResponse.Result> results = response.body() == null ? null : response.body().getResults();
            if (results != null && !results.isEmpty()) {
                failed = false;
            }
        }
        if (!failed) {
            if (this.showLoading) {
                Object obj = this.fragment.getActivity();
                AddPointActivity activity = obj instanceof AddPointActivity ? (AddPointActivity) obj : null;
                if (activity != null) {
                    AddCollectionPointFragment fragment = this.fragment;
                    // A new point takes the first address into the request and moves on to the
                    // info screen.
                    if (activity.getCollectionPoint() == null) {
                        AddCollectionPointRequest addCollectionPointRequest = activity.request;
                        GeocodeResponse geocodeResponse = response.body();
                        List<GeocodeResponse.Result> results = geocodeResponse == null ? null : geocodeResponse.getResults();
                        Intrinsics.checkNotNull(results);
                        addCollectionPointRequest.setAddress(utils.TextHelper.orEmpty(results.get(0).getFormattedAddress()));
                        BaseActivity.showFragment(activity, new CollectionPointInfoFragment(), false, false, 6, null);
                    } else {
                        // An existing point gets the address and the current coordinates, then
                        // goes back as RESULT_OK (-1) under "IntentPoint" and the activity
                        // finishes.
                        CollectionPoint collectionPoint = activity.getCollectionPoint();
                        Intrinsics.checkNotNull(collectionPoint);
                        GeocodeResponse geocodeResponse2 = response.body();
                        List<GeocodeResponse.Result> results2 = geocodeResponse2 == null ? null : geocodeResponse2.getResults();
                        Intrinsics.checkNotNull(results2);
                        collectionPoint.setAddress(utils.TextHelper.orEmpty(results2.get(0).getFormattedAddress()));
                        CollectionPoint collectionPoint2 = activity.getCollectionPoint();
                        Intrinsics.checkNotNull(collectionPoint2);
                        LatLng currentPosition = fragment.getCurrentPosition();
                        Intrinsics.checkNotNull(currentPosition);
                        collectionPoint2.setLatitude(currentPosition.latitude);
                        CollectionPoint collectionPoint3 = activity.getCollectionPoint();
                        Intrinsics.checkNotNull(collectionPoint3);
                        LatLng currentPosition2 = fragment.getCurrentPosition();
                        Intrinsics.checkNotNull(currentPosition2);
                        collectionPoint3.setLongitude(currentPosition2.longitude);
                        Intent intent = new Intent();
                        intent.putExtra("IntentPoint", activity.getCollectionPoint());
                        activity.setResult(-1, intent);
                        activity.finish();
                    }
                }
            }

            ((TextView) this.fragment.getCachedView(R.id.searchAddress)).setTextColor(ColorCompat.getColor(R.color.red));
            // On every success the search field shows the first result's formatted address.
            TextView textView = (TextView) this.fragment.getCachedView(R.id.searchAddress);
            GeocodeResponse geocodeResponse3 = response.body();
            List<GeocodeResponse.Result> list = null;
            if (geocodeResponse3 != null) {
                list = geocodeResponse3.getResults();
            }
            Intrinsics.checkNotNull(list);
            textView.setText(utils.TextHelper.orEmpty(list.get(0).getFormattedAddress()));
        } else if (this.showLoading) {
            Object obj2 = this.fragment.getActivity();
            BaseActivity baseActivity = obj2 instanceof BaseActivity ? (BaseActivity) obj2 : null;
            if (baseActivity != null) {
                BaseActivity.showDefaultError(baseActivity, null, 1, null);
            }
        }
        // Progress is dismissed only when it was shown, on success and on error alike.
        if (this.showLoading) {
            this.fragment.dismissProgress();
        }
    }

    public GeocodeCallback(boolean showLoading, AddCollectionPointFragment addCollectionPointFragment) {
        this.showLoading = showLoading;
        this.fragment = addCollectionPointFragment;
    }
}
