/*
 * Shows the pet bottles HTML from the cached info in a WebView, and loads that info first when
 * SessionStore has none. The request it starts is kept in infoCall so onDestroyView can cancel it,
 * and the load callback checks that the view still exists before drawing. The close button
 * listener is set on every load, whichever path was taken.
 */
package com.torvono.producer.home;

import android.view.View;
import android.webkit.WebView;

import call.ApiCall;

import callback.OnLoadedListener;

import clicks.CloseClickListener;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.VeolaiInfoResponse;
import com.torvono.producer.views.ImageView;

import utils.TextHelper;

import helper.VeoliaInfoCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import api.ApiClient;

import session.SessionStore;

public final class InfoFragment extends BaseFragment {
    public static final int ZERO;
    /**
     * Set only when a request is started; stays null when the cached info was used.
     */
    public ApiCall<VeolaiInfoResponse> infoCall;
    public Map<Integer, View> viewCache;

    static {
        ZERO = 0;
    }

    public InfoFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public void onLazyLoad() {
        VeolaiInfoResponse.Info info = SessionStore.info;
        if (info == null) {
            // The info is not cached yet, so load it first and show it once it arrives
            final OnLoadedListener loadCallback = new OnLoadedListener() {
                @Override
                public void onLoaded() {
                    // The load can finish after the view is destroyed, and in that case nothing is
                    // drawn.
                    if (InfoFragment.this.isViewAvailable()) {
                        WebView webView = (WebView) InfoFragment.this.findCachedView(R.id.webView);
                        VeolaiInfoResponse.Info info = SessionStore.info;
                        // Reads the store again rather than the response; if it is still null,
                        // orEmpty gives an empty page.
                        webView.loadData(TextHelper.orEmpty(info != null ? info.getPetBottlesInfo() : null), "text/html", "UTF-8");
                    }
                }
            };
            ApiCall<VeolaiInfoResponse> call = ApiClient.getService().getTorvonoInfo();
            call.enqueue(new VeoliaInfoCallback(null, loadCallback));
            this.infoCall = call;
        } else {
            WebView webView = (WebView) this.findCachedView(R.id.webView);
            VeolaiInfoResponse.Info storedInfo = SessionStore.info;
            // loadData with text/html and UTF-8 renders the stored string as a page.
            webView.loadData(TextHelper.orEmpty(storedInfo != null ? storedInfo.getPetBottlesInfo() : null), "text/html", "UTF-8");
        }
        ((ImageView) this.findCachedView(R.id.buttonClose)).setOnClickListener(new CloseClickListener(this, 12));
    }

    @Override
    public void onDestroyView() {
        ApiCall<VeolaiInfoResponse> call = this.infoCall;
        if (call != null) {
            // Stops the request started in onLazyLoad, if there was one, before the view is torn
            // down.
            call.cancel();
        }
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info;
    }

    /**
     * Same lookup as the other screens: a cache miss searches the root view, and null results are
     * not stored, so they are retried.
     */
    public View findCachedView(final int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root;
            if ((root = this.getView()) == null) {
                view = null;
            } else {
                View found;
                if ((found = root.findViewById(id)) != null) {
                    cache.put(id, found);
                    return found;
                }
                view = null;
            }
        }
        return view;
    }
}
