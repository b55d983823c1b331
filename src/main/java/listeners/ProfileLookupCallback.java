package listeners;

import android.widget.ArrayAdapter;

import com.recapp.producer.R;
import com.torvono.producer.home.EditProfileActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Common part of EditProfileActivity's five lookups: the activity's progress (shown before the
 * lookups start) is hidden once the last running lookup has ended; a failed lookup shows the
 * error. Each answer fills one of the form's spinners with the user's value preselected.
 */
public abstract class ProfileLookupCallback<T> extends SimpleCallback<T> {
    private static final WeakHashMap<EditProfileActivity, Integer> RUNNING = new WeakHashMap<>();
    public final EditProfileActivity activity;

    protected ProfileLookupCallback(EditProfileActivity activity) {
        super(activity, true);
        this.activity = activity;
    }

    /** Shows the answer's body; called only while the activity is open. */
    protected abstract void show(T body);

    @Override
    public void start() {
        Integer running = RUNNING.get(activity);
        RUNNING.put(activity, running == null ? 1 : running + 1);
    }

    @Override
    public void success(ApiResponse<T> response) {
        super.success(response);
        if (response.body != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show(response.body);
        }
    }

    @Override
    public void finish() {
        Integer running = RUNNING.get(activity);
        if (running == null || running <= 1) {
            RUNNING.remove(activity);
            activity.dismissProgress();
        } else {
            RUNNING.put(activity, running - 1);
        }
    }

    /** Tells whether an item is the user's current value. */
    protected interface Matcher<E> {
        boolean matches(E item);
    }

    /** Puts the items into one of the form's spinners and selects the first matching one. */
    protected final <E> void fill(int spinnerId, List<E> items, Matcher<E> current) {
        List<E> list = items != null ? new ArrayList<>(items) : new ArrayList<E>();
        ArrayAdapter<E> adapter = new ArrayAdapter<>(activity, R.layout.support_spinner, list);
        adapter.setDropDownViewResource(R.layout.support_spinner_dropdown);
        SearchableSpinner spinner = (SearchableSpinner) activity.findCachedView(spinnerId);
        spinner.setAdapter(adapter);
        for (int i = 0; i < list.size(); i++) {
            if (current.matches(list.get(i))) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
