package com.navteq.rdf_psf_lite.map_object;

/**
 * Stand-in for the host viewer: an object shown on the map.
 */
public class MapDisplayObject {

	/**
	 * The object's name
	 */
	public String name;
}
