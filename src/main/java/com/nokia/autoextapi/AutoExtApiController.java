package com.nokia.autoextapi;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.MapObjectClickListener;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.util.DistanceUtils;
import com.navteq.rdf_psf_lite.util.WgsRectangle;
import com.nokia.autoextapi.AutoExtApiModel.InfoType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Element;

/**
 * This class implements the main controller of the plugin and implements
 * the communication between the model, the view and the services.
 * 
 */
public class AutoExtApiController implements Plugin, MapObjectClickListener, Runnable {

	/**
	 * Keys under which shutdown() stores the app id and URL in the user session state.
	 */
	static final String USER_SESSION_PROPERTY_KEY = "autoextapiKey";
	static final String USER_SESSION_PROPERTY_URL = "autoextapiUrl";

	/**
	 * Instance of main component
	 */
	private RDFViewerComponent m_ptrRdfViewerComponent;
	
	/**
	 * User session state, used to store the plugin settings
	 */
	Properties m_ptrUserSessionState;

	/**
	 * Instance of Model
	 */
	private AutoExtApiModel m_ptrModel;
	
	/**
	 * Name of this plugin
	 */
	private String m_strPluginName;

	/**
	 * The Config Panel shows the configuration panel of this plugin.
	 */
	private AutoExtApiConfigPanel m_ptrConfigPanel;
	
	/**
	 * bPluginActive is true when the plugin is active
	 */
	private boolean m_bPluginActive;
	
	/**
	 * Contains latest request send to service
	 */
	private String m_strLastRequestSend;

	/**
	 * ptrLogger is the main log source to be used from the plugin itself
	 */
	private Logger m_ptrLogger;

	/**
	 * bNewRun is true when there is still a new "Show" of this 
	 * plugin that hasn't run yet
	 */
	private boolean m_bNewRun;

	/**
	 * At the beginning all classes are initialized, which do not rely on the
	 * RDF Viewer main component
	 * @param strPluginName the name the plugin should have in the GUI
	 * @param config the Node containing a set plugin specific configuration
	 * @param ptrUserSessionState the properties that contain user specific information
	 */
	public void init1(String strPluginName, Element config,
			Properties ptrUserSessionState) throws Exception {
		m_strPluginName				= strPluginName;
		m_strLastRequestSend		= "";
		m_ptrUserSessionState = ptrUserSessionState;
		m_bPluginActive = false;
		m_ptrLogger = Logger.getLogger(this.getClass());
		m_ptrLogger.setLevel(Level.ALL);
		setNewRun(true);
	}

	/**
	 * At the end the plugin is registered with the main component and components are
	 * initialized, which rely on it.
	 * @param mainComponent the RDFViewerComponent is a facade of the RDF Viewer and
	 * responsible for the communication between components of the RDF Viewer
	 */
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		m_ptrRdfViewerComponent			= mainComponent;
		// The model must exist before the renderer and panel, which take it. The renderer
		// registers itself in its constructor, so no reference to it is kept here.
		m_ptrModel 					= new AutoExtApiModel(this);
		new AutoExtApiMapRenderer(m_ptrRdfViewerComponent, m_ptrModel);
		m_ptrConfigPanel 		= new AutoExtApiConfigPanel(this);
		m_ptrConfigPanel.setName(m_strPluginName);
		mainComponent.pluginWindowRegister(m_ptrConfigPanel, "Live Services");
		new AutoExtApiPoiConfigLoader(InfoType.NAVTEQ_POI_INFO, this);
    }
	
	/**
	 * Returns if the plugin is active
	 * @return bPluginActive true means that the plugin is active;
	 * false means that it is enabled and showing but inactive
	 */
	public boolean getIsActive() {
		return m_bPluginActive;
	}
	
	/**
	 * Start working of this plugin
	 * @throws Exception 
	 */
	private void startWorking() throws Exception {
		// Clear previous results
		clearPreviousResults();
		WgsRectangle ptrCurrentMapRectangle = m_ptrRdfViewerComponent.getMapComponent().getCurrentMapRectangle();
		double lat = m_ptrRdfViewerComponent.getMapComponent().getMapCenterLatWgs();
		double lng = m_ptrRdfViewerComponent.getMapComponent().getMapCenterLonWgs();
		// The radius is the geodesic distance between the top-left and bottom-right corners of the
		// visible map, so it is the full diagonal, not half of it. A 12 km diagonal is sent as a
		// 12000 m radius.
		double radius = DistanceUtils.getGeodesicDistanceInMeterWGS(ptrCurrentMapRectangle.top, ptrCurrentMapRectangle.left, ptrCurrentMapRectangle.bottom, ptrCurrentMapRectangle.right);

		// Every key must map to a non-null Boolean, since the value is unboxed; only types mapped
		// to true are requested.
		HashMap<InfoType, Boolean> types = m_ptrModel.getInfoTypes();
		for (InfoType t: m_ptrModel.getInfoTypes().keySet()) {
			if (types.get(t)) {
				String serviceName = null;
				String suffix = "";
				switch (t) {
				case PARKING_INFO: serviceName = "parking"; suffix = "info/facilities"; break;
				case FUEL_INFO: serviceName = "fuel"; suffix = "price"; break;
				case EVCHARGING_INFO: serviceName = "ev"; suffix = "stations"; break;
				case NAVTEQ_POI_INFO: serviceName = "search/navteq"; suffix = "poi"; break;
				case WEATHER_INFO: serviceName = "weather"; suffix = "report"; break;
				// An unknown type ends the whole run; run() reports it in a message box.
				default: throw new Exception("Unsupported info type " + t.name());
				}
	
				// Weather requests carry only the map centre, so only the other services are held
				// to the 10000 m limit. Each over-limit service shows its own message and is
				// skipped, and the remaining types still run.
				if (t!=InfoType.WEATHER_INFO && radius>10000) {
					showMessageBox("The Radius of service '" + serviceName + "' is limited to 10000m. Please zoom in for using the API", null);
					continue;
				}
				String url = m_ptrConfigPanel.m_ptrUrl.getText().trim();
				String appId = new String(m_ptrConfigPanel.m_ptrAppIdField.getPassword()).trim();
	
				// The configured URL must contain {service_name} and {suffix}. For FUEL_INFO these
				// become "fuel" and "price", and then ".json?" is appended.
				url = url.replace("{service_name}", serviceName).replace("{suffix}", suffix) + ".json?";
				if (t== InfoType.WEATHER_INFO)
					url = url + "&latitude=" + lat + "&longitude=" + lng + 
						"&product=observation" +
						"&product=forecast_7days" +
						"&product=forecast_7days_simple" +
						"&product=forecast_hourly"+
						"&product=forecast_astronomy" +
						"&product=alerts" +
						"&product=airport_delay";
				else
					url = url + "&prox=" + lat + "," + lng +"," + Math.round(radius);
				String add = m_ptrModel.getSelectedCategoriesAsString(t);
				if ((add!=null) && (!add.isEmpty())) {
					url = url + "&categoryids=" + add;
				}
				// The request is logged before the app id is appended, so the id never reaches the
				// log.
				logWithTime(url + "&app_id=***");
				url = url + "&app_id=" + appId;
				
				// Marks that this run has reached the point of sending a request.
				setNewRun(false);
				try {
					setLastSendRequest(url);
					// A failure for one type is logged here without stopping the loop, so the
					// remaining types are still requested.
					InputStream is = this.getMainComponent().httpRequest(url, null, null, new String[] { null }, new String[] { null });
	
					ObjectMapper ptrObjectMapper = new ObjectMapper();
					JsonNode ptrRootNode = ptrObjectMapper.readTree(is);
					processResponse(ptrRootNode, t);
				} catch (Exception e) {
					logWithTime("Error processing auto api request");
					logWithTime("Error message: " + e.getMessage(), true);
					logWithTime("5 Last request used: " + getLastSendRequest(),
							true);
				}
			}
		}
	}
	
	public void run() {
		try {
			m_ptrConfigPanel.setStartWorking();
			m_bPluginActive = true;

      		startWorking();
		} catch (Exception e) {
			showMessageBox(e.getMessage(), e);
			e.printStackTrace();
		}

		// The exception is caught above, so the redraw and the end-of-work state below happen
		// whether the requests succeed or fail.
		redraw();

		m_bPluginActive = false;
		m_ptrConfigPanel.setEndWorking();
		// Tells the model that this worker has finished.
		m_ptrModel.setGettingInfoThreadDone();
	}
	
	/**
	 * Processes the response of the requested service 
	 * @param ptrJsonNode is the data returned by the requested service
	 * @throws Exception
	 */
	private void processResponse(JsonNode ptrJsonNode, InfoType t) throws Exception {
		if (ptrJsonNode==null)
			return;
		AutoExtApiElement ptrAutoExtApiPoi = null;

		String[] poiTagNames = null;
		switch (t) {
		case PARKING_INFO: poiTagNames = new String[] {"ParkingFacilities"}; break;
		case FUEL_INFO: poiTagNames = new String[] {"FuelStations"}; break;
		case EVCHARGING_INFO: poiTagNames = new String[] {"ChargingStation"}; break;
		case NAVTEQ_POI_INFO: poiTagNames = new String[] {"Result"}; break;
		// Weather responses are searched for two tags, and results from both go into the same
		// model.
		case WEATHER_INFO: poiTagNames = new String[] {"location", "forecastLocation"}; break;
		default: throw new Exception("Unsupported info type " + t.name());
		}

		for (String poiTagName : poiTagNames) {
			// Only the first field with this name, found anywhere in the tree, is used. An array
			// yields one element per entry and any other node yields a single element.
			JsonNode ptrResultArrayNode = ptrJsonNode.findValue(poiTagName);
			
			logWithTime("Current processed node response: ", true);
			logWithTime(ptrJsonNode.toString(), true);
	
			if (ptrResultArrayNode != null) {
				if (ptrResultArrayNode.isArray()) {
					// Process the PoiInformationNode entries
					for (int i = 0; i < ptrResultArrayNode.size(); i++) {
						ptrAutoExtApiPoi = createAutoExtApiElement(ptrResultArrayNode.get(i));
						if (ptrAutoExtApiPoi != null) {
							synchronized (m_ptrModel.getAutoExtApiElements()) {
								m_ptrModel.addAutoExtApiElement(ptrAutoExtApiPoi);
							}
						}
					}
				} else {
					ptrAutoExtApiPoi = createAutoExtApiElement(ptrResultArrayNode);
					if (ptrAutoExtApiPoi != null) {
						synchronized (m_ptrModel.getAutoExtApiElements()) {
							m_ptrModel.addAutoExtApiElement(ptrAutoExtApiPoi);
						}
					}
				}
			}
		}
	}
	
	private AutoExtApiElement createAutoExtApiElement (JsonNode ptrInfoNode
			) {
		String strLat = null;
		String strLon = null;
		String strName = null;
		String strPoiID = null;
		String strDetailsText = null;
		String strDetailsUrl = null;
		
		// With href, the details are fetched over HTTP when the point is clicked. Without it, the
		// node itself is pretty-printed now and kept as the details text.
		if ( ptrInfoNode.has("href") ) {
			strDetailsUrl = ptrInfoNode.get("href").getTextValue();
		} else {
			StringBuffer dump = new StringBuffer();
			prettyPrintJson(ptrInfoNode.toString(), dump, "");
			strDetailsText = dump.toString();
		}

		// Get Latitude and verify that it exists
		List<String> listLat = ptrInfoNode.findValuesAsText("Latitude");
		if ( isEmpty(listLat) ) 
			listLat = ptrInfoNode.findValuesAsText("latitude");
		if ( ! isEmpty(listLat) ) strLat = listLat.get(0);

		// Get Longitude and verify that it exists
		List<String> listLon = ptrInfoNode.findValuesAsText("Longitude");
		if ( isEmpty(listLon) ) 
			listLon = ptrInfoNode.findValuesAsText("longitude");
		if (!isEmpty(listLon) ) strLon = listLon.get(0);
						
		// Get Name and verify that it exists
		List<String> listName = ptrInfoNode.findValuesAsText("Name");
		// A city overrides Name. State and country are then appended with ", ", e.g. "Springfield,
		// IL, USA".
		if ( ! isEmpty(listName) ) strName = listName.get(0);	
		List<String> cityName = ptrInfoNode.findValuesAsText("city");
		if ( ! isEmpty(cityName) ) strName = cityName.get(0);
		List<String> state = ptrInfoNode.findValuesAsText("state");
		if ( strName != null && ! isEmpty(state) ) strName = strName + ", " + state.get(0);
		List<String> country = ptrInfoNode.findValuesAsText("country");
		if ( strName != null && ! isEmpty(country) ) strName = strName + ", " + country.get(0);
		
		// Brand is used only when no name-like field was found.
		if (strName==null) {
			listName = ptrInfoNode.findValuesAsText("Brand");
			if ( ! isEmpty(listName) ) strName = listName.get(0);
		}

		// Get POI ID and verify that it exists
		List<String> listPVID = ptrInfoNode.findValuesAsText("PoiId");
		if ( ! isEmpty(listPVID) ) strPoiID = listPVID.get(0);

		if (strPoiID==null) {
			listPVID = ptrInfoNode.findValuesAsText("StationId");
			if ( ! isEmpty(listPVID) ) strPoiID= listPVID.get(0);
		}
		
		if (strPoiID==null) {
			listPVID = ptrInfoNode.findValuesAsText("Id");
			if ( ! isEmpty(listPVID) ) strPoiID= listPVID.get(0);
		}
		
		if (strPoiID==null) {
			listPVID = ptrInfoNode.findValuesAsText("PlaceId");
			if ( ! isEmpty(listPVID) ) strPoiID= listPVID.get(0);
		}
		
		// Make sure we minimally have the fields required to display the POI on
		// the map and show further details:
		if (
				strLat != null && 
				strLon != null && 
				((strPoiID != null) || (strName!=null)) && 
				((strDetailsUrl != null) || (strDetailsText != null))) {
		
			AutoExtApiElement ptrAutoExtPoi = new AutoExtApiElement();
			ptrAutoExtPoi.setLat(strLat);
			ptrAutoExtPoi.setLon(strLon);
			// The ID serves as the label when there is no name, so the label is non-null here.
			ptrAutoExtPoi.setName(strName==null?strPoiID:strName);
			ptrAutoExtPoi.setPoiID(strPoiID);
			ptrAutoExtPoi.setDetailsText(strDetailsText);
			ptrAutoExtPoi.setDetailsUrl(strDetailsUrl);
			return ptrAutoExtPoi;
		}
		return null;
	}
	
	/**
	 * Returns true for null, for an empty list, and for a list whose entries are all null or "".
	 */
	private static boolean isEmpty(List<String> list) {
		if (list==null) return true;
		for (String s: list) {
			if (s!=null && !s.isEmpty()) return false;
		}
		return true;
	}
	
	/**
	 * Clears the previous results and the last request
	 */
	private void clearPreviousResults() {
		// Locks the object returned by getAutoExtApiElements(), as the map renderer does while
		// drawing.
		synchronized (m_ptrModel.getAutoExtApiElements()) {
			this.m_ptrModel.clearPreviousAutoExtApiElements();
			m_strLastRequestSend = "";
		}
	}
	
	/**
	 * Logs a line that contains a timestamp before the text 
	 * @param strLogString the text to show
	 */
	public void logWithTime(String strLogString) {
		logWithTime(strLogString, false);
	}
	
	/**
	 * Logs a line that contains a timestamp before the text 
	 * @param strLogString the text to show
	 * @param bDebug True means that this text should be displayed in DEBUG logging mode
	 */
	public void logWithTime(String strLogString, boolean bDebug) {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe and
		// this method is called from the worker thread.
		Date ptrDate = new Date(System.currentTimeMillis());
        SimpleDateFormat ptrDateFormatter = new SimpleDateFormat("HH:mm:ss");
        String strTime = ptrDateFormatter.format(ptrDate);
        
		if (strLogString != null) {
			// Mask the app id as it is sent in the requests
			String appId = new String(m_ptrConfigPanel.m_ptrAppIdField.getPassword()).trim();
			if (!appId.isEmpty()) {
				strLogString = strLogString.replace(appId, "***");
			}
			if (bDebug) {
				getLogger().debug(strTime + ": " + strLogString);
			} else {
				getLogger().info(strTime + ": " + strLogString);
			}
		} else {
			getLogger().info(strTime + ": " + "Error in LogText");
		}
	}

	/**
	 * The request send is saved to be displayed in log file
	 * @param strRequest the latest request send
	 */
	public void setLastSendRequest(String strRequest) {
		m_strLastRequestSend = strRequest;
	}

	/**
	 * The request send is saved to be displayed in log file
	 * @return strRequest the latest request send
	 */	
	public String getLastSendRequest() {
		return m_strLastRequestSend;
	}

	/**
	 * @return ptrLogger the objects logger
	 */
	public Logger getLogger() {
		return m_ptrLogger;
	}
	
	/**
	 * @return m_ptrModel the plugin's model
	 */
	public AutoExtApiModel getModel() {
		return m_ptrModel;
	}
	
	/**
	 * Stores the service URL and app id in the user session state at plugin removal time.
	 */
	public void shutdown() {
		m_ptrUserSessionState.setProperty(USER_SESSION_PROPERTY_URL, m_ptrConfigPanel==null?m_ptrUserSessionState.getProperty(USER_SESSION_PROPERTY_URL, ""):m_ptrConfigPanel.m_ptrUrl.getText());
		m_ptrUserSessionState.setProperty(USER_SESSION_PROPERTY_KEY, m_ptrConfigPanel==null?m_ptrUserSessionState.getProperty(USER_SESSION_PROPERTY_KEY, ""):new String(m_ptrConfigPanel.m_ptrAppIdField.getPassword()));
	}

	public RDFViewerComponent getMainComponent() {
		return m_ptrRdfViewerComponent;
	}
	
	/**
	 * Prints an error in a message box above RDF-Viewer
	 * @param text
	 * @param e if a real exception has occured
	 */	
	public void showMessageBox(String text, Throwable e) {
		this.m_ptrRdfViewerComponent.showErrorMessageBox(text, e);
	}
	
	/**
	 * Redraws the map.
	 */
	public void redraw() {
		m_ptrRdfViewerComponent.getMapComponent().repaint();
	}

	/**
	 * @return bNewRun True means that a plugin panel
	 * was hidden and shown again (a new run). False means 
	 * normal process. 
	 */
	public boolean getIsNewRun() {
		return m_bNewRun;
	}

	/**
	 * @param bNewRun True means that the plugin panel
	 * was hidden and shown again (a new run). False means 
	 * normal process.
	 */
	public void setNewRun(boolean bNewRun) {
		m_bNewRun = bNewRun;
	}

	/**
	 * @return ptrConfigPanel the panel that holds the configuration of the
	 * plugin 
	 */
	public AutoExtApiConfigPanel getConfigPanel() {
		return m_ptrConfigPanel;
	}

	public void mouseClicked(MapDisplayObject obj, double lon, double lat,
			MouseEvent event) {
		// obj.name is the element-map key the renderer gave the clickable point.
		if ( obj == null || obj.name == null) return;
		if (m_ptrModel.getAutoExtApiElements().containsKey(obj.name)) {
			final AutoExtApiElement ptrElem = m_ptrModel
					.getAutoExtApiElements().get(obj.name);

			String strMessage;
			try {
				
				// The details are fetched on the click's thread; on failure the exception text is
				// shown in their place.
				if (ptrElem.getDetailsUrl()!=null) {
					
					strMessage = getDetailsForAutoExtApiElement(ptrElem.getDetailsUrl());
				}
				else strMessage = ptrElem.getDetailsText();
			} catch (Exception e) {
				strMessage = e.toString();
			}

			final JDialog responseDialog = new JDialog();

			// Create the scroll pane and add the panel to it.
			JScrollPane scrollPane = new JScrollPane();
			JPanel messagePane = new JPanel();
			messagePane.add(new JTextArea(strMessage, 10, 80));
			scrollPane.getViewport().add(messagePane);
			responseDialog.getContentPane().add(scrollPane);

			JPanel buttonPane = new JPanel();
			JButton button = new JButton("OK");
			buttonPane.add(button);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					responseDialog.setVisible(false);
					responseDialog.dispose();
				}
			});
			responseDialog.getContentPane().add(buttonPane, BorderLayout.SOUTH);

			responseDialog
					.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			Dimension dim = new Dimension();
			dim.setSize(300, 300);
			responseDialog.setPreferredSize(dim);
			// These are read before pack(), so a fresh dialog still reports 0 by 0 here. The
			// dialog therefore lands at a quarter of the screen size, e.g. (480, 270) on a
			// 1920x1080 screen.
			int width = responseDialog.getWidth();
			int height = responseDialog.getHeight();
			Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			int x = screenSize.width / 2 - width / 2;
			int y = screenSize.height / 2 - height / 2;
			x = x / 2; y = y / 2;
			responseDialog.setLocation(x, y);
			responseDialog.pack();
			responseDialog.setVisible(true);
			responseDialog.setTitle("Auto Cloud Response Item "
					+ obj.name);

		}
	}
	
	private String getDetailsForAutoExtApiElement(String strRequest) throws Exception {
		// The href is expected without an extension or query string, since ".json?app_id=" is
		// appended to it directly.
		strRequest = strRequest + ".json?app_id=" + new String(m_ptrConfigPanel.m_ptrAppIdField.getPassword() );
		
		InputStream is = getMainComponent().httpRequest(strRequest, null,
				null, new String[] { null }, new String[] { null });
	    StringBuffer dump = new StringBuffer();
		prettyPrintJson( streamToString(is), dump, "");
		return dump.toString();
	}
	   
	String streamToString(InputStream in) throws IOException{
	    StringBuilder out = new StringBuilder();
	    // Lines are joined without separators. This is harmless for JSON, where line breaks occur
	    // only as whitespace between tokens.
	    try (BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
	    String line = br.readLine();

	    while(line != null){
	        out.append(line);
	        line = br.readLine();
	    }
	    }
	    return out.toString();
	}
	
	/**
	 * Splits the text at the earliest of [ { ] } or comma and recurses on the rest. Opening marks
	 * add two spaces of indent and closing marks remove two. For {"a":[1]} the output is {, then
	 * "a":[ at two spaces, 1 at four, and ] back at two. A closing mark with less than two spaces
	 * of indent makes substring throw.
	 */
	private void prettyPrintJson(String ugly, StringBuffer buf, String indent) {
		int idxOpenBracket = ugly.indexOf("[");
		int idxOpenBrace = ugly.indexOf("{");

		int idxCloseBracket = ugly.indexOf("]");
		int idxCloseBrace = ugly.indexOf("}");

		int idxComma = ugly.indexOf(",");

		int idx = idxOpenBracket;

		if(idx < 0 || (idx >= 0 && idxOpenBrace >= 0 && idxOpenBrace < idx)) {
			idx = idxOpenBrace;
		}
		if(idx < 0 || (idx >= 0 && idxCloseBracket >= 0 && idxCloseBracket < idx)) {
			idx = idxCloseBracket;
		}
		if(idx < 0 || (idx >= 0 && idxCloseBrace >= 0 && idxCloseBrace < idx)) {
			idx = idxCloseBrace;
		}
		if(idx < 0 || (idx >= 0 && idxComma >= 0 && idxComma < idx)) {
			idx = idxComma;
		}
		if(idx >= 0 && (idx == idxOpenBracket || idx == idxOpenBrace)) {
			buf.append(indent + ugly.substring(0, idx + 1) + "\n");
			prettyPrintJson(ugly.substring(idx + 1), buf, indent + "  ");
		} else if(idx >= 0 && (idx == idxCloseBracket || idx == idxCloseBrace)) {
			buf.append(indent + ugly.substring(0, idx) + "\n");
			indent = indent.substring(0, indent.length() - 2);
			buf.append(indent + ugly.substring(idx, idx + 1) + "\n");
			prettyPrintJson(ugly.substring(idx + 1), buf, indent);
		} else if(idx >= 0 && idx == idxComma) {
			buf.append(indent + ugly.substring(0, idx) + ",\n");
			prettyPrintJson(ugly.substring(idx + 1), buf, indent);
		} else {
			buf.append(indent + ugly);
		}
	}

	/**
	 * Stores the loaded categories for the loader's info type and hands them to the panel.
	 */
	public void notifyConfigLoaderFinished(AutoExtApiPoiConfigLoader l) {
		m_ptrModel.setCategoriesLoaded(l.getInfoType(), l.getElement());
		m_ptrConfigPanel.setCategories(l.getElement());
	}

}
