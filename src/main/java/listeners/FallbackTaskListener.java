package listeners;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * Cancelled dynamic link lookup in AccountActivity: nothing to do, sign-up goes on without a
 * referral code.
 */
public final class FallbackTaskListener implements OnCanceledListener {
    public static final FallbackTaskListener INSTANCE = new FallbackTaskListener();

    private FallbackTaskListener() {
    }

    @Override
    public void onCanceled() {
    }
}
