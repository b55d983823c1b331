/*
 * Saves and restores RequestActivity's four parcelable properties in a Bundle. Each value is
 * written under a fixed key in save and read back under that same key in restore.
 */
package com.torvono.producer.collection;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class RequestActivity$$StateSaver<T extends RequestActivity> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.torvono.producer.collection.RequestActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putParcelable(state, "CollectionPoint", target.getCollectionPoint());
          HELPER.putParcelable(state, "Request", target.getRequest());
        HELPER.putParcelable(state, "ValidateData", target.getValidateData());
        HELPER.putParcelable(state, "ValidateWeek", target.getValidateWeek());
    }

    @Override
    public void restore(T target, Bundle state) {
        // Restore goes through the setters, so a non-null point also starts both validations and
        // posts events. Because the point is restored before the request, its setter writes the id
        // into the old request object, which the restored request then replaces.
        target.setCollectionPoint(HELPER.getParcelable(state, "CollectionPoint"));
        target.setRequest(HELPER.getParcelable(state, "Request"));
        target.setValidateData(HELPER.getParcelable(state, "ValidateData"));
        target.setValidateWeek(HELPER.getParcelable(state, "ValidateWeek"));
    }
}
