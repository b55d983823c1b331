// Stand-in for locationprovider.davidserrano.com.LocationProvider (david-serrano locationprovider,
// not served). requestLocation() reads android.location.LocationManager's last known location
// (passive, then GPS, then network provider) and reports it through onNewLocationAvailable; when
// none is known it listens once on the enabled GPS/network provider for a fix, then stops
// (locationRequestStopped), or until stopListening(). With no provider enabled it calls
// locationServicesNotEnabled().
// Calls happen on the main thread.
package locationprovider.davidserrano.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationProvider {
    public interface LocationCallback {
        void onNewLocationAvailable(float latitude, float longitude);

        void locationServicesNotEnabled();

        void updateLocationInBackground(float latitude, float longitude);

        void networkListenerInitialised();

        void locationRequestStopped();
    }

    private final Context context;
    private final LocationCallback callback;
    private LocationManager locationManager;
    private LocationListener updatesListener;
    private boolean firstToReturn;

    private LocationProvider(Builder builder) {
        this.context = builder.context;
        this.callback = builder.callback;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation() {
        stopListening();
        firstToReturn = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {
                LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                updateLocation(last);
                break;
            }
        }
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : null;
        if (provider == null) {
            callback.locationServicesNotEnabled();
            return;
        }
        if (!firstToReturn) {
            // A last known location was reported: no fix to wait for.
            callback.locationRequestStopped();
            return;
        }
        updatesListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocation(location);
                stopListening();
                callback.locationRequestStopped();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            callback.networkListenerInitialised();
        }
        locationManager.requestLocationUpdates(provider, 0L, 0f, updatesListener, Looper.getMainLooper());
    }

    private void updateLocation(Location location) {
        if (firstToReturn) {
            firstToReturn = false;
            callback.onNewLocationAvailable((float) location.getLatitude(), (float) location.getLongitude());
        } else {
            callback.updateLocationInBackground((float) location.getLatitude(), (float) location.getLongitude());
        }
    }

    public void stopListening() {
        if (updatesListener != null && locationManager != null) {
            locationManager.removeUpdates(updatesListener);
        }
        updatesListener = null;
    }

    public static class Builder {
        private Context context;
        private LocationCallback callback;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(LocationCallback callback) {
            this.callback = callback;
            return this;
        }

        public LocationProvider create() {
            if (context == null) {
                try {
                    throw new Exception("Context needs to be passed in");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (callback == null) {
                try {
                    throw new Exception("No callback provided, do you expect updates?");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new LocationProvider(this);
        }
    }
}
