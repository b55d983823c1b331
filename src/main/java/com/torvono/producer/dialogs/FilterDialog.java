/*
 * Shows a full-screen filter choice from dialog_filter as a radio group. The constructor stores
 * the starting FilterType in both filter and initialFilter. initViews checks the radio button that
 * matches filter, then attaches a checked-change listener and listeners for the clear, apply and
 * close buttons, each built with this dialog. onStart makes the window full screen and
 * transparent, the same way as the other dialogs.
 */
package com.torvono.producer.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.recapp.producer.R;
import com.torvono.producer.base.BaseDialog;
import com.torvono.producer.views.ImageView;
import com.torvono.producer.views.TextView;

import filter.FilterType;

import java.util.LinkedHashMap;
import java.util.Map;

import ub.FilterPasswordInfoClickListener;
import ub.FilterNotificationClickListener;

public final class FilterDialog extends BaseDialog {

  public static final int COMPANION;

  static {
    COMPANION = 0;
  }

  /**
   * The selection currently held. It is not final, unlike initialFilter, which keeps the
   * constructor value.
   */
  public FilterType filter;
  public final FilterListener listener;
  public final FilterType initialFilter;
  public Map<Integer, View> viewCache;

  @Override
  public void clearViewCache() {
    this.viewCache.clear();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_filter;
  }

  /**
   * Cached lookup: a hit is returned at once; otherwise it searches under getView() and caches a
   * non-null result. Returns null if there is no root or no match.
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
  public void onDestroyView() {
    super.onDestroyView();
    this.clearViewCache();
  }

  @Override
  public void initViews() {
    // filter must be non-null here, because ordinal() is called on it. Ordinals 1, 2 and 3 check
    // booked, collected and cancelled. Any other ordinal checks nothing and leaves the group as
    // inflated.
    switch (this.filter.ordinal()) {
      case 1:
        ((RadioButton) this.findCachedView(R.id.filterBooked)).setChecked(true);
        break;
      case 2:
        ((RadioButton) this.findCachedView(R.id.filterCollected)).setChecked(true);
        break;
      case 3:
        ((RadioButton) this.findCachedView(R.id.filterCancelled)).setChecked(true);
        break;
      default:
    }

    ((RadioGroup) this.findCachedView(R.id.filterGroup)).setOnCheckedChangeListener(new yb.FilterCheckedListener(this));
    ((TextView) this.findCachedView(R.id.buttonClear)).setOnClickListener(new FilterNotificationClickListener(this, 9));
    ((TextView) this.findCachedView(R.id.buttonApply)).setOnClickListener(new ub.FilterPasswordClickListener(this, 10));
    ((ImageView) this.findCachedView(R.id.buttonClose)).setOnClickListener(new FilterPasswordInfoClickListener(this, 10));
  }

  @Override
  public void onStart() {
    super.onStart();
    // No dialog means there is no window to adjust, so nothing happens.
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

  /**
   * filter and initialFilter start equal; only filter can be reassigned later.
   */
  public FilterDialog(FilterType filterType, FilterListener listener) {
    super();
    this.viewCache = new LinkedHashMap<>();
    this.filter = filterType;
    this.listener = listener;
    this.initialFilter = filterType;
  }

  /**
   * Receives a chosen FilterType; the instance passed to the constructor is kept in listener.
   */
  public interface FilterListener {
    void onFilterSelected(FilterType filterType);
  }
}
