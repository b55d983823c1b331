/*
 * Retrofit adapter factory behind ApiService's two return forms. For ApiCall it pairs the call
 * with a body converter for T and one for the BaseResponse error envelope. For Observable it wraps
 * a blocking execute in a deferred stream.
 */
package call;

import base.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return ApiCall<T> (callback form) or Observable<T> (the parsed body once,
 * observed on the main thread; a non-2xx answer is an HttpException).
 */
public final class ApiCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        // Returning null leaves other return types to any other factory Retrofit has.
        if (rawType != ApiCall.class && rawType != Observable.class) {
            return null;
        }
        // The return type must carry its type argument, such as ApiCall<LoginResponse>; that
        // argument is what Gson parses.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (rawType == ApiCall.class) {
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new ApiCall<>(call,
                            retrofit.responseBodyConverter(responseType, annotations),
                            retrofit.responseBodyConverter(BaseResponse.class, new Annotation[0]));
                }
            };
        }
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<Object> adapt(Call<Object> call) {
                return Observable.defer(() -> {
                    // A Retrofit call can execute only once, so each subscription clones the call
                    // and runs it synchronously on an IO thread.
                    Response<Object> response = call.clone().execute();
                    if (!response.isSuccessful()) {
                        // A non-2xx answer becomes an HttpException holding the response, so
                        // subscribers can read its code and error body.
                        return Observable.error(new HttpException(response));
                    }
                    return Observable.just(response.body());
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
