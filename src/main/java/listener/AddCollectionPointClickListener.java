package listener;

import android.view.View;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.collection.AddCollectionPointFragment;
import com.torvono.producer.collection.SearchPointFragment;

/**
 * Clicks of the add-point map screen. 1: the confirm button geocodes the picked position with
 * progress, which leads on to the next step; 2: the search bar opens the place search, whose pick
 * moves the map.
 */
public final class AddCollectionPointClickListener implements View.OnClickListener {
    public final AddCollectionPointFragment fragment;
    public final int type;

    public AddCollectionPointClickListener(AddCollectionPointFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 1:
                fragment.geocodeCurrentPosition(true);
                break;
            case 2:
                ((BaseActivity) fragment.requireActivity()).showFragment(new SearchPointFragment(fragment));
                break;
        }
    }
}
