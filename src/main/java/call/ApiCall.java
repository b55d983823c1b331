/*
 * Adapts a Retrofit Call to the app's callback style. enqueue calls start right away, lets
 * Retrofit run the request, sorts the answer by status code and posts at most one outcome,
 * followed by finish, to the main thread. Cancelling through cancel() silences any outcome that
 * has not yet run.
 */
package call;

import android.os.Handler;
import android.os.Looper;

import base.BaseResponse;

import com.torvono.producer.retrofit.base.BaseCallback;

import http.ApiResponse;

import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Wraps a Retrofit call and reports its outcome to a BaseCallback on the main thread: start, then
 * success (2xx), unauthenticated (401), error (any other code, with the server's error body),
 * requestTimeout or commonError, then finish. A cancelled call reports nothing.
 */
public final class ApiCall<T> {
    private final Call<T> call;
    private final Converter<ResponseBody, T> bodyConverter;
    private final Converter<ResponseBody, BaseResponse> errorConverter;

    public ApiCall(Call<T> call, Converter<ResponseBody, T> bodyConverter,
                   Converter<ResponseBody, BaseResponse> errorConverter) {
        this.call = call;
        this.bodyConverter = bodyConverter;
        this.errorConverter = errorConverter;
    }

    public void enqueue(final BaseCallback<T> callback) {
        // start runs on the caller's thread before the request is queued. If the call is later
        // cancelled, no finish follows it.
        callback.start();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                final int code = response.code();
                if (response.isSuccessful()) {
                    final T body = response.body();
                    deliver(callback, () -> callback.success(new ApiResponse<>(body, code)));
                } else if (code == 401) {
                    // A 401 body is parsed with the success converter. So unauthenticated gets a
                    // T, or null when the body is absent or does not parse.
                    final T body = parse(response.errorBody(), bodyConverter);
                    deliver(callback, () -> callback.unauthenticated(new ApiResponse<>(body, code)));
                } else {
                    BaseResponse error = parse(response.errorBody(), errorConverter);
                    // error never receives null: a missing or unreadable body becomes an empty
                    // BaseResponse with a null message.
                    final BaseResponse apiError = error != null ? error : new BaseResponse();
                    deliver(callback, () -> callback.error(apiError));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // Retrofit also reports a cancel here. deliver drops it because the call is then
                // marked cancelled.
                if (t instanceof SocketTimeoutException) {
                    deliver(callback, () -> callback.requestTimeout((SocketTimeoutException) t));
                } else {
                    deliver(callback, callback::commonError);
                }
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    private void deliver(final BaseCallback<T> callback, final Runnable outcome) {
        // The cancel check runs when the post is handled, so a cancel between the answer arriving
        // and this point still suppresses the outcome. finish runs even when the outcome throws.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (call.isCanceled()) {
                return;
            }
            try {
                outcome.run();
            } finally {
                callback.finish();
            }
        });
    }

    private static <R> R parse(ResponseBody errorBody, Converter<ResponseBody, R> converter) {
        if (errorBody == null) {
            return null;
        }
        try {
            return converter.convert(errorBody);
        } catch (Exception e) {
            return null;
        } finally {
            errorBody.close();
        }
    }
}
