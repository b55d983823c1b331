/*
 * Runs the add-or-edit flow for a collection point as a series of fragments hosted by one
 * activity. The point to edit is read from the intent extra "IntentPoint" the first time it is
 * needed. If that point is present, the header shows the edit title. Each step works on the one
 * shared `request` object, and `openHomeZoneDetail` sends whatever that object holds at that
 * moment.
 */
package com.torvono.producer.collection;

import session.SessionStore;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.views.TextView;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

import api.ApiClient;
import callbacks.AddPointCallback;

public final class AddPointActivity extends BaseActivity {
    /**
     * One request object lives as long as the activity, so values set in earlier steps are still
     * there when the last step sends it.
     */
    public final AddCollectionPointRequest request = new AddCollectionPointRequest(
            );

    /**
     * The intent extra is read once, on the first getValue; later calls return that cached point,
     * which is null when the extra is absent.
     */
    public final kotlin.Lazy collectionPointLazy = kotlin.LazyKt.lazy(new CollectionPointExtraLoader());
    public final CollectionPoint getCollectionPoint() {
        return (CollectionPoint) collectionPointLazy.getValue();
    }

    @Override
    public String getHeaderTitle() {
        return utils.TextHelper.getString(com.recapp.producer.R.string.collection_add);
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.activity_add_collection_point;
    }

    @Override
    public void init() {
        // Clears the fragment stack first, so the first step becomes the only fragment and the
        // back handling below sees a count of 1.
        utils.FragmentUtils.popAll(getSupportFragmentManager(), true);
        showFragment(new AddCollectionPointFragment());
        // A point passed in the intent means an existing point is being edited.
        if (getCollectionPoint() != null) {
            TextView header = (TextView) findViewById(com.recapp.producer.R.id.header);
            if (header != null) header.setTextRes(com.recapp.producer.R.string.edit_collection_point);
        }
    }

    /**
     * Next step of the flow after the point's name: its building and flat.
     */
    public final void openHomeZoneInfoDetail() {
        showFragment(new CollectionPointInfoDetailFragment());
    }

    /**
     * Last step of the flow: sends the filled request; on success the point is saved, the user's
     * list reloads and the screen closes (AddPointCallback).
     */
    public final void openHomeZoneDetail() {
        ApiClient.getService().addCollectionPoint(request).enqueue(new AddPointCallback(this));
    }

    @Override
    public void onBackPressed() {
        // With an empty stack, back does nothing. With one fragment left, the screen closes: every
        // activity is finished if the session holds no points, otherwise just this one. With more
        // fragments, the default back handling runs.
        if (!utils.FragmentUtils.isStackEmpty(getSupportFragmentManager())) {
            if (((ArrayList) utils.FragmentUtils.getFragments(getSupportFragmentManager())).size() == 1) {
                if (SessionStore.collectionPoints.isEmpty()) com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                else finish();
            } else super.onBackPressed();
        }
    }

    /**
     * 从 Intent 中读取集点点
     */
    private final class CollectionPointExtraLoader extends Lambda implements kotlin.jvm.functions.Function0 {
        CollectionPointExtraLoader() {
            // Arity 0 matches the no-argument invoke used by the lazy holder.
            super(0);
        }

        @Override
        public Object invoke() {
            return (CollectionPoint) getIntent().getParcelableExtra("IntentPoint");
        }
    }
}
