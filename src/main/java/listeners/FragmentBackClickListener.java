package listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torvono.producer.base.AbstractFragment;

/**
 * Click listener of a fragment's header back button: it acts as the host's back key, so the
 * fragment handling (child fragments first, then the back stack) applies.
 */
public final class FragmentBackClickListener implements View.OnClickListener {
    private final AbstractFragment fragment;
    private final int type;

    public FragmentBackClickListener(AbstractFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
