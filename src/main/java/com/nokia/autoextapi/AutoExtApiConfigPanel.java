/*
 * Builds the Swing settings panel where the user enters a service URL and app id, chooses which
 * kinds of info to fetch, picks a POI category, turns map drawing on or off, and starts or stops
 * fetching. The panel keeps no selection state of its own: each checkbox listener writes its state
 * straight into the controller's model through setGetThisInfo or setDrawResult. The constructor
 * reads the saved URL and key from the controller's user session state and also writes the initial
 * checkbox defaults into the model. setStartWorking and setEndWorking lock and unlock the inputs
 * and relabel the button, and setCategories fills the POI combo and connects its selection back to
 * the model.
 */
package com.nokia.autoextapi;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.nokia.autoextapi.AutoExtApiModel.InfoType;

/**
 *  UI Elements for Cloud Info
 *
 */
public class AutoExtApiConfigPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every listener, which calls getModel() on each event instead of keeping a
	 * reference to the model.
	 */
	private AutoExtApiController	m_ptrController;
	/**
	 * Kept in a field so setEndWorking can put the label back after setStartWorking replaces it.
	 */
	private String 					m_strStartGettingInfoBtnText;
	
	private javax.swing.JButton 	m_ptrStartGettingInfoBtn;
	private javax.swing.JCheckBox 	m_jCkb_FuelInfo;
	private javax.swing.JCheckBox 	m_jCkb_EVChargingInfo;
	private javax.swing.JCheckBox 	m_jCkb_ParkingInfo;
	private javax.swing.JCheckBox	m_jCkb_NavteqPoiInfo;
    private javax.swing.JComboBox<String>	m_jCombo_NavteqCategories;
    private javax.swing.JCheckBox	m_jCkb_WeatherInfo;
    private javax.swing.JCheckBox	m_jCkb_EnableDResultDrawing;    
    private javax.swing.JLabel 		m_ptrAppIdLabel;
    /**
     * These two fields have no access modifier, so they are package-private and other classes in
     * com.nokia.autoextapi can reach them.
     */
    JPasswordField 					m_ptrAppIdField; 
    JTextField                      m_ptrUrl; 
	
	/**
	 * The controller must be non-null and must already have its session state and model, because
	 * initialize uses both at once.
	 */
	public AutoExtApiConfigPanel(AutoExtApiController ptrController){		
		m_ptrController = ptrController;
		m_strStartGettingInfoBtnText = "Load selected Info for current MapView\n(Weather: closest to screen center)";
		initialize();
	}
	
	private void initialize() {
	    //
	    // Initialize UI elements.
	    // 
	    javax.swing.JLabel urlLabel = new javax.swing.JLabel();
	    urlLabel.setText("Url: (clear + restart viewer -> reset to default)");
		// A saved URL is used only if it is non-null and not blank after trimming. For example, a
		// saved "   " trims to empty, so the placeholder template with {service_name} and {suffix}
		// is shown instead.
		String savedUrl = this.m_ptrController.m_ptrUserSessionState.getProperty(AutoExtApiController.USER_SESSION_PROPERTY_URL);
	    m_ptrUrl = new javax.swing.JTextField((savedUrl != null && !savedUrl.trim().isEmpty()) ? savedUrl : "https://{service_name}.cit.cc.api.here.com/{service_name}/1.0/{suffix}");
	    // Minimum and maximum sizes fix the height at 22 pixels and keep the width between 40 and
	    // 800, so GroupLayout cannot stretch the field vertically.
	    m_ptrUrl.setMinimumSize( new Dimension(40, 22) );
	    m_ptrUrl.setMaximumSize( new Dimension(800, 22) );
        m_ptrAppIdLabel = new javax.swing.JLabel();
        m_ptrAppIdLabel.setText("AppId (no AppCode needed):");
        // Shows the stored key masked, reading it under the USER_SESSION_PROPERTY_KEY entry.
        m_ptrAppIdField = new javax.swing.JPasswordField(this.m_ptrController.m_ptrUserSessionState.getProperty(AutoExtApiController.USER_SESSION_PROPERTY_KEY));
		m_ptrAppIdField.setMinimumSize( new Dimension(40, 22) );
		m_ptrAppIdField.setMaximumSize( new Dimension(800, 22) );
		
        m_jCkb_FuelInfo = new javax.swing.JCheckBox();
	    m_jCkb_FuelInfo.setText("Fuel Info");	    
	    m_jCkb_FuelInfo.addActionListener(new java.awt.event.ActionListener(){
                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt){                         
                	// Passes the current checked state on every toggle, so the model always
                	// matches the box after a user click.
                	m_ptrController.getModel().setGetThisInfo(InfoType.FUEL_INFO, m_jCkb_FuelInfo.isSelected());
                }
            }
	    );
	    
	    // EV Charging  
	    m_jCkb_EVChargingInfo = new javax.swing.JCheckBox();
	    m_jCkb_EVChargingInfo.setText("EV Charging Info");
	    m_jCkb_EVChargingInfo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_ptrController.getModel().setGetThisInfo(InfoType.EVCHARGING_INFO, m_jCkb_EVChargingInfo.isSelected());
            }
        });
	    
	    m_jCkb_ParkingInfo = new javax.swing.JCheckBox();
	    m_jCkb_ParkingInfo.setText("Parking Info");
	    m_jCkb_ParkingInfo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_ptrController.getModel().setGetThisInfo(InfoType.PARKING_INFO, m_jCkb_ParkingInfo.isSelected());
            }
        });
	    // setSelected does not fire ActionListeners, so the model is updated by hand on the next
	    // line; without that call the box would show checked while the model still had parking
	    // off.
	    m_jCkb_ParkingInfo.setSelected(true);
	    m_ptrController.getModel().setGetThisInfo(InfoType.PARKING_INFO, true);
	    
	    // POI    	    
	    m_jCkb_NavteqPoiInfo = new javax.swing.JCheckBox();
	    m_jCkb_NavteqPoiInfo.setText("POI Info");
	    m_jCkb_NavteqPoiInfo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_ptrController.getModel().setGetThisInfo(InfoType.NAVTEQ_POI_INFO, m_jCkb_NavteqPoiInfo.isSelected());
            }
        });
	    // Starts empty and is filled only by setCategories.
	    m_jCombo_NavteqCategories = new javax.swing.JComboBox<String>();
	    m_jCombo_NavteqCategories.setMinimumSize(new java.awt.Dimension(40, 22));
	    m_jCombo_NavteqCategories.setMaximumSize(new java.awt.Dimension(800, 22));	    
	    	    
	    // Weather
        m_jCkb_WeatherInfo = new javax.swing.JCheckBox();
        m_jCkb_WeatherInfo.setText("Weather Info");
        m_jCkb_WeatherInfo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_ptrController.getModel().setGetThisInfo(InfoType.WEATHER_INFO, m_jCkb_WeatherInfo.isSelected());
            }
        });
        // The weather box is still unchecked here, so this writes false into the model and makes
        // the starting state explicit.
        m_ptrController.getModel().setGetThisInfo(InfoType.WEATHER_INFO, m_jCkb_WeatherInfo.isSelected());
	  
        m_jCkb_EnableDResultDrawing = new javax.swing.JCheckBox();
        m_jCkb_EnableDResultDrawing.setText("Show results on map");
        // Drawing starts on, and as with parking, the model is set directly because setSelected
        // notifies no listener.
        m_jCkb_EnableDResultDrawing.setSelected(true);
        m_ptrController.getModel().setDrawResult(true);
	    m_jCkb_EnableDResultDrawing.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {	            	
	            	m_ptrController.getModel().setDrawResult(m_jCkb_EnableDResultDrawing.isSelected());
	            	// Redraws at once so the results appear or disappear as soon as the box is
	            	// toggled.
	            	m_ptrController.redraw();  
	            }
	    });
	    
	
		m_ptrStartGettingInfoBtn = new javax.swing.JButton();
		m_ptrStartGettingInfoBtn.setText(m_strStartGettingInfoBtnText);
		m_ptrStartGettingInfoBtn.addActionListener(
			new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	            	// The button toggles on the controller's active flag. When the controller is
	            	// inactive, a click starts the fetch thread. When it is active, a click stops
	            	// the thread and redraws so the map reflects the stop.
	            	if( !m_ptrController.getIsActive() ){	            		
		            	m_ptrController.getModel().startGettingInfoThread();		            	
	            	}
	            	else {
		            	m_ptrController.getModel().stopGettingInfoThread();
		            	m_ptrController.redraw();
	            	}
	            }
	        }
		);
		
	
		// The POI checkbox and combo stay disabled until setCategories supplies at least one
		// category name.
		m_jCkb_NavteqPoiInfo.setEnabled(false);
	    m_jCombo_NavteqCategories.setEnabled(false);
				
	    //
	    // Layout UI elements.
	    // 	    
	    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, everything sits in one left-aligned column between container gaps. The POI
        // checkbox and its combo form a sequential subgroup, so they sit side by side.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(urlLabel)
                    .addComponent(m_ptrUrl)
                    .addComponent(m_ptrAppIdLabel)
                    .addComponent(m_ptrAppIdField, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    .addComponent(m_jCkb_FuelInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    .addComponent(m_jCkb_EVChargingInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    .addComponent(m_jCkb_ParkingInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    .addComponent(m_jCkb_WeatherInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()                        
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_jCkb_NavteqPoiInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                        )
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(m_jCombo_NavteqCategories)
                        )                        
                    )
                    .addComponent(m_jCkb_NavteqPoiInfo, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)                              
                    .addComponent(m_jCkb_EnableDResultDrawing, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    .addComponent(m_ptrStartGettingInfoBtn, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                    
                )
                .addContainerGap()
        );
        // Vertically, each component gets its own row from top to bottom, except the POI checkbox
        // and combo, which share one parallel row.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            	.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)                
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            		.addComponent(urlLabel)
	            )
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            		.addComponent(m_ptrUrl)
	            )
            	.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            	.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            		.addComponent(m_ptrAppIdLabel)
	            )
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            		.addComponent(m_ptrAppIdField)
	            )
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		                .addComponent(m_jCkb_FuelInfo)
		            )
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		                .addComponent(m_jCkb_EVChargingInfo)
		            )
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		                .addComponent(m_jCkb_ParkingInfo)
		            )
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(m_jCkb_WeatherInfo)
				)
	            .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		                .addComponent(m_jCkb_NavteqPoiInfo)
		                .addComponent(m_jCombo_NavteqCategories)
		            )		            
			    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		        .addGroup(
		        	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		        		.addComponent(m_jCkb_EnableDResultDrawing)
		         )    
		         .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(
	            	layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		                .addComponent(m_ptrStartGettingInfoBtn)
		        )
		        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        );        
	}
	
	/**
	 * Only the URL, app id, and fetch-type controls are disabled. The weather and result-drawing
	 * checkboxes are left as they are, so they stay clickable while fetching.
	 */
	public void setStartWorking(){
    	m_ptrStartGettingInfoBtn.setText("Stop getting Information");
    	m_ptrAppIdLabel.setEnabled(false);
    	m_ptrAppIdField.setEnabled(false);
    	m_ptrUrl.setEnabled(false);
    	m_jCkb_FuelInfo.setEnabled(false);
	    m_jCkb_EVChargingInfo.setEnabled(false);
	    m_jCkb_ParkingInfo.setEnabled(false);		
	    m_jCkb_NavteqPoiInfo.setEnabled(false);
	    m_jCombo_NavteqCategories.setEnabled(false);		
	}
	
	/**
	 * Turns the inputs back on, but the POI pair is enabled only when the combo holds items. With
	 * 0 items, for example when setCategories never found any, both stay disabled.
	 */
	public void setEndWorking(){
    	m_ptrStartGettingInfoBtn.setText(m_strStartGettingInfoBtnText);
    	m_ptrAppIdLabel.setEnabled(true);
    	m_ptrAppIdField.setEnabled(true);
    	m_ptrUrl.setEnabled(true);
    	m_jCkb_FuelInfo.setEnabled(true);
	    m_jCkb_EVChargingInfo.setEnabled(true);
	    m_jCkb_ParkingInfo.setEnabled(true);
	    m_jCkb_NavteqPoiInfo.setEnabled(m_jCombo_NavteqCategories.getItemCount() > 0);
	    m_jCombo_NavteqCategories.setEnabled(m_jCombo_NavteqCategories.getItemCount() > 0);
	}
	
	//
	// m_jCombo_NavteqCategories: Create combobox list from every element 
	//
	public void setCategories(AutoExtApiCategoriesElement element){		
		
		// The element's type picks which combo and checkbox receive the names. Only
		// NAVTEQ_POI_INFO has a target; every other type falls to the default branch.
		final InfoType type 			= element.getType();
		final JComboBox<String> c;
		final JCheckBox			cb;
		
			switch( type ){
				case NAVTEQ_POI_INFO:
					c = m_jCombo_NavteqCategories;
					cb= m_jCkb_NavteqPoiInfo;
					break;
				default:
				    c = null;
				    cb = null;
					break;
			}

			// Leaves early when there is no target or the element has no names, disabling any
			// target controls. For example, a WEATHER_INFO element gets null targets and returns
			// with nothing changed, while an empty NAVTEQ_POI_INFO element disables both POI
			// controls.
			if( (c == null) || (cb == null) || (element.getCategoryNames().size() == 0) ){
				if( c != null )
					c.setEnabled(false);

				if( cb != null )
					cb.setEnabled(false);

				return;
			}

		
	    // The names come from a HashMap key set, so the combo order follows hash iteration and not
	    // the order of addCategory calls. Items are appended after anything the combo already
	    // holds.
	    for( String strTmp : element.getCategoryNames() ){
	    	c.addItem(strTmp);	 	
	    }
	    // Selecting index 0 fires the combo's action event before the listener below is
	    // registered, so this first selection is not passed to the model.
	    c.setSelectedIndex(0);
	    c.setEnabled(true);
	    cb.setEnabled(true);
	    
	    c.addActionListener( new ActionListener(){
	    	@Override
	    	public void actionPerformed(ActionEvent e){
	    		
	    		// For a JComboBox this array holds the single selected item, or is empty when
	    		// nothing is selected. The list passed to setSelectedCategories therefore has at
	    		// most one name, tagged with the captured type.
	    		Object arr[] = c.getSelectedObjects();
	    		ArrayList<String> selectionStrings = new ArrayList<String>();
	    		
	    		for(int i=0; i<arr.length; ++i){
	    			selectionStrings.add((String)arr[i]);
	    		}

	    		
	    		m_ptrController.getModel().setSelectedCategories(type, selectionStrings);	    		
	    	}
	    });
	}
	
}
