package com.navteq.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Stand-in for the host viewer: the interface by which the viewer starts and ends a plug-in.
 */
public interface Plugin {

	/**
	 * Called first, before the viewer's window exists.
	 * @param strPluginName the name the plugin should have in the GUI
	 * @param config plugin specific configuration, or null
	 * @param ptrUserSessionState the session state, which the viewer saves when it closes
	 */
	void init1(String strPluginName, Element config, Properties ptrUserSessionState) throws Exception;

	/**
	 * Called second, with the viewer.
	 * @param mainComponent the viewer
	 */
	void init2(RDFViewerComponent mainComponent) throws Exception;

	/**
	 * Called when the viewer closes, before it saves the session state.
	 */
	void shutdown();
}
