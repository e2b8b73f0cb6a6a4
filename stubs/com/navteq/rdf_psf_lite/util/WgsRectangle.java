package com.navteq.rdf_psf_lite.util;

/**
 * Stand-in for the host viewer: a rectangle in WGS84 degrees.
 */
public class WgsRectangle {

	public double top;
	public double left;
	public double bottom;
	public double right;

	public WgsRectangle(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
