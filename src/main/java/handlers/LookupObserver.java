package handlers;

import android.widget.ArrayAdapter;

import com.recapp.producer.R;
import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Common part of SignUpFragment's five lookup handlers: the fragment's progress (shown before the
 * lookups start) is hidden once the last running lookup of that fragment has ended; a failed
 * lookup shows the default error.
 */
public abstract class LookupObserver<T> implements Observer<T> {
    private static final WeakHashMap<SignUpFragment, Integer> RUNNING = new WeakHashMap<>();
    public final SignUpFragment fragment;

    protected LookupObserver(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    /** Shows the answer; called only while the fragment's view exists. */
    protected abstract void show(T response);

    @Override
    public void onSubscribe(Disposable d) {
        Integer running = RUNNING.get(fragment);
        RUNNING.put(fragment, running == null ? 1 : running + 1);
    }

    @Override
    public void onNext(T response) {
        if (fragment.isViewAvailable()) {
            show(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (fragment.isViewAvailable()) {
            fragment.showDefaultError(null);
        }
        ended();
    }

    @Override
    public void onComplete() {
        ended();
    }

    private void ended() {
        Integer running = RUNNING.get(fragment);
        if (running == null || running <= 1) {
            RUNNING.remove(fragment);
            fragment.dismissProgress();
        } else {
            RUNNING.put(fragment, running - 1);
        }
    }

    /** Puts the items into one of the form's spinners. */
    protected final <E> void fill(int spinnerId, List<E> items) {
        ArrayAdapter<E> adapter = new ArrayAdapter<>(fragment.requireContext(), R.layout.support_spinner,
                items != null ? new ArrayList<>(items) : new ArrayList<E>());
        adapter.setDropDownViewResource(R.layout.support_spinner_dropdown);
        ((SearchableSpinner) fragment.findCachedViewById(spinnerId)).setAdapter(adapter);
    }
}
