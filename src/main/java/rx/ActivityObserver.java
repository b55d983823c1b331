package rx;

import com.torvono.producer.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Observer for a request made from an activity: progress while it runs, the handler gets the
 * answer, a failure shows the default error.
 */
public final class ActivityObserver<T> implements Observer<T> {
    public final BaseActivity activity;
    public final Consumer<T> handler;

    public ActivityObserver(BaseActivity activity, Consumer<T> handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        activity.showProgress();
    }

    @Override
    public void onNext(T response) {
        try {
            handler.accept(response);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        activity.dismissProgress();
        activity.showErrorDialog(null);
    }

    @Override
    public void onComplete() {
        activity.dismissProgress();
    }
}
