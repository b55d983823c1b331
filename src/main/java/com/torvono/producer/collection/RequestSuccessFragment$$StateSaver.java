/*
 * Saves and restores RequestSuccessFragment's booking time and time as two strings in a Bundle.
 */
package com.torvono.producer.collection;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class RequestSuccessFragment$$StateSaver<T extends RequestSuccessFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper
            (
                    "com.torvono.producer.collection.RequestSuccessFragment$$StateSaver",
                    BUNDLERS
            );

    @Override
    public void save(T target, Bundle state) {

        // The keys must match the ones read in restore.
        HELPER.putString(state, "BookingTime", target.getBookingTime());
        // The time is read and written through the public field directly, not through accessors as
        // the booking time is.
        HELPER.putString(state, "Time", target.time);
    }

    @Override
    public void restore(T target, Bundle state) {
        // A key missing from the Bundle restores as whatever getString returns for it, replacing
        // the value set by the constructor.
        target.setBookingTime(HELPER.getString(state, "BookingTime"));
        target.time = HELPER.getString(state, "Time");
    }
}
