package com.nokia.autoextapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import standin.ViewerLauncher;

/**
 * Runs the plug-in's jobs in the viewer stand-in, started as the launcher starts it.
 */
public class AutoExtApiControllerTest {

	/**
	 * A view of about 3.5 km by 2 km
	 */
	private static final WgsRectangle VIEW = new WgsRectangle(52.535, 13.39, 52.505, 13.42);

	private static final String URL = "http://localhost:1/{service_name}/1.0/{suffix}";

	@Rule
	public TemporaryFolder m_ptrFolder = new TemporaryFolder();

	@After
	public void disposeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void startShowsSavedSettingsBesideMap() throws Exception {
		AutoExtApiController ptrPlugin = ViewerLauncher.start(VIEW, session(URL, "secret"));

		JTabbedPane ptrTabs = find(ptrPlugin.getMainComponent(), JTabbedPane.class, null);
		assertEquals("Live Services", ptrTabs.getTitleAt(0));
		AutoExtApiConfigPanel ptrPanel = (AutoExtApiConfigPanel) ptrTabs.getComponentAt(0);
		assertEquals(URL, ptrPanel.m_ptrUrl.getText());
		assertEquals("secret", new String(ptrPanel.m_ptrAppIdField.getPassword()));
		assertTrue(find(ptrPanel, JCheckBox.class, "Parking Info").isSelected());
		assertTrue(find(ptrPanel, JCheckBox.class, "Show results on map").isSelected());
	}

	@Test
	public void closingViewerKeepsEditedSettingsForNextStart() throws Exception {
		File ptrSession = session(URL, "secret");
		AutoExtApiController ptrPlugin = ViewerLauncher.start(VIEW, ptrSession);
		String strEditedUrl = URL.replace("1.0", "2.0");
		ptrPlugin.getConfigPanel().m_ptrUrl.setText(strEditedUrl);
		ptrPlugin.getConfigPanel().m_ptrAppIdField.setText("edited");
		RDFViewerComponent ptrViewer = ptrPlugin.getMainComponent();
		SwingUtilities.invokeAndWait(() -> ptrViewer.dispatchEvent(new WindowEvent(ptrViewer, WindowEvent.WINDOW_CLOSING)));

		AutoExtApiConfigPanel ptrPanel = ViewerLauncher.start(VIEW, ptrSession).getConfigPanel();
		assertEquals(strEditedUrl, ptrPanel.m_ptrUrl.getText());
		assertEquals("edited", new String(ptrPanel.m_ptrAppIdField.getPassword()));
	}

	/**
	 * @return a session file that holds the Url and AppId
	 */
	private File session(String strUrl, String strAppId) throws IOException {
		Properties ptrState = new Properties();
		ptrState.setProperty(AutoExtApiController.USER_SESSION_PROPERTY_URL, strUrl);
		ptrState.setProperty(AutoExtApiController.USER_SESSION_PROPERTY_KEY, strAppId);
		File ptrFile = m_ptrFolder.newFile();
		try (OutputStream out = new FileOutputStream(ptrFile)) {
			ptrState.store(out, null);
		}
		return ptrFile;
	}

	/**
	 * @return the first component of the type below the container, whose text is strText unless
	 * that is null
	 */
	private static <T extends Component> T find(Container ptrParent, Class<T> type, String strText) {
		for (Component c : ptrParent.getComponents()) {
			if (type.isInstance(c) && (strText == null || strText.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			if (c instanceof Container) {
				T ptrFound = find((Container) c, type, strText);
				if (ptrFound != null)
					return ptrFound;
			}
		}
		return null;
	}
}
