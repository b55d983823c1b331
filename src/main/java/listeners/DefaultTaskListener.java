package listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Failure of the dynamic link lookup in AccountActivity: recorded, and sign-up goes on without a
 * referral code.
 */
public final class DefaultTaskListener implements OnFailureListener {
    public static final DefaultTaskListener INSTANCE = new DefaultTaskListener();

    private DefaultTaskListener() {
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
