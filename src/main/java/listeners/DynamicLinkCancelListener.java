package listeners;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * Cancelled dynamic link lookup in AccountActivity: nothing to do, sign-up goes on without a
 * referral code.
 */
public final class DynamicLinkCancelListener implements OnCanceledListener {
    public static final DynamicLinkCancelListener INSTANCE = new DynamicLinkCancelListener();

    private DynamicLinkCancelListener() {
    }

    @Override
    public void onCanceled() {
    }
}
