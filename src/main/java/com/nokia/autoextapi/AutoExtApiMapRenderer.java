package com.nokia.autoextapi;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description Map renderer responsible for rendering the autoextapi results
 * on the map
 */
public class AutoExtApiMapRenderer implements MDWorkflowElement {

	/**
	 * Reference to model
	 */
	private AutoExtApiModel m_ptrModel;

	/**
	 * Color of all elements displayed
	 */
	private static final Color AUTOEXTAPI_ELEMENT_COLOR = new Color( 255, 255, 0 );
	/** The line stroke for autoextapi elements */
	private static final Stroke AUTOEXTAPI_ELEMENT_STROKE = new BasicStroke( 3.0f );

	/**
	 * Registers renderer as workflow element
	 * @param ptrRdfViewerComponent main component
	 * @param ptrModel reference to model containing all info about autoextapi search results
	 */
	public AutoExtApiMapRenderer(RDFViewerComponent ptrRdfViewerComponent, AutoExtApiModel ptrModel) {
		// Registration happens in the constructor, so the map keeps this renderer alive and
		// callers need not hold a reference.
		ptrRdfViewerComponent.getMapComponent().addWorkflowElement(this, 300);
		this.m_ptrModel = ptrModel;
	}


	/**
	 * Triggered every map refresh to render the results that should be shown on
	 * top of the map
	 * 
	 * @param ptrDrawContext The generic context which gives access to all
	 *         map functionality
	 */
	public void render(MDContext ptrDrawContext) throws Exception {
		if ( m_ptrModel.getDrawResult() ) {
			// Locks the element map so that clearPreviousResults cannot empty it while the loop
			// below iterates.
			synchronized ( m_ptrModel.getAutoExtApiElements() ) {
				HashMap<String, AutoExtApiElement> hashAutoExtApiElements = m_ptrModel
						.getAutoExtApiElements();

				if ( hashAutoExtApiElements != null
						&& hashAutoExtApiElements.size() > 0 ) {

					String strLat, strLon;
					Set<Map.Entry<String, AutoExtApiElement>> elems = hashAutoExtApiElements
							.entrySet();
					for ( java.util.Map.Entry<String, AutoExtApiElement> elem : elems ) {
						AutoExtApiElement ptrAutoExtApiElement = elem
								.getValue();
						strLat = ptrAutoExtApiElement.getLat();
						strLon = ptrAutoExtApiElement.getLon();
						// Elements with blank coordinates are skipped. Non-numeric text makes
						// Double.valueOf throw out of render.
						if ( strLat != null && strLat.trim().length() > 0
								&& strLon != null && strLon.trim().length() > 0 ) {

							double[] daLatLonZ = { Double.valueOf( strLat ),
									Double.valueOf( strLon ), 0.0 };
							// The point is named by the map key, which mouseClicked uses to look
							// up the element. The controller receives the click.
							MapDisplayObjectPoint ptrCoords = new MapDisplayObjectPoint(daLatLonZ, elem.getKey());
				            ptrCoords.setObjectSpecificClickListener(m_ptrModel.getController());
				            ptrDrawContext.addClickableMapDisplayObject(ptrCoords);
							// Render a point
							ptrDrawContext.renderPoint( daLatLonZ[0], daLatLonZ[1],
									AUTOEXTAPI_ELEMENT_COLOR,
									AUTOEXTAPI_ELEMENT_COLOR,
									AUTOEXTAPI_ELEMENT_STROKE,
									ptrAutoExtApiElement.getName(), 2200, null);
						}
					}
				}
			}
		}
	}

}
