/*
 * Gives each fragment its layout, header and back button, then runs onLazyLoad in one of three
 * ways chosen by the subclass hooks. The flags viewCreated, resumed and dataLoaded are written by
 * the lifecycle methods and read together by tryLoadData. With this gate, the resume-driven load
 * runs only once the view exists and the fragment is resumed, and only once per instance. The
 * posted load and the immediate load run again each time a view is created.
 */
package com.torvono.producer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.recapp.producer.R;
import com.torvono.producer.views.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import listeners.FragmentBackClickListener;

import tasks.InitRunnable;

public abstract class AbstractFragment extends Fragment {
    public static final int DEFAULT_ARG = 0;
    /**
     * Set only by tryLoadData and never cleared here, so the resume-driven load happens at most
     * once per fragment instance, even when the view is recreated.
     */
    public boolean dataLoaded;
    public boolean resumed;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public boolean viewCreated;

    public abstract String getHeaderTitle();

    public abstract int getLayoutId();

    public abstract void onLazyLoad();

    public abstract boolean shouldLoadOnResume();

    public abstract boolean shouldPostLoad();

    public abstract boolean shouldShowBackButton();

    public final void tryLoadData() {
        // Example: onViewCreated calls this while resumed is still false, so nothing runs.
        // onResume then sets resumed and calls again, all four checks pass and onLazyLoad runs.
        // Later resumes find dataLoaded true and do nothing.
        if (shouldLoadOnResume() && this.viewCreated && this.resumed && !this.dataLoaded) {
            this.dataLoaded = true;
            onLazyLoad();
        }
    }

    public abstract String getTitle();

    public final String getFragmentTag() {
        // Simple class name followed by getTitle. showFragment uses it as the tag, so two
        // instances of one class with equal titles share a tag.
        return getClass().getSimpleName() + getTitle();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared so tryLoadData waits for the next onViewCreated before loading.
        this.viewCreated = false;
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy, and clearing keeps them from being
        // returned for a new view.
        clearViewCache();
    }

    @Override
    public void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume so that the tryLoadData call just below passes its resumed
        // check.
        this.resumed = true;
        tryLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView buttonBack = (ImageView) view.findViewById(R.id.buttonBack);
        TextView header = (com.torvono.producer.views.TextView) view.findViewById(R.id.header);
        if (header != null) {
            header.setText(getHeaderTitle());
        }
        if (shouldShowBackButton()) {
            if (buttonBack != null) {
                buttonBack.setVisibility(View.VISIBLE);
            }
        } else if (buttonBack != null) {
            buttonBack.setVisibility(View.GONE);
        }
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new FragmentBackClickListener(this, 3));
        }
        // Set before the load branch so the tryLoadData path can pass its viewCreated check.
        this.viewCreated = true;
        // Only one path runs: the once-only load gated on resume, the load posted to the view's
        // queue, or an immediate onLazyLoad on every view creation.
        if (shouldLoadOnResume()) {
            tryLoadData();
        } else if (shouldPostLoad()) {
            view.post(new InitRunnable(this, 2));
        } else {
            onLazyLoad();
        }
    }
}
