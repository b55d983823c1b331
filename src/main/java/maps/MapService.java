package maps;

import com.torvono.producer.retrofit.model.response.GeocodeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The geocoding service (Google's Geocoding API shape) behind network.MapClient.
 */
public interface MapService {
    /**
     * Reverse geocoding: latlng is "latitude,longitude"; the answer lists addresses, nearest first.
     */
    @GET("geocode/json")
    Call<GeocodeResponse> geocode(@Query("latlng") String latlng, @Query("key") String key);
}
