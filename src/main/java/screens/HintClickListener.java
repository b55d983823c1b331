package screens;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.recapp.producer.R;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.views.NonSwipeableViewPager;

/**
 * Click on the account hints: 0 is LoginFragment's sign-up hint (AccountActivity's pager goes to
 * the sign-up page 1), 1 is SignUpContainerFragment's login hint (back to the login page 0).
 */
public final class HintClickListener implements View.OnClickListener {
    public final Fragment owner;
    public final int type;

    public HintClickListener(Fragment owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = owner.getActivity();
        if (!(activity instanceof AccountActivity)) {
            return;
        }
        NonSwipeableViewPager pager = (NonSwipeableViewPager) ((AccountActivity) activity).findCachedViewById(R.id.viewPager);
        pager.setCurrentItem(type == 0 ? 1 : 0);
    }
}
