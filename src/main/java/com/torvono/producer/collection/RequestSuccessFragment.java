/*
 * Shows the confirmation after a collection request is created: the booking date, the time and a
 * done button. The two strings come in through the constructor and are saved across recreation.
 * Views are looked up through a small cache that is cleared when the view is destroyed.
 */
package com.torvono.producer.collection;

import android.os.Bundle;
import android.view.View;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.views.TextView;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import utils.DateUtils;

import listeners.RequestSuccessClickListener;

public final class RequestSuccessFragment extends BaseFragment {
    /**
     * Assigned 0 in the static block at the end of the class.
     */
    public static final int DEFAULT_CODE;
    /**
     * Both times are saved by the state saver, so a recreated fragment shows them again.
     */
    @State
    private String bookingTime;
    public String time;
    /**
     * Maps view ids to the views found in the current view hierarchy; it is emptied whenever the
     * view goes away, so a rebuilt view is never served stale views.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final String getBookingTime() {
        return this.bookingTime;
    }

    public final void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCache.clear();
    }

    @Override
    public int getLayoutId() {
        return com.recapp.producer.R.layout.fragment_request_collection_success;

    }

    @Override
    public void onLazyLoad() {
        // The booking time must be in yyyy-MM-dd form. The date is shown as a two-digit day, the
        // full month name and the year, separated by " - ".
        Date date = DateUtils.parse(this.bookingTime, "yyyy-MM-dd");
        ((TextView) findViewCached(com.recapp.producer.R.id.date)).setText(DateUtils.getFormatter("dd - MMMM - yyyy").format(date));
        ((TextView) findViewCached(com.recapp.producer.R.id.time)).setText(this.time);
        ((TextView) this.findViewCached(com.recapp.producer.R.id.buttonDone)).setOnClickListener(new RequestSuccessClickListener(this, 7));
    }

   public RequestSuccessFragment() {
      // This no-argument form leaves both strings null; on recreation they are filled from the
      // saved state in onCreate.
      this(null, null);
   }
    public RequestSuccessFragment(String bookingTime, String time) {
        this.bookingTime = bookingTime;
        this.time = time;
    }

    public View findViewCached(int id) {
        // Looks in the cache first and searches the root view on a miss. Only views that were
        // found are cached. Before a view exists the method returns null and caches nothing.
        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    this.viewCache.put(id, view);
                }
            }
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    static {
        DEFAULT_CODE = 0;
    }
}
