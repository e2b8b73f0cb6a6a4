/*
 * Fetches the POI category list for one info type on its own thread, which starts as soon as it is
 * constructed. The request URL is built from the config panel's URL template and app ID. The JSON
 * reply is read with Jackson into a categories element. The controller is then notified so it can
 * read the element and type through the getters. Any failure is shown in a message box, and the
 * controller is not notified.
 */
package com.nokia.autoextapi;

import java.io.InputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class AutoExtApiPoiConfigLoader extends Thread
{

    private AutoExtApiModel.InfoType mType;
    private AutoExtApiController mController;
    /**
     * Null until run has started parsing the reply.
     */
    AutoExtApiCategoriesElement mCategoryElement;

    public AutoExtApiPoiConfigLoader(AutoExtApiModel.InfoType t, AutoExtApiController c)
    {
        mType = t;
        mController = c;

        // The fields are assigned before start, so run sees them.
        start();
    }

    @Override
    public void run()
    {
        try
        {
            String url = mController.getConfigPanel().m_ptrUrl.getText().trim();
            String appId = new String(mController.getConfigPanel().m_ptrAppIdField.getPassword()).trim();

            // replaceFirst takes a regex, hence the escaped braces; a template like
            // "x/{service_name}/{service_name}/{suffix}" becomes
            // "x/search/search/navteq/poicategories.json?app_id=...".
            url = url.replaceFirst("\\{service\\_name\\}", "search");
            // Replace additional parameters
            url = url.replace("{service_name}", "search/navteq").replace("{suffix}", "poicategories") + ".json?app_id=" + appId;

            InputStream is = mController.getMainComponent().httpRequest(url, null, null, new String[] { null },
                    new String[] { null });

            ObjectMapper objMapper = new ObjectMapper();
            JsonNode ptrRootNode = objMapper.readTree(is);
            // findValue returns the first field named Category anywhere in the tree; if none
            // exists, the null result throws below and is reported.
            JsonNode ptrCategoriesArrayNode = ptrRootNode.findValue("Category");

            mCategoryElement = new AutoExtApiCategoriesElement(mType);

            for (int i = 0; i < ptrCategoriesArrayNode.size(); i++)
            {

                JsonNode tmpNode = ptrCategoriesArrayNode.get(i);

                // Id arrives as text, so a non-numeric value throws and is reported through the
                // message box.
                int tmpId = Integer.parseInt(tmpNode.get("Id").getTextValue());
                String tmpCatString = tmpNode.get("Name").getTextValue();

                mCategoryElement.addCategory(tmpCatString, tmpId);
            }

            // Called only after every category has been added.
            mController.notifyConfigLoaderFinished(this);

        } catch (Exception e)
        {
            e.printStackTrace();
            mController.showMessageBox("Error getting config for type " + mType + " : " + e.toString(), e);
        }
    }

    public AutoExtApiCategoriesElement getElement()
    {
        return mCategoryElement;
    }

    public AutoExtApiModel.InfoType getInfoType()
    {
        return mType;
    }
}
