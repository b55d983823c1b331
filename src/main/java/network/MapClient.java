package network;

import com.torvono.producer.utils.NativeCall;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

/**
 * The geocoding Retrofit client, built on first use by AddCollectionPointFragment and kept here.
 */
public final class MapClient {
    public static Retrofit retrofit;

    private MapClient() {
    }

    /**
     * The geocoding base URL: the Maps API path ("/maps/api/") on the host of the app's API setting
     * (NativeCall.baseUrl()), e.g. "http://127.0.0.1:18080/maps/api/".
     */
    public static String baseUrl() {
        return HttpUrl.get(NativeCall.INSTANCE.baseUrl()).resolve("/maps/api/").toString();
    }
}
