package com.nokia.autoextapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.MapView;
import com.navteq.rdf_psf_lite.util.WgsRectangle;
import com.sun.net.httpserver.HttpServer;

import standin.ServiceStandIn;
import standin.ViewerLauncher;

/**
 * Runs the plug-in's jobs in the viewer stand-in, started as the launcher starts it, against the
 * service stand-in.
 */
public class AutoExtApiControllerTest {

	/**
	 * A view of about 3.5 km by 2 km
	 */
	private static final WgsRectangle VIEW = new WgsRectangle(52.535, 13.39, 52.505, 13.42);

	/**
	 * A view whose diagonal is about 13 km
	 */
	private static final WgsRectangle WIDE_VIEW = new WgsRectangle(52.57, 13.355, 52.47, 13.455);

	/**
	 * Text of the load button while no load runs; tests find the button by it, and while a load
	 * runs the button shows "Stop getting Information" instead.
	 */
	private static final String LOAD_TEXT = "Load selected Info for current MapView\n(Weather: closest to screen center)";

	/**
	 * A Url of a port where nothing listens
	 */
	private static final String DEAD_URL = "http://localhost:1/{service_name}/1.0/{suffix}";

	/**
	 * Started once for the whole class in startServices and stopped in stopServices.
	 */
	private static HttpServer s_ptrServices;

	/**
	 * The Url of the service stand-in
	 */
	private static String s_strUrl;

	/**
	 * Gives each test fresh session files, removed when the test ends.
	 */
	@Rule
	public TemporaryFolder m_ptrFolder = new TemporaryFolder();

	/**
	 * What the viewer's error messages print goes here
	 */
	private ByteArrayOutputStream m_ptrErr = new ByteArrayOutputStream();
	/**
	 * Taken when JUnit builds the instance for a test, before captureErr swaps stderr, so the real
	 * stream can be put back after the test.
	 */
	private PrintStream m_ptrSystemErr = System.err;

	@BeforeClass
	public static void startServices() throws IOException {
		// Port 0 lets the system pick a free port, so the real port is read back to build the Url
		// template with its {service_name} and {suffix} placeholders.
		s_ptrServices = ServiceStandIn.start(0, new File("stubs/standin/places.json"));
		s_strUrl = "http://localhost:" + s_ptrServices.getAddress().getPort() + "/{service_name}/1.0/{suffix}";
	}

	@AfterClass
	public static void stopServices() {
		s_ptrServices.stop(0);
	}

	@Before
	public void captureErr() {
		// Autoflush makes each println of showErrorMessageBox land in the buffer at once.
		System.setErr(new PrintStream(m_ptrErr, true));
	}

	@After
	public void restoreErrAndDisposeWindows() throws Exception {
		System.setErr(m_ptrSystemErr);
		// Disposed on the event thread and waited for, so the viewer frames and any error dialogs
		// of this test are gone before the next test searches Window.getWindows().
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	public void startShowsSavedSettingsBesideMap() throws Exception {
		// Parking Info and Show results on map are expected ticked without the test ticking them.
		AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));

		JTabbedPane ptrTabs = find(ptrPlugin.getMainComponent(), JTabbedPane.class, null);
		assertEquals("Live Services", ptrTabs.getTitleAt(0));
		AutoExtApiConfigPanel ptrPanel = (AutoExtApiConfigPanel) ptrTabs.getComponentAt(0);
		assertEquals(s_strUrl, ptrPanel.m_ptrUrl.getText());
		assertEquals("secret", new String(ptrPanel.m_ptrAppIdField.getPassword()));
		assertTrue(find(ptrPanel, JCheckBox.class, "Parking Info").isSelected());
		assertTrue(find(ptrPanel, JCheckBox.class, "Show results on map").isSelected());
	}

	@Test
	public void closingViewerKeepsEditedSettingsForNextStart() throws Exception {
		File ptrSession = session(s_strUrl);
		AutoExtApiController ptrPlugin = start(VIEW, ptrSession);
		ptrPlugin.getConfigPanel().m_ptrUrl.setText(DEAD_URL);
		ptrPlugin.getConfigPanel().m_ptrAppIdField.setText("edited");
		RDFViewerComponent ptrViewer = ptrPlugin.getMainComponent();
		// Closes the window as a user would; the second start reads the same session file and must
		// find the edited values in it.
		SwingUtilities.invokeAndWait(() -> ptrViewer.dispatchEvent(new WindowEvent(ptrViewer, WindowEvent.WINDOW_CLOSING)));

		AutoExtApiConfigPanel ptrPanel = start(VIEW, ptrSession).getConfigPanel();
		assertEquals(DEAD_URL, ptrPanel.m_ptrUrl.getText());
		assertEquals("edited", new String(ptrPanel.m_ptrAppIdField.getPassword()));
	}

	@Test
	public void loadFetchesTickedInfoInsideViewAndLogsNoAppId() throws Exception {
		StringWriter ptrLog = new StringWriter();
		WriterAppender ptrAppender = new WriterAppender(new SimpleLayout(), ptrLog);
		// Captures what the controller logs, so the request Url can be checked for the masked
		// app_id.
		Logger.getLogger(AutoExtApiController.class).addAppender(ptrAppender);
		AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));

		load(ptrPlugin, "Fuel Info", "EV Charging Info", "Weather Info");
		Logger.getLogger(AutoExtApiController.class).removeAppender(ptrAppender);
		assertEquals(names("Castle Square Garage", "Museum Island Car Park", "Northstar Fuel", "Town Hall Chargers",
				"Riverton, BE, DE", "Riverton, BE, DE_"), ptrPlugin.getModel().getAutoExtApiElements().keySet());
		assertTrue(ptrLog.toString().contains("&app_id=***"));
		assertFalse(ptrLog.toString().contains("secret"));
	}

	@Test
	public void loadOfWideViewShowsLimitAndFetchesWeatherOnly() throws Exception {
		AutoExtApiController ptrPlugin = start(WIDE_VIEW, session(s_strUrl));

		load(ptrPlugin, "Fuel Info", "EV Charging Info", "Weather Info");
		// WIDE_VIEW's 13 km diagonal is past the 10000 m limit of the three radius services, so
		// each is expected to report the limit on stderr and return nothing, while weather, asked
		// by point, still answers.
		for (String strService : new String[] { "fuel", "ev", "parking" })
			assertTrue(m_ptrErr.toString().contains("The Radius of service '" + strService + "' is limited to 10000m"));
		assertEquals(names("Riverton, BE, DE", "Riverton, BE, DE_"), ptrPlugin.getModel().getAutoExtApiElements().keySet());
	}

	@Test
	public void loadedCategoriesFillComboAndChosenOneFiltersPois() throws Exception {
		AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));
		JComboBox<?> ptrCategories = find(ptrPlugin.getConfigPanel(), JComboBox.class, null);
		// The combo is filled at start from the category service; comparing as sets ignores the
		// order of the two items.
		assertEquals(names("Cafe", "Hotel"), names((String) ptrCategories.getItemAt(0), (String) ptrCategories.getItemAt(1)));
		assertTrue(find(ptrPlugin.getConfigPanel(), JCheckBox.class, "POI Info").isEnabled());

		SwingUtilities.invokeAndWait(() -> ptrCategories.setSelectedItem("Hotel"));
		// Clicking toggles, so Parking Info, ticked by the session, becomes unticked and only the
		// POI search runs.
		load(ptrPlugin, "Parking Info", "POI Info");
		assertTrue(ptrPlugin.getLastSendRequest().contains("&categoryids=200&"));
		assertEquals(names("Old Mill Hotel"), ptrPlugin.getModel().getAutoExtApiElements().keySet());
	}

	@Test
	public void failedCategoryLoadIsShownAndPoiStaysOff() throws Exception {
		AutoExtApiController ptrPlugin = start(VIEW, session(DEAD_URL));
		// With the dead Url the category load at start fails, and the failure is printed and the
		// POI box stays disabled.
		assertTrue(m_ptrErr.toString().contains("Error getting config for type NAVTEQ_POI_INFO : "));
		assertFalse(find(ptrPlugin.getConfigPanel(), JCheckBox.class, "POI Info").isEnabled());
	}

	@Test(timeout = 20000)
	public void pressingButtonDuringLoadStopsIt() throws Exception {
		// Nothing ever accepts on this socket, so the worker's connection waits in the backlog
		// with no answer and the load stays active.
		try (ServerSocket ptrSilentService = new ServerSocket(0)) {
			AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));
			AutoExtApiConfigPanel ptrPanel = ptrPlugin.getConfigPanel();
			ptrPanel.m_ptrUrl.setText("http://localhost:" + ptrSilentService.getLocalPort() + "/{service_name}/1.0/{suffix}");
			JButton ptrButton = find(ptrPanel, JButton.class, LOAD_TEXT);
			// Taken after start, so only the worker started by the click counts as new.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			click(ptrButton);
			// Polls until the worker reports itself active; the test timeout bounds this wait.
			while (!ptrPlugin.getIsActive())
				Thread.sleep(10);
			assertEquals("Stop getting Information", ptrButton.getText());

			click(ptrButton);
			// The button and the Url field return to idle at once, although the stopped worker is
			// still blocked.
			assertEquals(LOAD_TEXT, ptrButton.getText());
			assertTrue(ptrPanel.m_ptrUrl.isEnabled());
			// No second worker starts while the stopped one still waits
			ptrPlugin.getModel().startGettingInfoThread();
			// The only new thread is the stopped, still blocked worker, so the second start call
			// began no other.
			assertEquals(1, newThreads(before).size());
			// Closing the socket ends the blocked request, so the worker can finish and be joined.
			ptrSilentService.close();
			joinNewThreads(before);
		}
	}

	@Test(timeout = 20000)
	public void resultsWaitWhileMapDrawsThem() throws Exception {
		try (ServerSocket ptrService = new ServerSocket(0)) {
			AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));
			ptrPlugin.getConfigPanel().m_ptrUrl.setText("http://localhost:" + ptrService.getLocalPort() + "/{service_name}/1.0/{suffix}");
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			click(find(ptrPlugin.getConfigPanel(), JButton.class, LOAD_TEXT));
			// Fetched before the answer, so the same map can be checked both while held and after
			// the worker ends.
			HashMap<String, AutoExtApiElement> ptrElements = ptrPlugin.getModel().getAutoExtApiElements();
			// Blocks until the load's request arrives; the test itself plays the service here.
			try (Socket ptrRequest = ptrService.accept()) {
				// Held as the map renderer holds it while it draws
				synchronized (ptrElements) {
					// An HTTP/1.0 answer with no length, whose body ends when the socket closes on
					// the next line.
					ptrRequest.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"ParkingFacilities\":[{\"Id\":\"P9\",\"Latitude\":52.52,\"Longitude\":13.4}]}".getBytes());
					ptrRequest.close();
					// Gives the worker time to parse; it has to wait for this monitor before
					// adding, so the map must still be empty.
					Thread.sleep(1000);
					assertTrue(ptrElements.isEmpty());
				}
			}
			joinNewThreads(before);
			// Once the monitor is released, the worker adds the answered place.
			assertEquals(names("P9"), ptrElements.keySet());
		}
	}

	@Test
	public void resultsAreDrawnAndClickableOnlyWhileTicked() throws Exception {
		AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));
		MapView ptrMap = ptrPlugin.getMainComponent().getMapComponent();
		load(ptrPlugin, "Fuel Info");
		// The fuel result is expected as a yellow dot at this point.
		assertEquals(Color.YELLOW.getRGB(), paint(ptrMap, 52.516, 13.411));

		click(find(ptrPlugin.getConfigPanel(), JCheckBox.class, "Show results on map"));
		// Unticking removes the dot from the paint, and this paint also refreshes the map's
		// clickable list, so the click finds nothing.
		assertNotEquals(Color.YELLOW.getRGB(), paint(ptrMap, 52.516, 13.411));
		assertNull(clickDetails(ptrMap, 52.516, 13.411, "Northstar Fuel"));
	}

	@Test
	public void clickedItemShowsFetchedOrOwnDetails() throws Exception {
		AutoExtApiController ptrPlugin = start(VIEW, session(s_strUrl));
		MapView ptrMap = ptrPlugin.getMainComponent().getMapComponent();
		load(ptrPlugin, "Fuel Info");
		// A paint makes the drawn points clickable
		paint(ptrMap, 52.516, 13.411);

		assertTrue(clickDetails(ptrMap, 52.518, 13.401, "Castle Square Garage").contains("\n  \"Spaces\":320\n"));
		assertTrue(clickDetails(ptrMap, 52.516, 13.411, "Northstar Fuel").contains("\n  \"Brand\":\"Northstar Fuel\",\n"));
	}

	/**
	 * Starts the viewer as the launcher does and waits for the plug-in's own threads.
	 */
	private static AutoExtApiController start(WgsRectangle ptrView, File ptrSession) throws Exception {
		// Taken before start, so the join covers any threads the viewer and plug-in start while
		// starting up, such as work whose results the tests check at once.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		AutoExtApiController ptrPlugin = ViewerLauncher.start(ptrView, ptrSession);
		joinNewThreads(before);
		return ptrPlugin;
	}

	/**
	 * Ticks the boxes, presses the load button and waits until the load ends.
	 */
	private static void load(AutoExtApiController ptrPlugin, String... boxes) throws Exception {
		// Each click toggles, so a box already ticked becomes unticked.
		for (String strBox : boxes)
			click(find(ptrPlugin.getConfigPanel(), JCheckBox.class, strBox));
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		click(find(ptrPlugin.getConfigPanel(), JButton.class, LOAD_TEXT));
		joinNewThreads(before);
	}

	/**
	 * Paints the map as the viewer does.
	 * @return the color painted at the point
	 */
	private static int paint(MapView ptrMap, double dLat, double dLon) throws Exception {
		// Sized to the map as laid out; a map with zero width or height would make BufferedImage
		// throw.
		BufferedImage ptrImage = new BufferedImage(ptrMap.getWidth(), ptrMap.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = ptrImage.createGraphics();
			// Paints on the event thread; this also rebuilds the list of points the map treats as
			// clickable.
			ptrMap.paint(g);
			g.dispose();
		});
		// x and y assume the map shows VIEW, so the result only holds for maps started with VIEW.
		return ptrImage.getRGB(x(ptrMap, dLon), y(ptrMap, dLat));
	}

	/**
	 * Clicks the map at the point.
	 * @return the text of the details dialog of the item that opened, or null
	 */
	private static String clickDetails(MapView ptrMap, double dLat, double dLon, String strName) throws Exception {
		// The map's listener acts on a point within 6 pixels of the click; a dialog must be
		// showing when invokeAndWait returns to be found.
		SwingUtilities.invokeAndWait(() -> ptrMap.dispatchEvent(new MouseEvent(ptrMap, MouseEvent.MOUSE_CLICKED, 0, 0,
				x(ptrMap, dLon), y(ptrMap, dLat), 1, false, MouseEvent.BUTTON1)));
		for (Window w : Window.getWindows()) {
			// Matched by the title prefix plus the item's name, so another item's open dialog is
			// skipped.
			if (w.isShowing() && w instanceof JDialog && ("Auto Cloud Response Item " + strName).equals(((JDialog) w).getTitle()))
				return find((JDialog) w, JTextArea.class, null).getText();
		}
		return null;
	}

	private static int x(MapView ptrMap, double dLon) {
		// Example on a 500-pixel map: longitude 13.411 gives (13.411 - 13.39) / 0.03 * 500 = 350.
		return (int) Math.round((dLon - VIEW.left) / (VIEW.right - VIEW.left) * ptrMap.getWidth());
	}

	private static int y(MapView ptrMap, double dLat) {
		// Latitude grows upward, so it is subtracted from the top. Example on a 500-pixel map:
		// 52.516 gives (52.535 - 52.516) / 0.03 * 500 = 316.7, rounded to 317.
		return (int) Math.round((VIEW.top - dLat) / (VIEW.top - VIEW.bottom) * ptrMap.getHeight());
	}

	private static void click(AbstractButton ptrButton) throws Exception {
		// doClick fires the listeners synchronously, so invokeAndWait returns after they have run.
		SwingUtilities.invokeAndWait(ptrButton::doClick);
	}

	/**
	 * @return the threads that the plug-in started since before was taken
	 */
	private static List<Thread> newThreads(Set<Thread> before) {
		// Only threads with the default "Thread-N" names count; the event thread and others named
		// differently are ignored.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Thread-")).collect(Collectors.toList());
	}

	/**
	 * Waits for the threads that the plug-in started since before was taken.
	 */
	private static void joinNewThreads(Set<Thread> before) throws InterruptedException {
		// Each join is capped at 10 seconds; a thread still running after that is left and the
		// test goes on.
		for (Thread t : newThreads(before))
			t.join(10000);
	}

	private static Set<String> names(String... names) {
		// Sets make the comparisons ignore order, and duplicate names collapse.
		return new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * @return a session file that holds the Url and the AppId "secret"
	 */
	private File session(String strUrl) throws IOException {
		Properties ptrState = new Properties();
		// Keys come from the controller's own constants, so the file matches what the plug-in
		// reads.
		ptrState.setProperty(AutoExtApiController.USER_SESSION_PROPERTY_URL, strUrl);
		ptrState.setProperty(AutoExtApiController.USER_SESSION_PROPERTY_KEY, "secret");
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
			// The text is read through AbstractButton, so strText may only be given for button
			// types.
			if (type.isInstance(c) && (strText == null || strText.equals(((AbstractButton) c).getText())))
				return type.cast(c);
			// Searches depth first, so the first match in component order wins.
			if (c instanceof Container) {
				T ptrFound = find((Container) c, type, strText);
				if (ptrFound != null)
					return ptrFound;
			}
		}
		return null;
	}
}
