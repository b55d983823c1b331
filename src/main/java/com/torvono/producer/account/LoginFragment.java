/*
 * Shows the email and password login form. Both fields report edits to onChanged, which flags an
 * error on the field being edited and enables buttonLogin only when StringUtils accepts both
 * values. onLazyLoad builds the sign-up hint and attaches separate listeners for the hint,
 * forgot-password and login buttons. Views come from a per-fragment cache that is emptied when the
 * view is destroyed.
 */
package com.torvono.producer.account;

import android.graphics.Color;
import android.view.View;

import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.TextView;

import text.SpanBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import screens.ForgotPasswordClickListener;
import screens.HintClickListener;
import screens.LoginClickListener;

import utils.StringUtils;

public final class LoginFragment extends BaseFragment implements EditText.TextChangeListener {
    public static final int FLAGS;
    public Map<Integer, View> viewCache;

    static {
        FLAGS = 0;
    }

    /**
     * Runs once the view exists; every lookup below returns null before that.
     */
    @Override
    public void onLazyLoad() {
        ((EditTextLayout) findCachedViewById(com.recapp.producer.R.id.enterUsername)).setListener(this);
        ((EditTextLayout) findCachedViewById(com.recapp.producer.R.id.enterPassword)).setListener(this);
        // The hint is two localized strings joined by one space and drawn through
        // SpanBuilder. The whole hint is clickable.
        TextView signUpHint = (TextView) findCachedViewById(com.recapp.producer.R.id.signUpHint);
        // The builder targets signUpHint and writes the finished text into it on create(), so the
        // color must be set before that call.
        SpanBuilder spanBuilder = new SpanBuilder(signUpHint);
        spanBuilder.append(StringUtils.toLocal(com.recapp.producer.R.string.account_no_own));
        spanBuilder.append(" ");
        spanBuilder.append(StringUtils.toLocal(com.recapp.producer.R.string.account_sign_up));
        // opaque black
        spanBuilder.color = Color.BLACK;
        spanBuilder.create();
        ((TextView) findCachedViewById(com.recapp.producer.R.id.signUpHint))
                .setOnClickListener(new HintClickListener(this, 0));
        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonForgotPassword))
                .setOnClickListener(new ForgotPasswordClickListener(this, 1));
        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonLogin))
                .setOnClickListener(new LoginClickListener(this, 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    public LoginFragment() {
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.fragment_login;
    }

    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            // No view yet means null, and nothing is cached.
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
        EditTextLayout enterUsername = (EditTextLayout) findCachedViewById(com.recapp.producer.R.id.enterUsername);
        EditTextLayout enterPassword = (EditTextLayout) findCachedViewById(com.recapp.producer.R.id.enterPassword);
        // The changed view is matched against each layout's inner input, so only the edited field
        // gets its error flag refreshed and the other keeps its last state.
        if (Objects.equals(view, enterUsername.getInput())) {
            enterUsername.setError(!StringUtils.isEmail(enterUsername.getText()));
        } else if (Objects.equals(view, enterPassword.getInput())) {
            enterPassword.setError(!StringUtils.isPassword(enterPassword.getText()));
        }
        ((TextView) findCachedViewById(com.recapp.producer.R.id.buttonLogin)).setEnabled(
                StringUtils.isEmail(enterUsername.getText()) && StringUtils.isPassword(enterPassword.getText()));
    }
}
