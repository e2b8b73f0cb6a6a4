package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import com.navteq.rdf_psf_lite.util.DistanceUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the HTTP JSON services that the plug-in asks: parking, fuel, EV charging, POI
 * search, POI categories and weather. It answers from a data file of made-up places, holding an
 * array under each answer's tag ("ParkingFacilities", "FuelStations", "ChargingStation", "Result",
 * "Category") and the weather places under "Weather".
 */
public class ServiceStandIn implements HttpHandler {

	/**
	 * Path of a parking place's details, followed by its Id
	 */
	private static final String DETAILS_PATH = "/parking/1.0/facility/";

	/**
	 * The tag of the places that each search path answers with
	 */
	private static final HashMap<String, String> SEARCH_TAGS = new HashMap<String, String>();
	static {
		SEARCH_TAGS.put("/parking/1.0/info/facilities.json", "ParkingFacilities");
		SEARCH_TAGS.put("/fuel/1.0/price.json", "FuelStations");
		SEARCH_TAGS.put("/ev/1.0/stations.json", "ChargingStation");
		SEARCH_TAGS.put("/search/navteq/1.0/poi.json", "Result");
	}

	private ObjectMapper m_ptrMapper = new ObjectMapper();

	/**
	 * The data file's content
	 */
	private JsonNode m_ptrPlaces;

	/**
	 * @param args the port and the data file
	 */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	/**
	 * @param iPort the port on localhost, or 0 for a free one
	 * @param ptrDataFile the places
	 * @return the started server
	 */
	public static HttpServer start(int iPort, File ptrDataFile) throws IOException {
		ServiceStandIn ptrHandler = new ServiceStandIn();
		ptrHandler.m_ptrPlaces = ptrHandler.m_ptrMapper.readTree(ptrDataFile);
		HttpServer ptrServer = HttpServer.create(new InetSocketAddress("localhost", iPort), 0);
		ptrServer.createContext("/", ptrHandler);
		ptrServer.start();
		return ptrServer;
	}

	public void handle(HttpExchange ptrExchange) throws IOException {
		String strPath = ptrExchange.getRequestURI().getPath();
		HashMap<String, String> query = new HashMap<String, String>();
		String strQuery = ptrExchange.getRequestURI().getRawQuery();
		for (String strParam : (strQuery == null ? "" : strQuery).split("&")) {
			String[] keyValue = strParam.split("=", 2);
			if (keyValue.length == 2)
				query.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}

		ObjectNode ptrAnswer = m_ptrMapper.createObjectNode();
		String strTag = SEARCH_TAGS.get(strPath);
		if (strTag != null && query.containsKey("prox")) {
			String[] prox = query.get("prox").split(",");
			double dLat = Double.parseDouble(prox[0]);
			double dLon = Double.parseDouble(prox[1]);
			double dRadius = Double.parseDouble(prox[2]);
			List<String> categories = query.containsKey("categoryids") ? Arrays.asList(query.get("categoryids").split(",")) : null;
			ArrayNode ptrFound = ptrAnswer.putArray(strTag);
			for (JsonNode ptrPlace : m_ptrPlaces.get(strTag)) {
				if (distance(ptrPlace, dLat, dLon) <= dRadius
						&& (categories == null || categories.contains(ptrPlace.path("CategoryId").getTextValue()))) {
					ObjectNode ptrCopy = ptrFound.addObject();
					ptrCopy.putAll((ObjectNode) ptrPlace);
					if (strTag.equals("ParkingFacilities"))
						ptrCopy.put("href", "http://" + ptrExchange.getRequestHeaders().getFirst("Host") + DETAILS_PATH + ptrPlace.get("Id").getTextValue());
				}
			}
		} else if (strPath.equals("/weather/1.0/report.json") && query.containsKey("latitude") && query.containsKey("longitude")) {
			double dLat = Double.parseDouble(query.get("latitude"));
			double dLon = Double.parseDouble(query.get("longitude"));
			JsonNode ptrNearest = null;
			double dNearest = Double.MAX_VALUE;
			for (JsonNode ptrPlace : m_ptrPlaces.get("Weather")) {
				double d = distance(ptrPlace, dLat, dLon);
				if (d < dNearest) {
					dNearest = d;
					ptrNearest = ptrPlace;
				}
			}
			ptrAnswer.put("location", ptrNearest);
			ptrAnswer.put("forecastLocation", ptrNearest);
		} else if (strPath.equals("/search/1.0/poicategories.json")) {
			ptrAnswer.put("Category", m_ptrPlaces.get("Category"));
		} else if (strPath.startsWith(DETAILS_PATH) && strPath.endsWith(".json")) {
			String strId = strPath.substring(DETAILS_PATH.length(), strPath.length() - ".json".length());
			ptrAnswer = null;
			for (JsonNode ptrPlace : m_ptrPlaces.get("ParkingFacilities")) {
				if (strId.equals(ptrPlace.get("Id").getTextValue()))
					ptrAnswer = (ObjectNode) ptrPlace;
			}
		} else {
			ptrAnswer = null;
		}

		if (ptrAnswer == null) {
			ptrExchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = m_ptrMapper.writeValueAsBytes(ptrAnswer);
			ptrExchange.getResponseHeaders().set("Content-Type", "application/json");
			ptrExchange.sendResponseHeaders(200, body.length);
			OutputStream out = ptrExchange.getResponseBody();
			out.write(body);
		}
		ptrExchange.close();
	}

	/**
	 * @return the distance in metres from the place to the point
	 */
	private static double distance(JsonNode ptrPlace, double dLat, double dLon) {
		JsonNode ptrLat = ptrPlace.has("Latitude") ? ptrPlace.get("Latitude") : ptrPlace.get("latitude");
		JsonNode ptrLon = ptrPlace.has("Longitude") ? ptrPlace.get("Longitude") : ptrPlace.get("longitude");
		return DistanceUtils.getGeodesicDistanceInMeterWGS(ptrLat.getDoubleValue(), ptrLon.getDoubleValue(), dLat, dLon);
	}
}
