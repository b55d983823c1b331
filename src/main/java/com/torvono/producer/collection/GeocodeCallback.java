package com.torvono.producer.collection;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.GeocodeResponse;
import com.torvono.producer.views.TextView;

import i2.c_2;

import if_.b_2;
import if_.d_2;
import if_.z_2;

import java.util.List;

import ui.ColorCompat;

/**
 * Handles the reverse-geocode reply; with showLoading false it only updates the address text and
 * never shows errors or navigates.
 */
public final class GeocodeCallback implements d_2<GeocodeResponse> {
    public final boolean showLoading;
    public final AddCollectionPointFragment fragment;

    @Override
    public void a(b_2<GeocodeResponse> call, Throwable t) {
        c_2.g(call, "call");
        c_2.g(t, "t");
        if (this.showLoading) {
            this.fragment.dismissProgress();
            Object obj = this.fragment.getActivity();
            BaseActivity activity = obj instanceof BaseActivity ? (BaseActivity) obj : null;
            if (activity != null) {
                BaseActivity.showDefaultError$default(activity, null, 1, null);
            }
        }
    }

    @Override
    public void b(b_2<GeocodeResponse> call, z_2<GeocodeResponse> response) {
        c_2.g(call, "call");
        c_2.g(response, "response");
        // Success needs status "OK" and at least one result, which keeps every results.get(0)
        // below within range.
        boolean failed = true;
        if (c_2.b((response.b == null ? null : response.b.getStatus()), "OK")) {
            List<GeocodeResponse.Result> results = response.b == null ? null : response.b.getResults();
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
                        GeocodeResponse geocodeResponse = response.b;
                        List<GeocodeResponse.Result> results = geocodeResponse == null ? null : geocodeResponse.getResults();
                        c_2.d(results);
                        addCollectionPointRequest.setAddress(u2.b_2.t(results.get(0).getFormattedAddress()));
                        BaseActivity.showFragment$default(activity, new CollectionPointInfoFragment(), false, false, 6, null);
                    } else {
                        // An existing point gets the address and the current coordinates, then
                        // goes back as RESULT_OK (-1) under "IntentPoint" and the activity
                        // finishes.
                        CollectionPoint collectionPoint = activity.getCollectionPoint();
                        c_2.d(collectionPoint);
                        GeocodeResponse geocodeResponse2 = response.b;
                        List<GeocodeResponse.Result> results2 = geocodeResponse2 == null ? null : geocodeResponse2.getResults();
                        c_2.d(results2);
                        collectionPoint.setAddress(u2.b_2.t(results2.get(0).getFormattedAddress()));
                        CollectionPoint collectionPoint2 = activity.getCollectionPoint();
                        c_2.d(collectionPoint2);
                        LatLng currentPosition = fragment.getCurrentPosition();
                        c_2.d(currentPosition);
                        collectionPoint2.setLatitude(currentPosition.r);
                        CollectionPoint collectionPoint3 = activity.getCollectionPoint();
                        c_2.d(collectionPoint3);
                        LatLng currentPosition2 = fragment.getCurrentPosition();
                        c_2.d(currentPosition2);
                        collectionPoint3.setLongitude(currentPosition2.s);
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
            GeocodeResponse geocodeResponse3 = response.b;
            List<GeocodeResponse.Result> list = null;
            if (geocodeResponse3 != null) {
                list = geocodeResponse3.getResults();
            }
            c_2.d(list);
            textView.setText(u2.b_2.t(list.get(0).getFormattedAddress()));
        } else if (this.showLoading) {
            Object obj2 = this.fragment.getActivity();
            BaseActivity baseActivity = obj2 instanceof BaseActivity ? (BaseActivity) obj2 : null;
            if (baseActivity != null) {
                BaseActivity.showDefaultError$default(baseActivity, null, 1, null);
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
