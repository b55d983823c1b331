package listeners;

import android.view.View;

import com.torvono.producer.reward.RewardFailFragment;

/**
 * Click listener of the reward fail screen's buttons; the type says which button it serves.
 */
public final class RetryClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public RetryClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 14:
                // Redeem failed, "Try again": back to the reward's confirmation.
                ((RewardFailFragment) owner).getParentFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }
}
