/*
 * Shows either the about-us or the terms text from SessionStore.info as styled text, chosen by the
 * MenuType given to the constructor. The same type supplies the header title from its string
 * resource and the plain title from its constant name.
 */
package com.torvono.producer.home;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import session.SessionStore;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.response.VeolaiInfoResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import utils.TextHelper;

import menu.MenuType;

public final class TorvonoInfoFragment extends BaseFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Fixed at construction and read by onLazyLoad, getHeaderTitle and getTitle.
     */
    public final MenuType infoType;

    public TorvonoInfoFragment(MenuType type) {
        infoType = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_torvono_info;
    }

    @Override
    public void onLazyLoad() {
        VeolaiInfoResponse.Info info = SessionStore.info;
        // Nothing is shown while SessionStore.info is null.
        if (info != null) {
            String html;
            // ABOUT_US picks the about-us text; every other MenuType falls through to the terms.
            switch (infoType) {
                case ABOUT_US:
                    html = info.getAboutUs();
                    break;
                default:
                    html = info.getTermAndConditions();
                    break;
            }
            html = TextHelper.orEmpty(html);
            Map<Integer, View> cache = viewCache;
            // The same cached lookup as findCachedViewById in the other fragments, done inline: a
            // hit is reused, otherwise the root view is searched and a found view is cached.
            View view = cache.get(R.id.webContent);
            if (view == null) {
                View root = getView();
                if (root != null) {
                    view = root.findViewById(R.id.webContent);
                    if (view != null) {
                        cache.put(R.id.webContent, view);
                    }
                }
            }
            TextView web = (TextView) view;
            // The two-argument fromHtml exists from API 24; older devices use the single-argument
            // form. Kotlin's trim removes leading and trailing whitespace from the converted text
            // and still returns a CharSequence.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                web.setText(StringsKt.trim(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)));
            } else {
                web.setText(StringsKt.trim(Html.fromHtml(html)));
            }
        }
    }

    @Override
    public String getHeaderTitle() {
        return TextHelper.getString(infoType.titleRes);
    }

    @Override
    public String getTitle() {
        // Returns the constant's name, so ABOUT_US gives "ABOUT_US".
        return infoType.name();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
}
