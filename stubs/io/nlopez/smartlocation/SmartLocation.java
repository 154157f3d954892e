// Stand-in for the SmartLocation library (not served here): a small replacement that gets its
// fixes from android.location.LocationManager and delivers them on the main looper, which outlives
// the worker thread of an IntentService.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {

        /** The updates each context started last, for stop. */
        private static final Map<Context, LocationListener> STARTED = new WeakHashMap<>();

        private final Context context;
        /**
         * This stays null until config is called, so start throws without it; the library's
         * LocationControl starts from a best-effort default instead.
         */
        private LocationParams params;
        private boolean oneFix;

        LocationControl(Context context) {
            this.context = context;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl continuous() {
            oneFix = false;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        /** High accuracy asks GPS, any other the network; a provider that is off gives null once. */
        public void start(OnLocationUpdatedListener listener) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider = params.getAccuracy() == LocationAccuracy.HIGH
                    ? LocationManager.GPS_PROVIDER
                    : LocationManager.NETWORK_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onLocationUpdated(null));
                return;
            }
            LocationListener updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (oneFix) {
                        manager.removeUpdates(this);
                    }
                    listener.onLocationUpdated(location);
                }
            };
            STARTED.put(context, updates);
            manager.requestLocationUpdates(provider, params.getInterval(), params.getDistance(), updates, Looper.getMainLooper());
        }

        public void stop() {
            LocationListener updates = STARTED.remove(context);
            if (updates != null) {
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            }
        }
    }
}
