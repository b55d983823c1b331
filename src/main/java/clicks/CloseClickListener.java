package clicks;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Click listener of a fragment's close button: goes back like the system Back key.
 */
public final class CloseClickListener implements View.OnClickListener {
    private final Fragment fragment;
    private final int type;

    public CloseClickListener(Fragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
