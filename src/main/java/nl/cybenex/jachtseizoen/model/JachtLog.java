/*
 * One location report from a tracker in a group. It holds the coordinates, how many whole minutes
 * ago the report was measured, and a list of earlier points.
 */
package nl.cybenex.jachtseizoen.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JachtLog {

	public String group;
	public String tracker;
	public Date measureTime;
	public double lat;
	public double lon;
	public List<LatLon> history;
	public long minAgo;

	public JachtLog(String group, String tracker, Date measureTime, double lat, double lon) {
		this.group = group;
		this.tracker = tracker;
		this.measureTime = measureTime;
		this.lat = lat;
		this.lon = lon;
		// Computed once, at construction, and not updated as time passes.
		minAgo = TimeUnit.MILLISECONDS.toMinutes(new Date().getTime() - measureTime.getTime());
		history = new ArrayList<>();
	}

	public boolean isNullIsland() {
		return Math.abs(lat) + Math.abs(lon) < 1;
	}

	public LatLng getLatLng() {
		return new LatLng(lat, lon);
	}
}
