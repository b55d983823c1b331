package listeners;

import android.view.View;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.collection.RequestFragment;
import com.torvono.producer.collection.RequestInfoFragment;

/**
 * Click listener of action buttons; the type says which button it serves.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public ActionClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 5: {
                // Request "Continue": on to the time of the collection (as soon as possible).
                RequestFragment fragment = (RequestFragment) owner;
                ((BaseActivity) fragment.requireActivity()).showFragment(new RequestInfoFragment());
                break;
            }
            default:
                break;
        }
    }
}
