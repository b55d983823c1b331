package animation;

import android.view.View;

import com.github.florent37.viewanimator.AnimationListener;
import com.recapp.producer.R;
import com.torvono.producer.collection.AddCollectionPointFragment;
import com.torvono.producer.views.TextView;

/**
 * Runs when the warning fade of AddCollectionPointFragment.animateWarning starts. state 0: the
 * position is outside every zone for the first time (the guide text shows); 1: outside again (the
 * warning text shows); 2: inside a zone (no warning). Confirming the position is possible only
 * inside a zone.
 */
public final class WarningAnimationListener implements AnimationListener.Start {
    public final int state;
    public final AddCollectionPointFragment fragment;

    public WarningAnimationListener(int state, AddCollectionPointFragment fragment) {
        this.state = state;
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        View warningLayout = fragment.getCachedView(R.id.warningLayout);
        TextView warningText = (TextView) fragment.getCachedView(R.id.warningText);
        View buttonConfirm = fragment.getCachedView(R.id.buttonConfirm);
        if (state == 2) {
            warningLayout.setVisibility(View.GONE);
            buttonConfirm.setEnabled(true);
        } else {
            warningText.setText(state == 0 ? R.string.collection_zone_guide : R.string.collection_zone_outside);
            warningLayout.setVisibility(View.VISIBLE);
            buttonConfirm.setEnabled(false);
        }
    }
}
