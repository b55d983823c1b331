/*
 * Takes a mobile number for SMS verification. A fixed prefix is shown beside the input, and each
 * edit reaches onChanged, which enables buttonGetCode only at one exact length. A
 * RequestClickListener handles the tap. Views come from a per-fragment cache that is emptied with
 * the view.
 */
package com.torvono.producer.account;

import android.view.View;

import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import screens.RequestClickListener;

public final class PhoneVerificationFragment extends BaseFragment implements EditText.TextChangeListener {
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

    public PhoneVerificationFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * The prefix is display text set on each lazy load; it is a separate view and not part of the
     * entered number.
     */
    @Override
    public void onLazyLoad() {
        ((TextView) findCachedViewById(com.recapp.producer.R.id.prefix)).setText("+971");
        ((EditText) findCachedViewById(com.recapp.producer.R.id.enterMobile)).setListener(this);
        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonGetCode))
                .setOnClickListener(new RequestClickListener(this, 1));
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.fragment_phone_verification;
    }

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

    @Override
    public void onChanged(String text, View view) {
        // The enabled check counts only enterMobile's own text.
        String phone = String.valueOf(((EditText) findCachedViewById(com.recapp.producer.R.id.enterMobile)).getText());

        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonGetCode)).setEnabled(phone.length() == 9);
    }
}
