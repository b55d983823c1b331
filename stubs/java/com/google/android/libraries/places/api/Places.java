// Stand-in for com.google.android.libraries.places.api.Places (Places SDK: only 6.x is served, whose
// tree does not resolve and which lacks Place.Field.LAT_LNG). Its clients search a small local
// places file instead of Google's service. The file is a JSON array of
// {"id", "name", "address", "lat", "lng"} objects, read from (first found):
//   the path in system property "producer.places.file" or environment variable PRODUCER_PLACES_FILE,
//   the class path resource /places.json (stubs/data is a resource directory of the build),
//   the file stubs/data/places.json under the working directory.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * createClient reads the places file only once, into a static list that every later client shares,
 * so edits made to the file after that are not seen.
 */
public final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static String apiKey;
    private static List<Place> places;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        if (places == null) {
            places = load();
        }
        return new LocalClient(places);
    }

    private static List<Place> load() {
        List<Place> result = new ArrayList<>();
        try (InputStream in = open()) {
            if (in == null) {
                return result;
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                result.add(new Place(
                        item.get("id").getAsString(),
                        item.get("name").getAsString(),
                        item.has("address") ? item.get("address").getAsString() : "",
                        new LatLng(item.get("lat").getAsDouble(), item.get("lng").getAsDouble())));
            }
        } catch (IOException | RuntimeException e) {
            // An entry lacking id, name, lat or lng, or a file that is not a JSON array, stops the
            // whole load here rather than being skipped.
            throw new IllegalStateException("Cannot read the places file", e);
        }
        return Collections.unmodifiableList(result);
    }

    private static InputStream open() throws IOException {
        String path = System.getProperty("producer.places.file");
        if (path == null || path.isEmpty()) {
            path = System.getenv("PRODUCER_PLACES_FILE");
        }
        if (path != null && !path.isEmpty()) {
            return new FileInputStream(path);
        }
        InputStream resource = Places.class.getResourceAsStream("/places.json");
        if (resource != null) {
            return resource;
        }
        File file = new File("stubs/data/places.json");
        return file.isFile() ? new FileInputStream(file) : null;
    }

    private static final class LocalClient implements PlacesClient {
        private final List<Place> places;

        LocalClient(List<Place> places) {
            this.places = places;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            TaskCompletionSource<FindAutocompletePredictionsResponse> source = source(request.getCancellationToken());
            // Answers at once from the local list and ignores the session token: each query word
            // must occur in the lowercased name plus address, name-prefix hits come first, at most
            // five; "main st" matches a place named "Main Street Cafe".
            String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
            List<AutocompletePrediction> startsWith = new ArrayList<>();
            List<AutocompletePrediction> contains = new ArrayList<>();
            if (!query.isEmpty()) {
                String[] words = query.split("\\s+");
                for (Place place : places) {
                    String name = place.getName().toLowerCase(Locale.ROOT);
                    String text = name + " " + place.getAddress().toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String word : words) {
                        if (!text.contains(word)) {
                            all = false;
                            break;
                        }
                    }
                    if (all) {
                        AutocompletePrediction prediction =
                                new AutocompletePrediction(place.getId(), place.getName(), place.getAddress());
                        (name.startsWith(query) ? startsWith : contains).add(prediction);
                    }
                }
            }
            startsWith.addAll(contains);
            List<AutocompletePrediction> predictions =
                    new ArrayList<>(startsWith.subList(0, Math.min(MAX_PREDICTIONS, startsWith.size())));
            source.trySetResult(FindAutocompletePredictionsResponse.newInstance(predictions));
            return source.getTask();
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            // Ignores the requested fields and returns the whole Place; an unknown id fails with
            // IllegalArgumentException, not the SDK's ApiException.
            TaskCompletionSource<FetchPlaceResponse> source = source(null);
            for (Place place : places) {
                if (place.getId().equals(request.getPlaceId())) {
                    source.trySetResult(FetchPlaceResponse.newInstance(place));
                    return source.getTask();
                }
            }
            source.trySetException(new IllegalArgumentException("NOT_FOUND: no place with id " + request.getPlaceId()));
            return source.getTask();
        }

        private static <T> TaskCompletionSource<T> source(CancellationToken token) {
            return token == null ? new TaskCompletionSource<>() : new TaskCompletionSource<>(token);
        }
    }
}
