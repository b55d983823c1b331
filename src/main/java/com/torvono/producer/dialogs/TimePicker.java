/*
 * Shows a bottom sheet from dialog_time_picker whose wheel lists two consecutive months as MMMM
 * yyyy text, starting at displayCalendar. It preselects the month that holds selectedDate.
 * onViewCreated builds the list and attaches a selection listener built with this fragment. show
 * keeps at most one instance under a fixed tag in a given FragmentManager.
 */
package com.torvono.producer.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.recapp.producer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.blankj.utilcode.util.TimeUtils;

public final class TimePicker extends BottomSheetDialogFragment {
  public static final int COMPANION;

  static {
    COMPANION = 0;
  }

  public Map<Integer, View> viewCache;
  public final Calendar selectedDate;
  public final OnMonthSelectedListener listener;
  /**
   * Set at construction and advanced one month per loop pass, so after each onViewCreated it is
   * two months further ahead.
   */
  public final Calendar displayCalendar;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ArrayList<String> months = new ArrayList<>();
    // Index of the wheel item to preselect; it stays 0 unless a month matches selectedDate.
    // Example: a selectedDate in the month after displayCalendar's month gives 1.
    int currentPosition = 0;

    // Offer the current month and the next one.
    for (int i = 0; i < 2; i++) {
      Date time = this.displayCalendar.getTime();
      String month = TimeUtils.getSafeDateFormat("MMMM yyyy").format(time);
      months.add(month);
      // MONTH and YEAR must both match. If selectedDate falls in
      // neither month, position 0 stays selected.
      if (this.selectedDate.get(Calendar.MONTH) == this.displayCalendar.get(Calendar.MONTH) && this.selectedDate.get(Calendar.YEAR) == this.displayCalendar.get(Calendar.YEAR)) {
        currentPosition = i;
      }

      this.displayCalendar.add(Calendar.MONTH, 1);
    }

    ((WheelPicker) this.findCachedView(R.id.picker)).setData(months);
    ((WheelPicker) this.findCachedView(R.id.picker)).setSelectedItemPosition(currentPosition, false);
    ((WheelPicker) this.findCachedView(R.id.picker)).setOnItemSelectedListener(new h5.MonthSelectedListener(this, 7));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.viewCache.clear();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.dialog_time_picker, container, false);
    return root;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    // The tag argument is ignored, and TimePicker is always used. A second show while a fragment
    // with that tag is attached does nothing.
    if (manager.findFragmentByTag("TimePicker") == null) {
      super.show(manager, "TimePicker");
    }
  }

  /**
   * Cached lookup under getView(). Returns null before the view exists or when the id is missing.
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

  public TimePicker() {
    // Defaults to the current moment as selectedDate, with no listener.
    this(Calendar.getInstance(), null);
  }

  public TimePicker(Calendar selectedDate, OnMonthSelectedListener listener) {
    this.viewCache = new LinkedHashMap<>();
    this.selectedDate = selectedDate;
    this.listener = listener;
    // displayCalendar is a separate Calendar from selectedDate, so advancing it leaves the
    // selection unchanged.
    this.displayCalendar = Calendar.getInstance();
  }

  public interface OnMonthSelectedListener {
    void onMonthSelected(Calendar calendar);
  }
}
