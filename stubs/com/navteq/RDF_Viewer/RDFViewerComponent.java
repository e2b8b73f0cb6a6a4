package com.navteq.RDF_Viewer;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.navteq.rdf_psf_lite.MapView;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

/**
 * Stand-in for the host viewer: its window, with the map in the middle and the plug-ins' panels
 * beside it, and the services it offers to plug-ins.
 */
public class RDFViewerComponent extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The map
	 */
	private MapView m_ptrMap;

	/**
	 * Holds one tab a registered plug-in panel
	 */
	private JTabbedPane m_ptrPluginTabs;

	/**
	 * @param ptrRectangle the WGS84 rectangle the map shows
	 */
	public RDFViewerComponent(WgsRectangle ptrRectangle) {
		super("Map Viewer");
		m_ptrMap = new MapView(ptrRectangle);
		m_ptrPluginTabs = new JTabbedPane();
		getContentPane().add(m_ptrMap, BorderLayout.CENTER);
		getContentPane().add(m_ptrPluginTabs, BorderLayout.EAST);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Shows a plug-in's panel beside the map.
	 * @param ptrPanel the panel
	 * @param strTitle the title of its tab
	 */
	public void pluginWindowRegister(JPanel ptrPanel, String strTitle) {
		m_ptrPluginTabs.addTab(strTitle, ptrPanel);
	}

	public MapView getMapComponent() {
		return m_ptrMap;
	}

	/**
	 * Sends an HTTP GET.
	 * @param strUrl the address
	 * @param strPostData not used: this stand-in only sends GET requests
	 * @param strContentType not used, as strPostData
	 * @param strResponseCode not used: an HTTP error status throws
	 * @param strResponseMessage not used, as strResponseCode
	 * @return the body of the answer
	 */
	public InputStream httpRequest(String strUrl, String strPostData, String strContentType,
			String[] strResponseCode, String[] strResponseMessage) throws IOException {
		return new URL(strUrl).openConnection().getInputStream();
	}

	/**
	 * Prints the text to stderr and shows it in an error dialog, without waiting for the dialog.
	 * @param strText the message
	 * @param e the cause, or null
	 */
	public void showErrorMessageBox(final String strText, Throwable e) {
		System.err.println(strText);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(RDFViewerComponent.this, strText, "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
