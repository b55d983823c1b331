package geo;

import java.util.List;

/**
 * A served zone: its id and the corners of its polygon, in order. SessionStore.zones holds these,
 * built from the zones the server sends.
 */
public final class Zone {
    public final int zoneId;
    public final List<ZoneVertex> vertices;

    public Zone(int zoneId, List<ZoneVertex> vertices) {
        this.zoneId = zoneId;
        this.vertices = vertices;
    }

    /**
     * The zone id under the name EditPointFragment reads (sent as the point's zone).
     */
    public int getCode() {
        return zoneId;
    }

    /**
     * Whether the point lies inside the polygon (even-odd ray casting over the vertices, treating
     * latitude and longitude as plane coordinates). A zone with fewer than three vertices contains
     * nothing.
     */
    public boolean contains(GeoPoint point) {
        int count = vertices.size();
        if (count < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            GeoPoint a = vertices.get(i).point;
            GeoPoint b = vertices.get(j).point;
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
