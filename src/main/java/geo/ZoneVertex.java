package geo;

/**
 * One corner of a zone polygon.
 */
public final class ZoneVertex {
    public final GeoPoint point;

    public ZoneVertex(GeoPoint point) {
        this.point = point;
    }
}
