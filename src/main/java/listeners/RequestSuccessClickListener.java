package listeners;

import android.view.View;

import events.EventBus;

import message.BackToHomeEvent;

/**
 * Click listener of the request success screen's buttons; the type says which button it serves.
 */
public final class RequestSuccessClickListener implements View.OnClickListener {
    private final Object owner;
    private final int type;

    public RequestSuccessClickListener(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 7:
                // Request success "Done": back to home (MainActivity closes the screens above it).
                EventBus.post(new BackToHomeEvent());
                break;
            default:
                break;
        }
    }
}
