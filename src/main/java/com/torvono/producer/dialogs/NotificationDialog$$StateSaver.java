/*
 * Copies the four NotificationDialog texts into a Bundle and back, through a shared
 * InjectionHelper. The keys are the fixed strings MessageText, NegativeText, PositiveText and
 * TitleText.
 */
package com.torvono.producer.dialogs;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class NotificationDialog$$StateSaver<T extends NotificationDialog> extends Injector.Object<T> {
    private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
    private static final InjectionHelper HELPER = new InjectionHelper("com.torvono.producer.dialogs.NotificationDialog$$StateSaver", BUNDLERS);

    /**
     * Keys must match those used in save. Each text is set through its public setter.
     */
    @Override
    public void restore(T target, Bundle state) {
        target.setMessageText(HELPER.getString(state, "MessageText"));
        target.setNegativeText(HELPER.getString(state, "NegativeText"));
        target.setPositiveText(HELPER.getString(state, "PositiveText"));
        target.setTitleText(HELPER.getString(state, "TitleText"));
    }

    /**
     * Reads each text through its getter, so the current field values are what gets saved.
     */
    @Override
    public void save(T target, Bundle state) {
        HELPER.putString(state, "MessageText", target.getMessageText());
        HELPER.putString(state, "NegativeText", target.getNegativeText());
        HELPER.putString(state, "PositiveText", target.getPositiveText());
        HELPER.putString(state, "TitleText", target.getTitleText());
    }
}
