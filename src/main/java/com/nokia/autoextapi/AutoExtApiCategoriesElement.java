package com.nokia.autoextapi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  Holds POI category lists and additional information
 *
 */
public class AutoExtApiCategoriesElement {
	
	/**
	 * Maps category name to id; adding an existing name replaces its id.
	 */
	private HashMap<String, Integer> 	m_hashCategories = new HashMap<String, Integer>();
	private ArrayList<Integer>			m_selectedCategories = new ArrayList<Integer>();
	private AutoExtApiModel.InfoType	m_type;
	
	public AutoExtApiCategoriesElement(
			AutoExtApiModel.InfoType type
	) {
		m_type = type;
	}
	
	public ArrayList<Integer> getSelectedCategories() {
		// Returns the live list, so callers see later selections and can change it directly.
		return m_selectedCategories;
	}
	
	public void addCategory(String name, int id) {
		m_hashCategories.put(name, id);
	}
	
	public ArrayList<String> getCategoryNames() {
		ArrayList<String> ret = new ArrayList<String>();
		
		// Names come in HashMap order, not the order they were added.
		for( String category : m_hashCategories.keySet() ){
			ret.add(category);			
		}
		return ret;
	}

	public AutoExtApiModel.InfoType getType() {
		return m_type;
	}

	/**
	 * Select by POI Service Category Type name
	 * 
	 * @param name category name
	 */
	public void setSelected(String name) {
		// An unknown name leaves the current selection as it was.
		if( m_hashCategories.containsKey(name) ){
			// Only one selected category possible
			m_selectedCategories.clear();
			m_selectedCategories.add( m_hashCategories.get(name) );
		}
	}

}
