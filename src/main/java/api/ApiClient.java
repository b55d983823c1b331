/*
 * Builds the Retrofit ApiService once and hands out that same instance afterwards. Its OkHttp
 * client adds the stored auth headers to each request, logs full bodies and gives every call
 * 30-second timeouts. ApiCallAdapterFactory and Gson shape the answers.
 */
package api;

import call.ApiCallAdapterFactory;

import com.torvono.producer.utils.NativeCall;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import session.SessionStore;

/**
 * The one place the ApiService comes from. Built on first use against NativeCall.baseUrl(); the
 * stored JWT goes as the auth header on every call except those tagged
 * "tag__do_not_send_token_header".
 */
public final class ApiClient {
    public static final String TAG_NO_TOKEN = "tag__do_not_send_token_header";

    private static ApiService service;

    private ApiClient() {
    }

    /**
     * synchronized so that two first calls on different threads cannot build two services.
     */
    public static synchronized ApiService getService() {
        if (service == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        if (!TAG_NO_TOKEN.equals(request.tag(String.class))) {
                            Request.Builder builder = request.newBuilder();
                            // The headers are read from SessionStore on every request, so signing
                            // in or out takes effect without rebuilding the client. header()
                            // replaces any same-named header the request already had.
                            for (Map.Entry<String, String> header : SessionStore.authHeaders().entrySet()) {
                                builder.header(header.getKey(), header.getValue());
                            }
                            request = builder.build();
                        }
                        return chain.proceed(request);
                    })
                    .addInterceptor(logging)
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(NativeCall.INSTANCE.baseUrl())
                    .client(client)
                    .addCallAdapterFactory(new ApiCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
