/*
 * Handles the finished credential sign-in of AccountActivity. The progress is hidden in both
 * outcomes. A failure shows the wrong-code error dialog; a success asks the sign-up container on
 * account pager page 1 to select its page 2.
 */
package listeners;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.recapp.producer.R;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.account.SignUpContainerFragment;

import screens.AccountPagerAdapter;

import utils.TextHelper;

/**
 * Result of AccountActivity.signInWithCredential: a checked code moves the sign-up container on to
 * the sign-up form (page 2); a wrong code shows the error.
 */
public final class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final AccountActivity activity;
    public final int type;

    public SignInCompleteListener(AccountActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        // The progress is hidden before the outcome check, so neither the error dialog nor the
        // page change is left under the progress indicator.
        activity.hideProgress();
        if (!task.isSuccessful()) {
            activity.showErrorDialog(TextHelper.getString(R.string.account_otp_wrong));
            return;
        }
        AccountPagerAdapter pagerAdapter = activity.pagerAdapter;
        // If the adapter, its fragments or page 1 is missing, the chain yields null and the page
        // change is skipped without any message.
        SparseArray<Fragment> fragments = pagerAdapter != null ? pagerAdapter.fragments : null;
        Fragment page = fragments != null ? fragments.get(1) : null;
        if (page instanceof SignUpContainerFragment) {
            SignUpContainerFragment.selectPage((SignUpContainerFragment) page, 2, true, 0);
        }
    }
}
