package com.navteq.rdf_psf_lite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

/**
 * Stand-in for the host viewer's map: a panel showing a fixed WGS84 rectangle, without tiles or
 * zoom. Each time it paints, its workflow elements draw on it in their order.
 */
public class MapView extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Radius of a drawn point in pixels, which is also how near a click must be to hit it
	 */
	private static final int POINT_RADIUS = 6;

	/**
	 * The shown rectangle
	 */
	private WgsRectangle m_ptrRectangle;

	/**
	 * Workflow elements and their orders, sorted by order
	 */
	private ArrayList<MDWorkflowElement> m_listElements = new ArrayList<MDWorkflowElement>();
	private ArrayList<Integer> m_listOrders = new ArrayList<Integer>();

	/**
	 * Points made clickable during the last paint
	 */
	private ArrayList<MapDisplayObjectPoint> m_listClickable = new ArrayList<MapDisplayObjectPoint>();

	public MapView(WgsRectangle ptrRectangle) {
		m_ptrRectangle = ptrRectangle;
		setPreferredSize(new Dimension(500, 500));
		setBackground(Color.DARK_GRAY);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				for (MapDisplayObjectPoint ptrPoint : m_listClickable) {
					if (ptrPoint.m_ptrClickListener != null
							&& Math.hypot(toX(ptrPoint.m_daLatLonZ[1]) - e.getX(), toY(ptrPoint.m_daLatLonZ[0]) - e.getY()) <= POINT_RADIUS) {
						double dLon = m_ptrRectangle.left + (m_ptrRectangle.right - m_ptrRectangle.left) * e.getX() / getWidth();
						double dLat = m_ptrRectangle.top - (m_ptrRectangle.top - m_ptrRectangle.bottom) * e.getY() / getHeight();
						ptrPoint.m_ptrClickListener.mouseClicked(ptrPoint, dLon, dLat, e);
						return;
					}
				}
			}
		});
	}

	/**
	 * @param ptrElement drawn each time the map paints
	 * @param iOrder elements with lower orders are drawn first
	 */
	public void addWorkflowElement(MDWorkflowElement ptrElement, int iOrder) {
		int i = 0;
		while (i < m_listOrders.size() && m_listOrders.get(i) <= iOrder)
			i++;
		m_listOrders.add(i, iOrder);
		m_listElements.add(i, ptrElement);
	}

	public WgsRectangle getCurrentMapRectangle() {
		return m_ptrRectangle;
	}

	public double getMapCenterLatWgs() {
		return (m_ptrRectangle.top + m_ptrRectangle.bottom) / 2;
	}

	public double getMapCenterLonWgs() {
		return (m_ptrRectangle.left + m_ptrRectangle.right) / 2;
	}

	private int toX(double dLon) {
		return (int) Math.round((dLon - m_ptrRectangle.left) / (m_ptrRectangle.right - m_ptrRectangle.left) * getWidth());
	}

	private int toY(double dLat) {
		return (int) Math.round((m_ptrRectangle.top - dLat) / (m_ptrRectangle.top - m_ptrRectangle.bottom) * getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		m_listClickable.clear();
		final Graphics2D g2 = (Graphics2D) g;
		MDContext ptrContext = new MDContext() {
			public void renderPoint(double dLat, double dLon, Color ptrFillColor, Color ptrLineColor, Stroke ptrStroke,
					String strLabel, int iMaxScale, Font ptrFont) {
				int x = toX(dLon);
				int y = toY(dLat);
				g2.setColor(ptrFillColor);
				g2.fillOval(x - POINT_RADIUS, y - POINT_RADIUS, 2 * POINT_RADIUS, 2 * POINT_RADIUS);
				g2.setColor(ptrLineColor);
				g2.setStroke(ptrStroke);
				g2.drawOval(x - POINT_RADIUS, y - POINT_RADIUS, 2 * POINT_RADIUS, 2 * POINT_RADIUS);
				if (strLabel != null) {
					g2.setFont(ptrFont != null ? ptrFont : getFont());
					g2.setColor(Color.WHITE);
					g2.drawString(strLabel, x + 2 * POINT_RADIUS, y + POINT_RADIUS);
				}
			}

			public void addClickableMapDisplayObject(MapDisplayObjectPoint ptrPoint) {
				m_listClickable.add(ptrPoint);
			}
		};
		for (MDWorkflowElement ptrElement : m_listElements) {
			try {
				ptrElement.render(ptrContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
