// Stand-in for the Google Maps SDK (a renderer, not served here): it draws no map.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
