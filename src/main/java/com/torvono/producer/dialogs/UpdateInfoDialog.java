/*
 * Runs a non-cancelable, full-screen form for first name, mobile and email, prefilled from
 * SessionStore.user. initViews registers for soft-keyboard changes, makes this dialog the text
 * listener of the three fields, fills them, and wires the update and close buttons. Each edit
 * comes back to onChanged, which flags the edited field. The update button is enabled only when
 * all three values pass. onSoftInputChanged pads the container by the keyboard inset, and onStart
 * sizes the window the same way as the other dialogs.
 */
package com.torvono.producer.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseDialog;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.ImageView;
import com.torvono.producer.views.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;

import com.blankj.utilcode.util.KeyboardUtils;

import session.SessionStore;

import ub.FilterPasswordInfoClickListener;
import ub.NotificationInfoClickListener;

import utils.TextHelper;

public final class UpdateInfoDialog extends BaseDialog implements KeyboardUtils.OnSoftInputChangedListener, EditText.TextChangeListener {

  public static final int COMPANION;

  static {
    COMPANION = 0;
  }

  /**
   * Id-to-view cache that holds only non-null lookups and is emptied in onDestroyView.
   */
  public Map<Integer, View> viewCache;

  @Override
  public void clearViewCache() {
    this.viewCache.clear();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_update_info;
  }

  /**
   * Returns the cached hit, or searches under getView() and caches a non-null result. Returns null
   * without a root view or a match.
   */
  public View findCachedView(int id) {
    Map<Integer, View> cache = this.viewCache;
    View viewByID = cache.get(id);
    if (viewByID == null) {
      View root = this.getView();
      if (root != null) {
        viewByID = root.findViewById(id);
        if (viewByID != null) {
          cache.put(id, viewByID);
        }
      }
    }

    return viewByID;
  }

  @Override
  public void onSoftInputChanged(int bottomInset) {
    // Skipped when the view is not available. Otherwise the container's bottom padding follows the
    // inset.
    if (isViewAvailable()) {
      ((ConstraintLayout) this.findCachedView(R.id.container)).setPadding(0, 0, 0, bottomInset);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Without a dialog there is no window to size, so nothing happens.
    Dialog current = getDialog();
    if (current != null) {
      // Full-screen transparent window that draws the system bar backgrounds.
      Dialog dialog = getDialog();
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
      }

      dialog = getDialog();
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
      }

      dialog = getDialog();
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
      }

      dialog = getDialog();
      View decorView = null;
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          decorView = window.getDecorView();
        }
      }

      if (decorView != null) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  public void initViews() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        KeyboardUtils.registerSoftInputChangedListener(window, this);
      }
    }

    ((EditTextLayout) this.findCachedView(R.id.enterFirstName)).setListener(this);
    ((EditTextLayout) this.findCachedView(R.id.enterMobile)).setListener(this);
    ((EditTextLayout) this.findCachedView(R.id.enterEmail)).setListener(this);
    // Prefill runs only while isViewAvailable() holds. The field listeners above and the button
    // listeners below are set either way.
    if (isViewAvailable()) {
      EditText mobileInput = ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getInput();
      if (mobileInput != null) {
        // The mobile field shows +971 as a prefix, so its own text holds only the remaining
        // digits.
        mobileInput.setPrefix("+971 ");
      }

      SessionStore store = SessionStore.INSTANCE;
      User user = SessionStore.user;
      // With no user in the session, all three fields stay as inflated.
      if (user != null) {
        ((EditTextLayout) this.findCachedView(R.id.enterFirstName)).setText(TextHelper.orEmpty(user.getName()));
        ((EditTextLayout) this.findCachedView(R.id.enterEmail)).setText(TextHelper.orEmpty(user.getEmail()));
        // orEmpty turns a missing number into an empty string, which none of the three checks
        // below change.
        String phone = StringsKt.trim((CharSequence) TextHelper.orEmpty(user.getPhoneNumber())).toString();
        // Builds the country code without its plus sign, 971, to match numbers stored without the
        // plus.
        String countryCode = StringsKt.replace("+971", "+", "", false);
        // The country code is shown as a prefix, so drop it (or a leading zero) from the stored number.
        if (StringsKt.startsWith(phone, "+971", false)) {
          // Example: +971501234567 becomes 501234567.
          phone = StringsKt.replace(phone, "+971", "", false);
        } else if (StringsKt.startsWith(phone, countryCode, false)) {
          // Example: 971501234567 becomes 501234567.
          phone = StringsKt.replace(phone, countryCode, "", false);
        } else if (StringsKt.startsWith(phone, "0", false)) {
          // Example: 0501234567 loses only its first zero and becomes 501234567.
          phone = StringsKt.replaceFirst(phone, "0", "", false);
        }

        ((EditTextLayout) this.findCachedView(R.id.enterMobile)).setText(StringsKt.trim((CharSequence) phone).toString());
      }
    }

    TextView buttonUpdate = (TextView) this.findCachedView(R.id.buttonUpdate);
    // The update and close buttons get listener objects built with this dialog and fixed ints.
    buttonUpdate.setOnClickListener(new FilterPasswordInfoClickListener(this, 11));
    ((ImageView) this.findCachedView(R.id.buttonClose)).setOnClickListener(new NotificationInfoClickListener(this, 10));
  }

  @Override
  public void onChanged(String text, View view) {
    // The edited field is found by comparing the event's view with each layout's input view. An
    // unmatched view only refreshes the button state below.
    if (Objects.equals(view, ((EditTextLayout) this.findCachedView(R.id.enterFirstName)).getInput())) {
      EditTextLayout firstName = (EditTextLayout) this.findCachedView(R.id.enterFirstName);
      // Flags an error when the trimmed first name is empty, e.g. three spaces.
      firstName.setError(StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterFirstName)).getText()).toString().length() == 0);
    } else if (Objects.equals(view, ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getInput())) {
      ((EditTextLayout) this.findCachedView(R.id.enterMobile))
          .setError(((EditTextLayout) this.findCachedView(R.id.enterMobile)).getText().length() != 9);
      // The mobile field is flagged for any untrimmed length other than 9. Its prefix shows only
      // while it has text: empty text clears the prefix, and any text restores +971.
      EditText mobileInput;
      if (text.length() == 0) {
        mobileInput = ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getInput();
        if (mobileInput != null) {
          mobileInput.setPrefix("");
        }
      } else {
        mobileInput = ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getInput();
        if (mobileInput != null) {
          mobileInput.setPrefix("+971 ");
        }
      }
    } else if (Objects.equals(view, ((EditTextLayout) this.findCachedView(R.id.enterEmail)).getInput())) {
      EditTextLayout email = (EditTextLayout) this.findCachedView(R.id.enterEmail);
      // Flags an error whenever TextHelper.isEmail rejects the text.
      email.setError(!TextHelper.isEmail(((EditTextLayout) this.findCachedView(R.id.enterEmail)).getText()));
    }

    TextView buttonUpdate = (TextView) this.findCachedView(R.id.buttonUpdate);
    // All three must hold: a non-empty trimmed name, a trimmed mobile of exactly 9 characters, and
    // an accepted email. Example: mobile 50123 has 5 characters, so the button stays disabled.
    boolean enabled = StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterFirstName)).getText()).toString().length() > 0
        && StringsKt.trim((CharSequence) ((EditTextLayout) this.findCachedView(R.id.enterMobile)).getText()).toString().length() == 9
        && TextHelper.isEmail(((EditTextLayout) this.findCachedView(R.id.enterEmail)).getText());
    buttonUpdate.setEnabled(enabled);
  }

  public UpdateInfoDialog() {
    this.viewCache = new LinkedHashMap<>();
    // Turns off the inherited BaseDialog cancelable field.
    super.cancelable = false;
  }
}
