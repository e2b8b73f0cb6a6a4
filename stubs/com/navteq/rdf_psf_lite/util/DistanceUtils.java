package com.navteq.rdf_psf_lite.util;

/**
 * Stand-in for the host viewer: distances between WGS84 points.
 */
public class DistanceUtils {

	/**
	 * Mean earth radius in metres
	 */
	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * @return the great-circle distance in metres between the two points, given in degrees
	 */
	public static double getGeodesicDistanceInMeterWGS(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
