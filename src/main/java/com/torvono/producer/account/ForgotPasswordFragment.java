/*
 * Collects an email for a password reset. The enterEmail field reports each edit to onChanged,
 * which enables buttonRequest only while StringUtils.isEmail accepts the text, and a
 * RequestClickListener handles the tap. Views come from a per-fragment cache that onDestroyView
 * and clearViewCache empty, so a rebuilt view is looked up fresh.
 */
package com.torvono.producer.account;

import android.view.View;

import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import screens.RequestClickListener;

import utils.StringUtils;

public final class ForgotPasswordFragment extends BaseFragment implements EditText.TextChangeListener {
    public static final int FLAGS;
    public Map<Integer, View> viewCache;

    static {
        FLAGS = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    public ForgotPasswordFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public String getHeaderTitle() {
        return StringUtils.toLocal(com.recapp.producer.R.string.forgot_password_header);
    }

    /**
     * Wiring waits for lazy load because the lookups need the fragment's view; before it exists
     * they return null and these calls throw.
     */
    @Override
    public void onLazyLoad() {
        ((EditTextLayout) findCachedViewById(com.recapp.producer.R.id.enterEmail)).setListener(this);
        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonRequest))
                .setOnClickListener(new RequestClickListener(this, 0));
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.fragment_forgot_password;
    }

    /**
     * Returns null when the fragment has no view or the id is absent, and only found views are
     * cached.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    /**
     * Reads the field's current text rather than the text argument, so the button always reflects
     * what the field holds now.
     */
    @Override
    public void onChanged(String text, View view) {
        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonRequest)).setEnabled(
                StringUtils.isEmail(((EditTextLayout) findCachedViewById(com.recapp.producer.R.id.enterEmail)).getText()));
    }
}
