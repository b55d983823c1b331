/*
 * Drives the sign-up form. Once lazy loading runs, it builds the terms link, fills the mobile and
 * refer code fields from the hosting AccountActivity and starts five lookup requests, each handled
 * by its own handler. It also sets up the title and account type spinners, the birth date picker
 * and the name input filters. Each watched text field reports edits to onChanged, which marks that
 * field's error and recomputes isFormValid to enable or disable the sign-up button. All view
 * lookups go through viewCache, which is emptied when the view is destroyed. A profile update
 * event refreshes the mobile field while the view exists.
 */
package com.torvono.producer.account;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.home.TorvonoInfoFragment;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.GlideImageView;
import com.torvono.producer.views.TextView;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import event.ProfileUpdateEvent;

import handlers.AvatarClickListener;
import handlers.CategoriesHandler;
import handlers.CitiesHandler;
import handlers.CountriesHandler;
import handlers.FamiliesHandler;
import handlers.InfoCategoriesHandler;
import handlers.NameInputFilter;
import handlers.RegionsHandler;
import handlers.SignUpClickListener;

import menu.MenuType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import api.ApiClient;

import rx.ActivityObserver;

import session.SessionStore;

import text.SpanBuilder;

import ui.ColorCompat;

import utils.TextHelper;

public final class SignUpFragment extends BaseFragment implements EditText.TextChangeListener, DatePickerDialog.OnDateSetListener {
    public static final int COMPANION = 0;
    public File photoFile;
    /**
     * Maps a view id to its view. findCachedViewById fills it on first lookup, and onDestroyView
     * and clearViewCache empty it so views from a destroyed layout are not handed back.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Holds the chosen birth date. It starts at the current moment, so the first picker opens on
     * today. onDateSet overwrites only year, month and day.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale. Because Calendar months
     * are zero-based, a month value of 4 prints as 05.
     */
    public final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    public void onLazyLoad() {
        // The text is the agreement string, a space, then the terms title. The click span below is
        // drawn blue and underlined by updateDrawState.
        SpanBuilder spanBuilder = new SpanBuilder((TextView) findCachedViewById(R.id.term));
        spanBuilder.append(TextHelper.getString(R.string.account_term_agreement));
        spanBuilder.append(" ");
        spanBuilder.append(TextHelper.getString(R.string.menu_terms_conditions));
        spanBuilder.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FragmentActivity activity = SignUpFragment.this.getActivity();
                // If the fragment is detached or hosted by another activity type, this is null and
                // the click does nothing.
                AccountActivity accountActivity = activity instanceof AccountActivity ? (AccountActivity) activity : null;
                if (accountActivity != null) {
                    // The info categories are fetched first when they are not cached yet
                    if (SessionStore.info == null) {
                        InfoCategoriesHandler infoCategoriesHandler = new InfoCategoriesHandler(accountActivity);
                        ApiClient.getService().getInfoCategories()
                                .subscribe(new ActivityObserver(accountActivity, infoCategoriesHandler));
                    } else {
                        // With info already cached, the terms screen opens at once, with no
                        // request.
                        BaseActivity.showFragment(accountActivity, new TorvonoInfoFragment(MenuType.TERM), true, false, 4, null);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after super so these values replace the default link colour and underline.
                ds.setColor(ColorCompat.getColor(R.color.blue));
                ds.setUnderlineText(true);
            }
        });
        spanBuilder.create();
        FragmentActivity activity = getActivity();
        // When the host is not an AccountActivity, null is passed to orEmpty in place of the phone
        // number.
        AccountActivity accountActivity = activity instanceof AccountActivity ? (AccountActivity) activity : null;
        ((EditTextLayout) findCachedViewById(R.id.enterMobile))
                .setText(TextHelper.orEmpty(accountActivity != null ? accountActivity.phoneNumber : null));
        FragmentActivity referActivity = getActivity();
        // Same host lookup as above, repeated for the refer code.
        AccountActivity referAccountActivity = referActivity instanceof AccountActivity ? (AccountActivity) referActivity : null;
        ((EditTextLayout) findCachedViewById(R.id.enterReferCode))
                .setText(TextHelper.orEmpty(referAccountActivity != null ? referAccountActivity.referCode : null));
        ((EditTextLayout) findCachedViewById(R.id.enterFirstName)).setListener(this);
        ((EditTextLayout) findCachedViewById(R.id.enterLastName)).setListener(this);
        ((EditTextLayout) findCachedViewById(R.id.enterEmail)).setListener(this);
        ((EditTextLayout) findCachedViewById(R.id.enterPassword)).setListener(this);
        ((EditTextLayout) findCachedViewById(R.id.confirmPassword)).setListener(this);

        ((AppCompatCheckBox) findCachedViewById(R.id.termCheckbox))
                .setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/regular.ttf"));
        ((AppCompatCheckBox) findCachedViewById(R.id.termCheckbox)).setOnCheckedChangeListener((buttonView, isChecked) ->
                ((TextView) findCachedViewById(R.id.buttonSignUp)).setEnabled(isFormValid()));

        ((TextView) findCachedViewById(R.id.buttonSignUp)).setOnClickListener(new SignUpClickListener(this, 2));

        ((GlideImageView) findCachedViewById(R.id.selectAvatar)).setOnClickListener(new AvatarClickListener(this, 2));
        // The progress indicator is shown before the five requests below. Their responses arrive
        // independently, in no set order.
        showProgress();
        ApiClient.getService().getCountries().subscribe(new CountriesHandler(this));
        ApiClient.getService().getCities().subscribe(new CitiesHandler(this));
        ApiClient.getService().getFamilies().subscribe(new FamiliesHandler(this));
        ApiClient.getService().getRegions().subscribe(new RegionsHandler(this));
        ApiClient.getService().getCategories().subscribe(new CategoriesHandler(this));

        // Copied into an ArrayList because Arrays.asList is fixed-size. An ArrayAdapter that adds
        // or removes items on it would throw UnsupportedOperationException.
        List<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.titles)));
        ArrayAdapter<String> titlesAdapter = new ArrayAdapter<>(requireContext(), R.layout.support_spinner, titles);
        titlesAdapter.setDropDownViewResource(R.layout.support_spinner_dropdown);
        ((SearchableSpinner) findCachedViewById(R.id.titlesSpinner)).setAdapter(titlesAdapter);

        List<String> types = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.account_types)));
        ArrayAdapter<String> typesAdapter = new ArrayAdapter<>(requireContext(), R.layout.support_spinner, types);
        typesAdapter.setDropDownViewResource(R.layout.support_spinner_dropdown);
        ((SearchableSpinner) findCachedViewById(R.id.accountTypeSpinner)).setAdapter(typesAdapter);

        ((EditTextLayout) findCachedViewById(R.id.enterBirthDate)).setOnClickListener(view -> {
            // The picker opens on the calendar's current value, which is today at first and the
            // last chosen date afterwards.
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Capping at the current time keeps future dates out of the birth date.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        // One filter instance serves both name fields. setFilters replaces any filters the inputs
        // already had.
        NameInputFilter nameFilter = NameInputFilter.INSTANCE;
        android.widget.EditText firstNameInput = ((EditTextLayout) findCachedViewById(R.id.enterFirstName)).getInput();
        // getInput may return null, so each field is guarded separately.
        if (firstNameInput != null) {
            firstNameInput.setFilters(new InputFilter[]{nameFilter});
        }
        android.widget.EditText lastNameInput = ((EditTextLayout) findCachedViewById(R.id.enterLastName)).getInput();
        if (lastNameInput != null) {
            lastNameInput.setFilters(new InputFilter[]{nameFilter});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the mobile number when a profile update event arrives
        final class ProfileUpdateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            @Override
            public Object invoke(Object profileEvent) {
                // Events can arrive after the view is gone. findCachedViewById would then return
                // null and setText would throw, so the update is skipped.
                if (SignUpFragment.this.isViewAvailable()) {
                    FragmentActivity activity = SignUpFragment.this.getActivity();
                    AccountActivity accountActivity = activity instanceof AccountActivity ? (AccountActivity) activity : null;
                    ((EditTextLayout) SignUpFragment.this.findCachedViewById(R.id.enterMobile))
                            .setText(TextHelper.orEmpty(accountActivity != null ? accountActivity.phoneNumber : null));
                }
                // Function1 must return a value, so Unit is returned.
                return kotlin.Unit.INSTANCE;
            }

            public ProfileUpdateHandler() {
                // The argument 1 is the arity of this one-parameter lambda.
                super(1);
            }
        }
        ProfileUpdateHandler updateHandler = new ProfileUpdateHandler();
        events.EventBus.get().subscribe(this, new events.EventSubscription(updateHandler, ProfileUpdateEvent.class, 2, 2, ProfileUpdateEvent.class, 2, 2));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears after super so the next view hierarchy looks its ids up afresh.
        viewCache.clear();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sign_up;
    }

    /**
     * Cache hits are returned directly. On a miss it searches the root view and caches only a
     * non-null result, so misses are retried on later calls. It returns null when there is no root
     * view or the id is absent.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    map.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    public final boolean isFormValid() {
        // The checks run left to right and stop at the first failure. The confirmation must equal
        // the password exactly, so "abc1" and "abc1 " fail. Both the checkbox listener and
        // onChanged call this to set the sign-up button.
        return hasText(((EditTextLayout) findCachedViewById(R.id.enterFirstName)).getText())
                && hasText(((EditTextLayout) findCachedViewById(R.id.enterLastName)).getText())
                && TextHelper.isEmail(((EditTextLayout) findCachedViewById(R.id.enterEmail)).getText())
                && TextHelper.isValidPassword(((EditTextLayout) findCachedViewById(R.id.enterPassword)).getText())
                && Objects.equals(((EditTextLayout) findCachedViewById(R.id.confirmPassword)).getText(),
                ((EditTextLayout) findCachedViewById(R.id.enterPassword)).getText())
                && ((AppCompatCheckBox) findCachedViewById(R.id.termCheckbox)).isChecked();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based like Calendar.MONTH, so the value is stored unchanged.
        // The time of day stays as it was.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        ((EditTextLayout) findCachedViewById(R.id.enterBirthDate)).setText(dateFormatter.format(calendar.getTime()));
    }

    @Override
    public void onChanged(String text, View view) {
        EditTextLayout enterFirstName = (EditTextLayout) findCachedViewById(R.id.enterFirstName);
        EditTextLayout enterLastName = (EditTextLayout) findCachedViewById(R.id.enterLastName);
        EditTextLayout enterEmail = (EditTextLayout) findCachedViewById(R.id.enterEmail);
        EditTextLayout enterPassword = (EditTextLayout) findCachedViewById(R.id.enterPassword);
        EditTextLayout confirmPassword = (EditTextLayout) findCachedViewById(R.id.confirmPassword);
        // The changed field is found by comparing the reporting view with each layout's inner
        // input. Only that field's error flag is updated.
        if (Objects.equals(view, enterFirstName.getInput())) {
            enterFirstName.setError(!hasText(enterFirstName.getText()));
        } else if (Objects.equals(view, enterLastName.getInput())) {
            enterLastName.setError(!hasText(enterLastName.getText()));
        } else if (Objects.equals(view, enterEmail.getInput())) {
            enterEmail.setError(!TextHelper.isEmail(enterEmail.getText()));
        } else if (Objects.equals(view, enterPassword.getInput()) || Objects.equals(view, confirmPassword.getInput())) {
            enterPassword.setError(!TextHelper.isValidPassword(enterPassword.getText()));
            confirmPassword.setError(!Objects.equals(confirmPassword.getText(), enterPassword.getText()));
        }
        ((TextView) findCachedViewById(R.id.buttonSignUp)).setEnabled(isFormValid());
    }

    // True when the text is not empty after trimming whitespace from both ends
    private static boolean hasText(String text) {
        // Returns on the first character that is neither whitespace nor a space char. isSpaceChar
        // also catches the no-break space, which isWhitespace does not, so a string of spaces and
        // no-break spaces yields false. An empty string also yields false.
        for (int index = 0; index < text.length(); index++) {
            char ch = text.charAt(index);
            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                return true;
            }
        }
        return false;
    }
}
