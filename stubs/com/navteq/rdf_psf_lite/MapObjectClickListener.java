package com.navteq.rdf_psf_lite;

import java.awt.event.MouseEvent;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;

/**
 * Stand-in for the host viewer: is told when a clickable map object is clicked.
 */
public interface MapObjectClickListener {

	/**
	 * @param obj the clicked object
	 * @param lon the longitude of the click
	 * @param lat the latitude of the click
	 * @param event the mouse event
	 */
	void mouseClicked(MapDisplayObject obj, double lon, double lat, MouseEvent event);
}
