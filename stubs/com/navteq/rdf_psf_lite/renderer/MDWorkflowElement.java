package com.navteq.rdf_psf_lite.renderer;

/**
 * Stand-in for the host viewer: a part of the map's drawing, called each time the map paints.
 */
public interface MDWorkflowElement {

	/**
	 * @param ptrDrawContext draws on the map
	 */
	void render(MDContext ptrDrawContext) throws Exception;
}
