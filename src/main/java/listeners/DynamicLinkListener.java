/*
 * Handles the result of AccountActivity's dynamic link lookup by reading the referral_code query
 * parameter of the link. A non-empty code is stored on the activity and, if the sign-up form
 * exists and has a view, written into its referral field. The form is reached through the account
 * pager's page 1, the sign-up container, and then that container's own pager at page 2.
 */
package listeners;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.recapp.producer.R;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.account.SignUpContainerFragment;
import com.torvono.producer.account.SignUpFragment;
import com.torvono.producer.views.EditTextLayout;

import screens.SignUpPagerAdapter;

/**
 * Incoming dynamic link of AccountActivity: its referral_code parameter becomes the activity's
 * referCode and, when the sign-up form is already shown, fills its referral field. No link, no
 * code.
 */
public final class DynamicLinkListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final AccountActivity activity;
    public final int type;

    public DynamicLinkListener(AccountActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData data) {
        // data is null when no link was pending; each missing step leaves code null, so the method
        // returns without touching the activity.
        Uri link = data != null ? data.getLink() : null;
        String code = link != null ? link.getQueryParameter("referral_code") : null;
        if (code == null || code.isEmpty()) {
            return;
        }
        activity.referCode = code;
        // fragments.get(1) yields null when the page has not been created, and the instanceof
        // check below then fails, so only referCode is set.
        Fragment page = activity.pagerAdapter != null ? activity.pagerAdapter.fragments.get(1) : null;
        if (page instanceof SignUpContainerFragment) {
            Fragment form = ((SignUpPagerAdapter) ((SignUpContainerFragment) page).adapter.getValue()).fragments.get(2);
            // isViewAvailable guards the findCachedViewById call, so the field is written only
            // while the form's view exists; the cast assumes enterReferCode is an EditTextLayout.
            if (form instanceof SignUpFragment && ((SignUpFragment) form).isViewAvailable()) {
                ((EditTextLayout) ((SignUpFragment) form).findCachedViewById(R.id.enterReferCode)).setText(code);
            }
        }
    }
}
