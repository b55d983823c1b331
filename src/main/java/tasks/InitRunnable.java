package tasks;

import com.torvono.producer.base.AbstractActivity;
import com.torvono.producer.base.AbstractFragment;

/**
 * Task posted to the main thread by the base classes; the type says which one it runs: 3 an
 * activity's deferred init(), 2 a fragment's posted onLazyLoad().
 */
public final class InitRunnable implements Runnable {
    private final Object owner;
    private final int type;

    public InitRunnable(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 2:
                ((AbstractFragment) this.owner).onLazyLoad();
                break;
            case 3:
                ((AbstractActivity) this.owner).init();
                break;
            default:
                break;
        }
    }
}
