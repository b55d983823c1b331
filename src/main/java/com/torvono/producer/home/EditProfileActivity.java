/*
 * Drives the profile edit screen. init wires the back button, shows progress, enqueues five lookup
 * requests, and fills the title and account type spinners from string arrays, preselecting the
 * entries that match the session user. It then fills birth date, name and mobile from
 * SessionStore.user, trimming the stored number to its local part because the input carries a
 * fixed +971 prefix. onChanged validates name and mobile on each edit and gates the save button,
 * and onDateSet writes picked dates through the shared calendar and formatter. All view access
 * goes through findCachedView.
 */
package com.torvono.producer.home;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.SpinnerAdapter;

import clicks.BackClickListener;
import clicks.EditClickListener;
import clicks.IndexedClickListener;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.ImageView;
import com.torvono.producer.views.TextView;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import utils.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import listeners.WorkIndustriesLookupCallback;
import listeners.ZonesLookupCallback;
import listeners.CitiesLookupCallback;
import listeners.HouseholdSizesLookupCallback;
import listeners.CountriesLookupCallback;

import kotlin.text.StringsKt;

import api.ApiClient;

import session.SessionStore;

import kotlin.collections.ArraysKt;

public final class EditProfileActivity extends BaseActivity implements EditText.TextChangeListener, DatePickerDialog.OnDateSetListener {
    public static final int ZERO;
    public Map<Integer, View> viewCache;
    /**
     * Holds the last picked date; each pick overwrites only its year, month and day.
     */
    public Calendar calendar;
    /**
     * Uses a fixed yyyy-MM-dd pattern and the English locale, so the written date keeps the same
     * digits and layout whatever the device language.
     */
    public final SimpleDateFormat dateFormatter;

    static {
        ZERO = 0;
    }

    public EditProfileActivity() {
        this.viewCache = new LinkedHashMap<>();
        this.calendar = Calendar.getInstance();
        this.dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    @Override
    public void init() {
        ((ImageView) findCachedView(R.id.buttonBack)).setOnClickListener(new BackClickListener(this, 12));
        showProgress();
        // The five lookups are enqueued one after another without waiting, each with its own
        // callback, so their responses may arrive in any order.
        ApiClient.getService().countriesRequest().enqueue(new CountriesLookupCallback(this));
        ApiClient.getService().citiesRequest().enqueue(new CitiesLookupCallback(this));
        ApiClient.getService().householdSizesRequest().enqueue(new HouseholdSizesLookupCallback(this));
        ApiClient.getService().zonesRequest().enqueue(new ZonesLookupCallback(this));
        ApiClient.getService().workIndustriesRequest().enqueue(new WorkIndustriesLookupCallback(this));

        String[] entries = this.getResources().getStringArray(R.array.titles);

        // The same list feeds the adapter and the search loop below, so the position found there
        // is the spinner index.
        List list = ArraysKt.toList(entries);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.support_spinner, list);
        arrayAdapter.setDropDownViewResource(R.layout.support_spinner_dropdown);
        ((SearchableSpinner) findCachedView(R.id.titlesSpinner)).setAdapter((SpinnerAdapter) arrayAdapter);
        Iterator iterator = list.iterator();

        int position = 0;

        int found;
        // Find the position of the user's current title, -1 when not found
        while (true) {
            if (!iterator.hasNext()) {
                position = -1;
                break;
            }

            String item = (String) iterator.next();
            User user = SessionStore.user;
            // Exact, case-sensitive match. With no session user each item is compared with null,
            // so no title is selected.
            found = Objects.equals(item, user != null ? user.getTitle() : null) ? 1 : 0;
            if (found != 0) {
                break;
            }

            ++position;
        }

        // Without a match the spinner keeps its default selection.
        if (position != -1) {
            ((SearchableSpinner) this.findCachedView(R.id.titlesSpinner)).setSelection(position);
        }

        entries = this.getResources().getStringArray(R.array.account_types);
        list = ArraysKt.toList(entries);
        arrayAdapter = new ArrayAdapter(this, R.layout.support_spinner, list);
        arrayAdapter.setDropDownViewResource(R.layout.support_spinner_dropdown);
        ((SearchableSpinner) this.findCachedView(R.id.accountTypeSpinner)).setAdapter((SpinnerAdapter) arrayAdapter);
        position = 0;
        iterator = list.iterator();

        // Find the position of the user's account type, ignoring case, -1 when not found
        while (true) {
            if (!iterator.hasNext()) {
                position = -1;
                break;
            }

            String item = (String) iterator.next();
            User user = SessionStore.user;
            // The third argument makes the comparison ignore case, so a stored value that differs
            // from an entry only in capitals still selects it.
            found = StringsKt.equals(item, user != null ? user.getAccountType() : null, true) ? 1 : 0;
            if (found != 0) {
                break;
            }

            ++position;
        }

        if (position != -1) {
            ((SearchableSpinner) this.findCachedView(R.id.accountTypeSpinner)).setSelection(position);
        }

        ((EditTextLayout) this.findCachedView(R.id.enterBirthDate)).setOnClickListener(new IndexedClickListener(this, 12));
        EditTextLayout birthDateField = (EditTextLayout) this.findCachedView(R.id.enterBirthDate);
        User user = SessionStore.user;
        String dob;
        if (user != null) {
            dob = user.getDob();
        } else {
            dob = null;
        }

        // A missing user or date of birth shows an empty field rather than null.
        if (dob == null) {
            dob = "";
        }
        birthDateField.setText(dob);
        ((EditTextLayout) this.findCachedView(R.id.enterMobile)).setListener(this);
        ((EditTextLayout) this.findCachedView(R.id.enterFullName)).setListener(this);
        ((TextView) this.findCachedView(R.id.buttonEditProfile)).setOnClickListener(new EditClickListener(this, 12));
        EditText editText = ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getInput();
        if (editText != null) {
            // The prefix sits on the input itself, so the text set below holds only the local
            // digits.
            editText.setPrefix("+971 ");
        }

        User profile = SessionStore.user;
        if (profile != null) {
            EditTextLayout nameField = (EditTextLayout) findCachedView(R.id.enterFullName);
            String text = TextHelper.orEmpty(profile.getName());
            nameField.setText(text);

            // Strip the country code or a leading zero so only the local number is shown
            text = StringsKt.trim((CharSequence) TextHelper.orEmpty(profile.getPhoneNumber())).toString();
            // Removing the plus gives 971, so a number stored without its plus sign is recognised
            // too.
            String prefix = StringsKt.replace("+971", "+", "", false);

            // Checked in this order: +971 followed by nine digits becomes the nine digits, 971
            // followed by nine digits is cut the same way, and a leading 0 is dropped; any other
            // number is shown as stored. The first branch uses replace, which removes every
            // occurrence of +971, while the other two remove only the first.
            if (StringsKt.startsWith(text, "+971", false)) {
                text = StringsKt.replace(text, "+971", "", false);
            } else if (StringsKt.startsWith(text, prefix, false)) {
                text = StringsKt.replaceFirst(text, prefix, "", false);
            }
            else if (StringsKt.startsWith(text, "0", false)) {
                text = StringsKt.replaceFirst(text, "0", "", false);
            }

            ((EditTextLayout) this.findCachedView(R.id.enterMobile)).setText(StringsKt.trim((CharSequence) text).toString());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void onChanged(final String text, final View view) {
        // The view passed in is compared with each layout's inner input, so only the field being
        // edited gets its error flag updated, set when its trimmed text is empty. The button is
        // then re-evaluated from both fields: eight digits, or a blank name, keep it disabled.
        if (Objects.equals(view, ((EditTextLayout) this.findCachedView(R.id.enterFullName)).getInput())) {
            final EditTextLayout nameField = (EditTextLayout) this.findCachedView(R.id.enterFullName);
            nameField.setError(StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterFullName)).getText()).toString().length() == 0);
        }
        else if (Objects.equals(view, ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getInput())) {
            final EditTextLayout mobileField = (EditTextLayout) this.findCachedView(R.id.enterMobile);
            mobileField.setError(StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getText()).toString().length() == 0);
        }
        // A name is required and the local mobile number has nine digits
        final boolean enabled = StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterFullName)).getText()).toString().length() > 0
                && StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getText()).toString().length() == 9;
        ((TextView) this.findCachedView(R.id.buttonEditProfile)).setEnabled(enabled);
    }

    @Override
    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        // DatePicker months count from zero just like Calendar.MONTH, so the value is stored
        // unchanged; picking the third month gives 2 and prints as 03.
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        final EditTextLayout birthDateField = (EditTextLayout) this.findCachedView(R.id.enterBirthDate);
        final String date = this.dateFormatter.format(this.calendar.getTime());
        birthDateField.setText(date);
    }

    /**
     * Searches the activity's layout on a miss and caches only views it finds, so an id that is
     * not found is searched again on the next call.
     */
    public View findCachedView(final int id) {
        final Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
