package nl.cybenex.jachtseizoen.service;

public class DistanceCalculator {

	/**
	 * Great-circle distance in meters between two points given in degrees, on a sphere of 6371 km.
	 * One degree of latitude is about 111195 m.
	 */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		// haversine formula
		final int R = 6371; // R = earth's radius (mean radius = 6,371km)
		double lat = Math.toRadians(lat2 - lat1);
		double lon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(lat / 2) * Math.sin(lat / 2) +
				Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
						Math.sin(lon / 2) * Math.sin(lon / 2);
		// The atan2 form stays stable when a is close to 0 or 1.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c; // convert to kilometers
		return d * 1000; // convert to meters
	}
}
