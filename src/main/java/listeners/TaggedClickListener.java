package listeners;

import android.content.Intent;
import android.view.View;

import com.torvono.producer.history.HistoryActivity;
import com.torvono.producer.home.MyRewardsFragment;

/**
 * Click listener of the My rewards screen's buttons; the type says which button it serves.
 */
public final class TaggedClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public TaggedClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 15: {
                // My rewards "View history".
                MyRewardsFragment fragment = (MyRewardsFragment) owner;
                fragment.startActivity(new Intent(fragment.requireActivity(), HistoryActivity.class));
                break;
            }
            default:
                break;
        }
    }
}
