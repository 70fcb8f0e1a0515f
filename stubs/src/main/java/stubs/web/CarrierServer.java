/*
 * Routes each context to a handler: SOAP paths are parsed namespace-aware and any exception
 * becomes a 500 SOAP fault, while the Chronopost GET form reads URL query values. One counter
 * numbers both DPD parcels and Chronopost reservations. Each Chronopost label is kept in memory
 * under its reservation number, where getReservedSkybill can fetch it any number of times.
 * Reservations are lost on restart, unlike DPD tokens.
 */
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the carriers' web services, on one HTTPS server on loopback:
 * DPD LoginService getAuth and ShipmentService storeOrders, and Chronopost
 * shippingWithReservationAndESDWithRefClient (SOAP and its GET form ...PC) and getReservedSkybill.
 * It checks the accounts it is started with, numbers parcels itself and builds each label from the
 * data it was sent. Replies carry no whitespace between elements. A DPD token is computed from the
 * account and the day it is issued, and taken on that day and the next, across restarts.
 * Usage: CarrierServer PORT KEYSTORE(PKCS12) STOREPASS DPD_DELISID DPD_PASSWORD CHR_ACCOUNT CHR_PASSWORD
 */
public class CarrierServer {

	private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

	private final String dpdUser, dpdPassword, chrAccount, chrPassword;
	private final Map<String, String> reservations = new ConcurrentHashMap<String, String>();
	private final AtomicLong counter = new AtomicLong(1);

	public CarrierServer(String dpdUser, String dpdPassword, String chrAccount, String chrPassword) {
		this.dpdUser = dpdUser;
		this.dpdPassword = dpdPassword;
		this.chrAccount = chrAccount;
		this.chrPassword = chrPassword;
	}

	public static void main(String[] args) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			ks.load(in, args[2].toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, args[2].toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		new CarrierServer(args[3], args[4], args[5], args[6]).register(server);
		server.start();
		System.out.println("Carrier stand-in listening on https://localhost:" + args[0]);
	}

	void register(HttpsServer server) {
		server.createContext("/services/LoginService/V2_0/", soap(this::getAuth));
		server.createContext("/services/ShipmentService/V3_0/storeOrders", soap(this::storeOrders));
		server.createContext("/shipping-cxf/ShippingServiceWS", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (ex.getRequestURI().getPath().endsWith("shippingWithReservationAndESDWithRefClientPC"))
					reply(ex, 200, "text/xml", String.format(ENVELOPE, shipping(query(ex))));
				else
					soap(CarrierServer.this::shippingSoap).handle(ex);
			}
		});
		server.createContext("/shipping-cxf/getReservedSkybill", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String zpl = reservations.get(String.valueOf(query(ex).get("reservationNumber")));
				if (zpl == null)
					reply(ex, 404, "text/plain", "Unknown reservation number");
				else
					reply(ex, 200, "text/plain", zpl);
			}
		});
	}

	interface SoapOperation {
		String answer(Document request) throws Exception;
	}

	private HttpHandler soap(final SoapOperation op) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					f.setNamespaceAware(true);
					Document request = f.newDocumentBuilder().parse(ex.getRequestBody());
					reply(ex, 200, "text/xml; charset=utf-8", String.format(ENVELOPE, op.answer(request)));
				} catch (Exception e) {
					reply(ex, 500, "text/xml; charset=utf-8", String.format(ENVELOPE, fault("soap:Client", e.getMessage())));
				}
			}
		};
	}

	private String getAuth(Document request) throws Exception {
		String delisId = text(request, "delisId");
		if (!dpdUser.equals(delisId) || !dpdPassword.equals(text(request, "password")))
			throw new Exception("The login data is not correct");
		String token = token(LocalDate.now());
		return "<ns:getAuthResponse xmlns:ns=\"http://dpd.com/common/service/types/LoginService/2.0\"><return>"
				+ el("delisId", delisId) + el("customerUid", delisId) + el("authToken", token) + el("depot", "0163")
				+ "</return></ns:getAuthResponse>";
	}

	private String token(LocalDate day) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((dpdUser + ":" + dpdPassword + ":" + day).getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String storeOrders(Document request) {
		String faults = "";
		String presented = text(request, "authToken");
		if (!presented.equals(token(LocalDate.now())) && !presented.equals(token(LocalDate.now().minusDays(1))))
			faults = el("faultCode", "LOGIN_5") + el("message", "The token is not valid");
		else
			for (String field : new String[] { "identificationNumber", "sendingDepot", "weight", "name1", "street", "country", "zipCode", "city" })
				if (text(request, field).isEmpty()) {
					faults = el("faultCode", "COMMON_7") + el("message", "Field is missing: " + field);
					break;
				}
		String ref = text(request, "identificationNumber");
		StringBuilder b = new StringBuilder("<ns1:storeOrdersResponse xmlns:ns1=\"http://dpd.com/common/service/types/ShipmentService/3.0\"><orderResult>");
		if (!faults.isEmpty()) {
			b.append("<shipmentResponses>").append(el("identificationNumber", ref)).append("<faults>").append(faults).append("</faults></shipmentResponses>");
		} else {
			String parcel = String.format("%s%010d", text(request, "sendingDepot"), counter.getAndIncrement());
			NodeList names = request.getElementsByTagNameNS("*", "name1");
			List<String> lines = new ArrayList<String>();
			lines.add("DPD CLASSIC  Parcel " + parcel);
			lines.add("Reference " + ref + "  Weight " + text(request, "weight") + " dag");
			lines.add("From: " + names.item(0).getTextContent() + ", " + text(request, "street") + ", " + text(request, "zipCode") + " " + text(request, "city"));
			lines.add("To: " + names.item(1).getTextContent() + ", " + nth(request, "street", 1) + ", " + nth(request, "zipCode", 1) + " " + nth(request, "city", 1) + " " + nth(request, "country", 1));
			b.append(el("parcellabelsPDF", Base64.getEncoder().encodeToString(pdf(lines))));
			b.append("<shipmentResponses>").append(el("identificationNumber", ref)).append(el("mpsId", "MPS" + parcel));
			b.append("<parcelInformation>").append(el("parcelLabelNumber", parcel)).append("</parcelInformation></shipmentResponses>");
		}
		return b.append("</orderResult></ns1:storeOrdersResponse>").toString();
	}

	private String shippingSoap(Document request) {
		Map<String, String> values = new HashMap<String, String>();
		for (String field : new String[] { "accountNumber", "password", "shipperName", "recipientName", "recipientAdress1", "recipientCity", "recipientZipCode", "recipientCountry", "shipperRef", "weight" })
			values.put(field, text(request, field));
		return shipping(values);
	}

	private String shipping(Map<String, String> v) {
		String error = null;
		if (!chrAccount.equals(v.get("accountNumber")) || !chrPassword.equals(v.get("password")))
			error = "3 : Invalid account number or password";
		else
			for (String field : new String[] { "recipientName", "recipientAdress1", "recipientCity", "recipientZipCode", "recipientCountry" })
				if (v.get(field) == null || v.get(field).trim().isEmpty()) {
					error = "1 : Missing field " + field;
					break;
				}
		StringBuilder b = new StringBuilder("<ns1:shippingWithReservationAndESDWithRefClientResponse xmlns:ns1=\"http://cxf.shipping.soap.chronopost.fr/\"><return>");
		if (error != null) {
			b.append(el("errorCode", error.substring(0, 1))).append(el("errorMessage", error.substring(4)));
		} else {
			long n = counter.getAndIncrement();
			String reservation = String.format("R%011d", n);
			String skybill = String.format("XY%09dFR", n);
			String colis = String.format("%014d", n);
			reservations.put(reservation, "^XA^CI28^FO40,40^A0N,40,40^FDChronopost " + skybill + "^FS^FO40,100^A0N,28,28^FDRef " + v.get("shipperRef")
					+ "  " + v.get("weight") + " KG^FS^FO40,150^A0N,28,28^FDTo: " + v.get("recipientName") + ", " + v.get("recipientAdress1")
					+ ", " + v.get("recipientZipCode") + " " + v.get("recipientCity") + " " + v.get("recipientCountry") + "^FS^FO40,210^BCN,120,Y,N,N^FD"
					+ skybill + "^FS^XZ\n");
			b.append(el("errorCode", "0")).append(el("reservationNumber", reservation)).append(el("skybillNumber", skybill)).append(el("geoPostNumeroColis", colis));
		}
		return b.append("</return></ns1:shippingWithReservationAndESDWithRefClientResponse>").toString();
	}

	private static String fault(String code, String message) {
		return "<soap:Fault>" + el("faultcode", code) + el("faultstring", message) + "</soap:Fault>";
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> values = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return values;
	}

	private static String text(Document d, String name) {
		return nth(d, name, 0);
	}

	private static String nth(Document d, String name, int i) {
		NodeList l = d.getElementsByTagNameNS("*", name);
		return l.getLength() > i ? l.item(i).getTextContent().trim() : "";
	}

	private static String el(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * A one-page PDF that shows the lines in Helvetica.
	 */
	static byte[] pdf(List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
		for (String line : lines)
			text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
		text.append(" ET");
		String[] objects = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica/Encoding/WinAnsiEncoding>>",
				"<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}
}
