/*
 * Runs a full-screen password form built from dialog_change_password. initViews registers the
 * dialog window for soft-keyboard changes, makes this dialog the text listener of the old, new and
 * confirm fields, and wires the close and submit buttons to listener objects built with this
 * dialog. onStart stretches the window and makes it transparent. onDismiss undoes window changes
 * before handing over to super.onDismiss. Every view is reached through viewCache, which fills on
 * first lookup and is emptied in onDestroyView.
 */
package com.torvono.producer.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseDialog;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.ImageView;
import com.torvono.producer.views.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import com.blankj.utilcode.util.KeyboardUtils;

import ub.FilterPasswordClickListener;
import ub.FilterPasswordInfoClickListener;

/**
 * Password-change form. Edits in its three password fields come back through onChanged, and onSoftInputChanged pads
 * the container at the bottom.
 */
public final class ChangePasswordDialog extends BaseDialog implements
    KeyboardUtils.OnSoftInputChangedListener, EditText.TextChangeListener {

  public static final int COMPANION;

  static {
    COMPANION = 0;
  }

  /**
   * Maps view ids to views found under getView(). Only non-null results are stored, and
   * onDestroyView empties it so a recreated view hierarchy is looked up afresh.
   */
  public Map<Integer, View> viewCache;

  @Override
  public void clearViewCache() {
    viewCache.clear();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_change_password;
  }

  /**
   * Returns the cached view for id, or else searches the fragment's root view and caches a hit.
   * Returns null when there is no root yet or the id is absent, and a miss is retried on the next
   * call.
   */
  public View findCachedView(int id) {
    Map<Integer, View> cache = viewCache;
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
    // Skipped once the view is not available, since findCachedView could then return null.
    // Otherwise the container's bottom padding tracks the reported keyboard inset.
    if (isViewAvailable()) {
      ((ConstraintLayout) this.findCachedView(R.id.container)).setPadding(0, 0, 0, bottomInset);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Window cleanup runs before super.onDismiss and is skipped when the dialog or its window is
    // missing.
    Dialog currentDialog = getDialog();
    if (currentDialog != null) {
      Window window = currentDialog.getWindow();
      if (window != null) {
        // The flag is cleared only when it is set.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
          window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Remove the soft-input layout listener kept under tag -8 of the content view.
        FrameLayout content = (FrameLayout) window.findViewById(android.R.id.content);
        // Only a tag that is an OnGlobalLayoutListener is removed; any other value, or no tag,
        // leaves the observer untouched.
        Object tag = content.getTag(-8);
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
          ViewTreeObserver observer = content.getViewTreeObserver();
          observer.removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
        }
      }
    }

    super.onDismiss(dialog);
  }

  @Override
  public void onChanged(String text, View view) {
    TextView warning = (TextView) this.findCachedView(R.id.warningText);
    // Any edit in the three password fields hides the warning. INVISIBLE keeps its space, so
    // the form does not shift.
    warning.setVisibility(View.INVISIBLE);
    // invalidate only requests a redraw of the same warning view; the visibility change is made
    // above.
    TextView warningText = (TextView) this.findCachedView(R.id.warningText);
    warningText.invalidate();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Nothing is changed when the fragment has no dialog. The window settings below are made after
    // super.onStart.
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
        // LAYOUT_STABLE keeps the content layout fixed while system bars show or hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing after super.onDestroyView drops references to views of the destroyed hierarchy.
    this.clearViewCache();
  }

  @Override
  public void initViews() {
    // The soft-input listener is tied to the dialog window. Without a window it is not registered,
    // and the container keeps its padding.
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        KeyboardUtils.registerSoftInputChangedListener(window, this);
      }
    }

    ImageView buttonClose = (ImageView) this.findCachedView(R.id.buttonClose);
    buttonClose.setOnClickListener(new FilterPasswordClickListener(this, 9));
    ((EditTextLayout) this.findCachedView(R.id.enterOldPassword)).setListener(this);
    ((EditTextLayout) this.findCachedView(R.id.enterPassword)).setListener(this);
    ((EditTextLayout) this.findCachedView(R.id.confirmPassword)).setListener(this);
    TextView buttonChangePassword = (TextView) this.findCachedView(R.id.buttonChangePassword);
    buttonChangePassword.setOnClickListener(new FilterPasswordInfoClickListener(this, 9));
  }

  public ChangePasswordDialog() {
    // viewCache has to exist before any lifecycle callback calls findCachedView, so it is created
    // here.
    this.viewCache = new LinkedHashMap<>();
  }
}
