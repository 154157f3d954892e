// Stand-in for the SmartLocation library (not served here).
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {

    /** Gets null when no fix can be had: its provider is off. */
    void onLocationUpdated(Location location);
}
