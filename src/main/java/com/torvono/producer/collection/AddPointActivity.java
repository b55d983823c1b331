package com.torvono.producer.collection;

import common.SessionStore;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.views.TextView;

import fe.g;

import java.util.ArrayList;

/**
 * When a collection point arrives in the Intent, the screen edits that point instead of adding a
 * new one.
 */
public final class AddPointActivity extends BaseActivity {
    public final AddCollectionPointRequest request = new AddCollectionPointRequest(
            null, null, null, null, 0.0, 0.0, 0, 0, 255, null);

    public final ud.e_2 collectionPointLazy = g8.a_2.k(new CollectionPointExtraLoader());
    public final CollectionPoint getCollectionPoint() {
        return (CollectionPoint) collectionPointLazy.getValue();
    }

    @Override
    public String getHeaderTitle() {
        return strings.TextHelper.getString(com.recapp.producer.R.string.collection_add);
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.activity_add_collection_point;
    }

    @Override
    public void init() {
        // Empties the back stack first so the form fragment is the only entry, which the size
        // check in onBackPressed depends on.
        utils.FragmentUtils.clearBackStack(getSupportFragmentManager(), true);
        BaseActivity.showFragment$default(this, new AddCollectionPointFragment(), false, false, 6, null);
        // A point passed in the Intent means editing, so the header switches to the edit title.
        if (getCollectionPoint() != null) {
            TextView header = (TextView) findViewById(com.recapp.producer.R.id.header);
            if (header != null) header.setTextRes(com.recapp.producer.R.string.edit_collection_point);
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty fragment stack the back press is consumed and nothing happens.
        if (!utils.FragmentUtils.isStackEmpty(getSupportFragmentManager())) {
            // On the last fragment, the activity finishes only when at least one collection point
            // is stored.
            if (((ArrayList) utils.FragmentUtils.getFragments(getSupportFragmentManager())).size() == 1) {
                SessionStore store = SessionStore.INSTANCE;
                if (((ArrayList) SessionStore.collectionPoints).isEmpty()) com.blankj.utilcode.util.a_2.b();
                else finish();
            } else super.onBackPressed();
        }
    }

    /**
     * 从 Intent 中读取集点点
     */
    private final class CollectionPointExtraLoader extends g implements ee.a_2 {
        CollectionPointExtraLoader() {
            super(0);
        }

        @Override
        public Object d() {
            // Null when the Intent has no "IntentPoint" extra, which init treats as adding a new
            // point.
            return (CollectionPoint) getIntent().getParcelableExtra("IntentPoint");
        }
    }
}
