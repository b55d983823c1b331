package session;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.retrofit.model.response.UserPointInfo;
import com.torvono.producer.retrofit.model.response.VeolaiInfoResponse;
import com.torvono.producer.retrofit.model.response.Zone;

import geo.GeoPoint;
import geo.ZoneVertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.Prefs;

/**
 * What the app knows about the signed-in session: the user (with its JWT, restored from Prefs on
 * start), the pending push request id, the info pages, the points summary, the user's collection
 * points and the served zones.
 */
public final class SessionStore {
    public static final SessionStore INSTANCE = new SessionStore();

    public static User user = Prefs.loadLogin();
    public static int pendingId = -1;
    public static VeolaiInfoResponse.Info info;
    public static UserPointInfo pointInfo;
    public static final ArrayList<CollectionPoint> collectionPoints = new ArrayList<>();
    public static final ArrayList<geo.Zone> zones = new ArrayList<>();

    private SessionStore() {
    }

    public static int getUserId() {
        return user != null ? user.getId() : 0;
    }

    public static String getJwtToken() {
        String jwt = user != null ? user.getJwtToken() : null;
        return jwt != null ? jwt : "";
    }

    /**
     * The auth header value, "Bearer <JWT>", or "" when nobody is signed in.
     */
    public static String getToken() {
        String jwt = getJwtToken();
        return jwt.isEmpty() ? "" : "Bearer " + jwt;
    }

    public static Map<String, String> authHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = getToken();
        if (!token.isEmpty()) {
            headers.put("Authorization", token);
        }
        return headers;
    }

    /**
     * The key the share link is asked for with: the user's referral code.
     */
    public static String requestKey() {
        String code = user != null ? user.getReferralCode() : null;
        return code != null ? code : "";
    }

    public static List<geo.Zone> getRegions() {
        return zones;
    }

    /**
     * Replaces the zones with the server's; each zone's location_details holds its corners as a
     * JSON array of {"lat", "lng"}.
     */
    public static void setZones(List<Zone> serverZones) {
        zones.clear();
        if (serverZones == null) {
            return;
        }
        Gson gson = new Gson();
        for (Zone zone : serverZones) {
            List<ZoneVertex> vertices = new ArrayList<>();
            try {
                List<Map<String, Double>> corners = gson.fromJson(zone.getLocationDetails(),
                        new TypeToken<List<Map<String, Double>>>() { }.getType());
                if (corners != null) {
                    for (Map<String, Double> corner : corners) {
                        vertices.add(new ZoneVertex(new GeoPoint(corner.get("lat"), corner.get("lng"))));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            zones.add(new geo.Zone(zone.getId(), vertices));
        }
    }

    /**
     * Forgets everything of the session in memory (Prefs keeps its own copy; see AccountCache).
     */
    public static void clear() {
        user = null;
        pendingId = -1;
        info = null;
        pointInfo = null;
        collectionPoints.clear();
    }
}
