package com.navteq.rdf_psf_lite.map_object;

import com.navteq.rdf_psf_lite.MapObjectClickListener;

/**
 * Stand-in for the host viewer: a point on the map that can be clicked.
 */
public class MapDisplayObjectPoint extends MapDisplayObject {

	/**
	 * Latitude, longitude and height of the point
	 */
	public final double[] m_daLatLonZ;

	/**
	 * Told when the point is clicked
	 */
	public MapObjectClickListener m_ptrClickListener;

	public MapDisplayObjectPoint(double[] daLatLonZ, String strName) {
		m_daLatLonZ = daLatLonZ;
		name = strName;
	}

	public void setObjectSpecificClickListener(MapObjectClickListener ptrClickListener) {
		m_ptrClickListener = ptrClickListener;
	}
}
