/*
 * Opens a help page in a WebView. init, called from onCreate after the layout is set, wires the
 * back icon and loads the address from NativeCall.INSTANCE.baseUrl() with the path how_to_super
 * appended.
 */
package com.torvono.producer.base;

import android.view.View;
import android.webkit.WebView;

import com.recapp.producer.R;
import com.torvono.producer.utils.NativeCall;
import com.torvono.producer.views.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import listeners.WebBackClickListener;

public final class WebActivity extends BaseActivity {
    public static final int DEFAULT_WEB_FLAG = 0;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        // Holds the views with ids back and webView that init looks up.
        return R.layout.activity_web;
    }

    @Override
    public void init() {
        ((ImageView) findCachedView(R.id.back)).setOnClickListener(new WebBackClickListener(this, 3));
        ((WebView) findCachedView(R.id.webView)).loadUrl(NativeCall.INSTANCE.baseUrl() + "how_to_super");
    }

    /**
     * Shadows BaseActivity's lookup with this class's own map. Only found views are cached.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View result = cache.get(id);
        if (result == null) {
            View view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
                result = view;
            } else {
                result = null;
            }
        }
        return result;
    }
}
