/*
 * A stored past point with its age in minutes, turned into a map LatLng when asked.
 */
package nl.cybenex.jachtseizoen.model;

import com.google.android.gms.maps.model.LatLng;

public class LatLon {

	private double lat;
	private double lon;
	private long minAgo;

	public LatLon(double lat, double lon, long minAgo) {
		this.lat = lat;
		this.lon = lon;
		this.minAgo = minAgo;
	}

	public LatLng getLatLng() {
		return new LatLng(lat, lon);
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public long getMinAgo() {
		return minAgo;
	}

	public boolean isNullIsland() {
		// True near (0,0): lat 0.3 and lon 0.5 sum to 0.8 and count, while 0.6 and 0.6 give 1.2
		// and do not.
		return Math.abs(lat) + Math.abs(lon) < 1;
	}
}
