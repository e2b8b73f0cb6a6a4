package com.navteq.rdf_psf_lite.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;

/**
 * Stand-in for the host viewer: what a workflow element may draw on the map while it paints.
 */
public interface MDContext {

	/**
	 * Draws a dot and its label at the place of the given WGS84 point.
	 * @param dLat latitude
	 * @param dLon longitude
	 * @param ptrFillColor color of the dot
	 * @param ptrLineColor color of the dot's outline
	 * @param ptrStroke stroke of the dot's outline
	 * @param strLabel text beside the dot, or null
	 * @param iMaxScale not used: this stand-in has no zoom
	 * @param ptrFont font of the label, or null for the map's font
	 */
	void renderPoint(double dLat, double dLon, Color ptrFillColor, Color ptrLineColor, Stroke ptrStroke,
			String strLabel, int iMaxScale, Font ptrFont);

	/**
	 * Makes the point clickable until the map paints again.
	 * @param ptrPoint the point, whose click listener is told of clicks on it
	 */
	void addClickableMapDisplayObject(MapDisplayObjectPoint ptrPoint);
}
