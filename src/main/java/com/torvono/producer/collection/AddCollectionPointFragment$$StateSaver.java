/*
 * Copies the fragment's two @State values, the map position and the guide flag, to and from a
 * Bundle under fixed keys, with the shared InjectionHelper doing every Bundle read and write.
 */
package com.torvono.producer.collection;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public class AddCollectionPointFragment$$StateSaver<T extends AddCollectionPointFragment> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.torvono.producer.collection.AddCollectionPointFragment$$StateSaver", BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        InjectionHelper helper = HELPER;
        // Goes through setCurrentPosition rather than the field, so a restored position is also
        // copied into the host activity's request when that host is an AddPointActivity.
        target.setCurrentPosition((LatLng) helper.getParcelable(state, "CurrentPosition"));
        target.setGuideShow(helper.getBoolean(state, "GuideShow"));
    }

    @Override
    public void save(T source, Bundle outState) {
        InjectionHelper helper = HELPER;
        helper.putParcelable(outState, "CurrentPosition", source.getCurrentPosition());
        helper.putBoolean(outState, "GuideShow", source.isGuideShow());
    }
}
