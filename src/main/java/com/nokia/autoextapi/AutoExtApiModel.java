/*
 * Holds the state shared between the controller and its worker: result elements keyed by unique
 * names, per-type extraction flags, a draw flag, the loaded POI category list, and the single
 * background thread that runs the controller. Results go in through addAutoExtApiElement and are
 * read back as the live map. startGettingInfoThread wraps the controller as the thread's Runnable.
 * Either stopGettingInfoThread (once the thread has ended) or setGettingInfoThreadDone must clear
 * the reference before a later start can create a new thread.
 */
package com.nokia.autoextapi;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoExtApiModel
{
    // Holds the search results
    private HashMap<String, AutoExtApiElement> m_hashAutoExtApiElements;
    /**
     * Also used as the Runnable for the worker thread, and its config panel is told when work
     * ends.
     */
    private AutoExtApiController m_ptrController;

    /**
     * Null means no worker is referenced, so the next start call may create one.
     */
    private Thread m_ptrGetInfoThread;

    /**
     * Only categories for NAVTEQ_POI_INFO are stored; other types passed to setCategoriesLoaded
     * are dropped.
     */
    private AutoExtApiCategoriesElement m_NavteqPoiCats;

    // Boolean value to draw the container's result to the map
    private boolean m_bDrawResult;

    public enum InfoType {
        FUEL_INFO,
        EVCHARGING_INFO,
        PARKING_INFO,
        NAVTEQ_POI_INFO,
        WEATHER_INFO;
    }

    // Flags for what kind if information to extract
    private HashMap<InfoType, Boolean> m_hashGetThisInfo;

    public AutoExtApiModel(AutoExtApiController ptrController)
    throws Exception
    {
        m_ptrController = ptrController;

        m_bDrawResult = false;
        // Types never set have no entry in this map rather than a false value.
        m_hashGetThisInfo = new HashMap<InfoType, Boolean>();

        setAutoExtApiElements(new HashMap<String, AutoExtApiElement>());
    }

    public void setAutoExtApiElements(HashMap<String, AutoExtApiElement> hashAutoExtElements)
    {
        m_hashAutoExtApiElements = hashAutoExtElements;
    }

    public AutoExtApiController getController()
    {
        return m_ptrController;
    }

    /**
     * The key is the element's name, or its POI ID when the name is null, with underscores
     * appended until unused; adding three elements named "Cafe" stores them as "Cafe", "Cafe_" and
     * "Cafe__".
     */
    public void addAutoExtApiElement(AutoExtApiElement elem)
    {
        String name = elem.getName();
        if (name == null)
            name = elem.getPoiID();

        // Append underscores until the key is unique
        while (m_hashAutoExtApiElements.containsKey(name))
        {
            name = name+"_";
        }
        m_hashAutoExtApiElements.put(name, elem);

        // Writes the final key back into whichever field supplied it, so the element and its map
        // key stay equal.
        if (elem.getName() == null)
            elem.setPoiID(name);
        else
            elem.setName(name);
    }

    public HashMap<String, AutoExtApiElement> getAutoExtApiElements()
    {
        // Returns the live map, so callers' changes affect the model directly.
        return m_hashAutoExtApiElements;
    }

    public void clearPreviousAutoExtApiElements()
    {
        if (m_hashAutoExtApiElements != null)
        {
            m_hashAutoExtApiElements.clear();
        }
    }

    public void setDrawResult(boolean bDrawResult)
    {
        m_bDrawResult = bDrawResult;
    }

    public boolean getDrawResult()
    {
        return m_bDrawResult;
    }

    public void setGetThisInfo (InfoType eInfoType, boolean bIsSelected)
    {
        m_hashGetThisInfo.put(eInfoType, bIsSelected);
    }

    public HashMap<InfoType, Boolean> getInfoTypes()
    {
        return m_hashGetThisInfo;
    }

    /**
     * Does nothing while a thread reference is held, even if that thread has already finished.
     */
    public void startGettingInfoThread()
    {
        if (m_ptrGetInfoThread == null)
        {
            m_ptrGetInfoThread = new Thread(m_ptrController);
            m_ptrGetInfoThread.start();
        }
    }

    public void stopGettingInfoThread()
    {
        // The running thread is not interrupted, so its reference is dropped only once it has
        // ended; until then no next start creates a second thread beside it.
        if (m_ptrGetInfoThread != null && !m_ptrGetInfoThread.isAlive())
            m_ptrGetInfoThread = null;

        // The config panel is told work has ended whether or not the reference was cleared.
        m_ptrController.getConfigPanel().setEndWorking();
    }

    public void setGettingInfoThreadDone()
    {
        if (m_ptrGetInfoThread != null)
            m_ptrGetInfoThread = null;
    }

    public void setCategoriesLoaded(InfoType infoType, AutoExtApiCategoriesElement element) {
        switch (infoType) {
        case NAVTEQ_POI_INFO:
            m_NavteqPoiCats = element;
            break;
        default:
            break;  
        }
    }
    
    /**
     * Selections are ignored for types other than NAVTEQ_POI_INFO and before categories have been
     * loaded.
     */
    public void setSelectedCategories(InfoType type, ArrayList<String> selStrings) {
        
        AutoExtApiCategoriesElement ptrCatElem = null;
        
        switch (type) {
        case NAVTEQ_POI_INFO:
            ptrCatElem = m_NavteqPoiCats;
            break;
        default:
            break;  
        }
        
        if (ptrCatElem != null) {
            for (String c : selStrings) {
                ptrCatElem.setSelected(c);
            }          
        }
    }
    
    /**
     * Joins the selected category IDs with commas, e.g. IDs 100 and 200 give "100,200"; any other
     * type, unloaded categories or no selection give an empty string.
     */
    public String getSelectedCategoriesAsString(InfoType type) {
        if (type == InfoType.NAVTEQ_POI_INFO) {
            if (m_NavteqPoiCats == null)
                return "";
            else {
                String ret = "";
                for (int c : m_NavteqPoiCats.getSelectedCategories()) {
                    ret += (ret.isEmpty() ? "" : ",")+c;
                }
                return ret;
            }
        }
        return "";
    }
    
    
}
