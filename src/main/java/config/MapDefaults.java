package config;

import com.google.android.gms.maps.model.LatLng;

/**
 * Map settings shared by the collection point screens.
 */
public final class MapDefaults {
    /**
     * Where the map opens when the device location cannot be had (permission refused): central
     * Dubai.
     */
    public static final LatLng DEFAULT_LOCATION = new LatLng(25.2048, 55.2708);

    private MapDefaults() {
    }
}
