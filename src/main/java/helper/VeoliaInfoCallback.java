package helper;

import com.torvono.producer.base.BaseActivity;
import com.torvono.producer.retrofit.base.SimpleCallback;
import com.torvono.producer.retrofit.model.response.VeolaiInfoResponse;

import callback.OnLoadedListener;

import http.ApiResponse;

import session.SessionStore;

/**
 * The info texts (about us, terms, PET bottles): kept in SessionStore.info, then the listener is
 * told. With an activity, its progress and error dialogs are shown; with none, the load is silent.
 */
public final class VeoliaInfoCallback extends SimpleCallback<VeolaiInfoResponse> {
    private final OnLoadedListener listener;

    public VeoliaInfoCallback(BaseActivity activity, OnLoadedListener listener) {
        super(activity, true);
        this.listener = listener;
    }

    @Override
    public void success(ApiResponse<VeolaiInfoResponse> response) {
        super.success(response);
        VeolaiInfoResponse body = response.body;
        VeolaiInfoResponse.Info info = body != null ? body.getResult() : null;
        if (info != null) {
            SessionStore.info = info;
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }
}
