package com.nokia.autoextapi;

/**
 * Contains all the information needed about a Place
 * 
 */
public class AutoExtApiElement {
	/**
 	* The latitude of the POI
   	*/
	private String m_strLat;

	/**
	 * The longitude of the POI
	 */
	private String m_strLon;

	/**
	 * The name of the POI
	 */
	private String m_strName;

	/**
	 * The unique ID of the POI
	 */
	private String m_strPoiID;
	
	/**
	 * The extended details of the POI when no details url is available
	 */
	private String m_strDetailsText;
	
	/**
	 * Details of the POI on Auto Cloud
	 */
	private String m_strDetailsUrl;
		

	/**
	 * All fields start null; the controller sets each one before the element enters the model.
	 */
	public AutoExtApiElement() {
		setLat(null);
		setLon(null);
		setName(null);
		setPoiID(null);
		setDetailsText(null);
		setDetailsUrl(null);
	}
	
	/**
	 * @return strLat the POI latitude
	 */
	public String getLat() {
		// Coordinates are kept as text and parsed with Double.valueOf at draw time, so they must
		// be decimal numbers.
		return m_strLat;
	}

	/**
	 * @param strLat the POI latitude
	 */
	public void setLat(String strLat) {
		this.m_strLat = strLat;
	}

	/**
	 * @return strLon the POI longitude
	 */
	public String getLon() {
		return m_strLon;
	}

	/**
	 * @param strLon the POI longitude
	 */	
	public void setLon(String strLon) {
		this.m_strLon = strLon;
	}

	/**
	 * @param strName the POI name as shown on screen
	 */	
	public void setName(String strName) {
		this.m_strName = strName;
	}

	/**
	 * @return strName the POI name as shown on screen
	 */		
	public String getName() {
		return m_strName;
	}
	
	/**
	 * @param strPoiID the POI unique ID
	 */		
	public void setPoiID(String strPoiID) {
		this.m_strPoiID = strPoiID;
	}

	/**
	 *@return strPoiID the POI unique ID
	 */	
	public String getPoiID() {
		return m_strPoiID;
	}
	
	/**
	 *@return strDetailsText the details as text
	 */	
	public String getDetailsText() {
		return m_strDetailsText;
	}

	/**
	 * @param strDetailsText the POI extended details as text
	 */		
	public void setDetailsText(String strDetailsText) {
		this.m_strDetailsText = strDetailsText;
	}
	/**
	 * Non-null means the details are fetched over HTTP on click; otherwise getDetailsText() is
	 * shown.
	 */
	public String getDetailsUrl() {
		return m_strDetailsUrl;
	}

	/**
	 * @param strDetailsUrl the URL of the POI details
	 */		
	public void setDetailsUrl(String strDetailsUrl) {
		this.m_strDetailsUrl = strDetailsUrl;
	}


}
