package standin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.util.WgsRectangle;
import com.nokia.autoextapi.AutoExtApiController;

/**
 * Stand-in for the host viewer's start: opens the viewer with the plug-in and keeps the session
 * state in a file between starts.
 */
public class ViewerLauncher {

	/**
	 * The plug-in's name in the viewer
	 */
	static final String PLUGIN_NAME = "AutoExtApi";

	/**
	 * @param args the latitude and longitude of the map's centre and the map's span in degrees
	 */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		double dLat = Double.parseDouble(args[0]);
		double dLon = Double.parseDouble(args[1]);
		double dHalfSpan = Double.parseDouble(args[2]) / 2;
		start(new WgsRectangle(dLat + dHalfSpan, dLon - dHalfSpan, dLat - dHalfSpan, dLon + dHalfSpan),
				new File("session.properties"));
	}

	/**
	 * Starts the plug-in in a new viewer window; closing the window shuts the plug-in down and
	 * saves the session state.
	 * @param ptrRectangle the rectangle the map shows
	 * @param ptrSessionFile the session state, loaded when it exists
	 * @return the plug-in
	 */
	public static AutoExtApiController start(WgsRectangle ptrRectangle, final File ptrSessionFile) throws Exception {
		final Properties ptrSessionState = new Properties();
		if (ptrSessionFile.exists()) {
			try (InputStream in = new FileInputStream(ptrSessionFile)) {
				ptrSessionState.load(in);
			}
		}
		final AutoExtApiController ptrPlugin = new AutoExtApiController();
		RDFViewerComponent ptrViewer = new RDFViewerComponent(ptrRectangle);
		ptrPlugin.init1(PLUGIN_NAME, null, ptrSessionState);
		ptrPlugin.init2(ptrViewer);
		ptrViewer.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ptrPlugin.shutdown();
				try (OutputStream out = new FileOutputStream(ptrSessionFile)) {
					ptrSessionState.store(out, null);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		});
		ptrViewer.pack();
		ptrViewer.setVisible(true);
		return ptrPlugin;
	}
}
