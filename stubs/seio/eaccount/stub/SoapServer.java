// Stand-in for the vendor's SOAP web services (WS_IKJ.asmx, WS_ExchangeRate.asmx on the *.example
// hosts, which stubs/hosts maps to 127.0.0.1): a small SOAP 1.1 server on 127.0.0.1:8081 that
// answers every path. Update check, usage report, exchange rates and user registration do their
// work here; the licence methods (GetValidInfo, GetActivationInfo) always refuse.
package seio.eaccount.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SoapServer {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	// GetUpdateInfo: the newest edition known (default: the manifest's versionCode, so the app is
	// up to date), and whether that edition is a forced upgrade.
	public static volatile int newestEdition = 2;
	public static volatile boolean forced = false;
	// SubmitUseInfo: the parameters of every report received, in order.
	public static final List<Map<String, String>> useInfo = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	// UserRegister: the user names registered so far.
	public static final Set<String> users = Collections.synchronizedSet(new HashSet<String>());
	// ExchangeRate: yuan (CNY) for one unit of each currency.
	public static final Map<String, Double> yuanPerUnit = new HashMap<String, Double>();
	static {
		yuanPerUnit.put("CNY", 1.0);
		yuanPerUnit.put("USD", 7.10);
		yuanPerUnit.put("EUR", 7.75);
		yuanPerUnit.put("HKD", 0.91);
		yuanPerUnit.put("JPY", 0.048);
		yuanPerUnit.put("GBP", 9.00);
	}

	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:8081", e);
		}
		server.createContext("/", SoapServer::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String ns = "http://tempuri.org/";
		String body;
		try (InputStream in = ex.getRequestBody()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());// errors throw, unprinted
			Element envelope = db.parse(in).getDocumentElement();
			Element method = firstChild(firstChild(envelope));
			if (method.getNamespaceURI() != null) {
				ns = method.getNamespaceURI();
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Element p = firstChild(method); p != null; p = next(p)) {
				params.put(p.getLocalName(), "true".equals(p.getAttributeNS(XSI, "nil")) ? null : p.getTextContent());
			}
			String name = method.getLocalName();
			String result = answer(name, params);
			body = "<" + name + "Response xmlns=\"" + escape(ns) + "\"><" + name + "Result>" + escape(result)
					+ "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String answer(String method, Map<String, String> p) {
		switch (method) {
		case "GetUpdateInfo":
			// 0 up to date, 1 a newer edition, 2 a newer edition that must be installed
			if (Integer.parseInt(p.get("_Edition").trim()) >= newestEdition) {
				return "0";
			}
			return forced ? "2" : "1";
		case "SubmitUseInfo":
			useInfo.add(p);
			return "0";
		case "ExchangeRate": {
			// units of _Key for one yuan: the callers divide a foreign amount by it to get yuan.
			// Both sources (_From 1 and 2) read the same table; an unknown currency gives "0".
			Double yuan = yuanPerUnit.get(String.valueOf(p.get("_Key")).trim().toUpperCase());
			if (yuan == null) {
				return "0";
			}
			return BigDecimal.ONE.divide(BigDecimal.valueOf(yuan), 6, RoundingMode.HALF_UP).stripTrailingZeros()
					.toPlainString();
		}
		case "UserRegister":
			// "0" registered, "-1" the name is taken
			return users.add(p.get("_UserName")) ? "0" : "-1用户名已存在";
		case "GetValidInfo":
			// "0" valid; anything else is the message shown
			return "认证失败：无法验证授权";
		case "GetActivationInfo":
			return "-1激活失败：无法验证授权";
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	private static Element firstChild(Element e) {
		return element(e.getFirstChild());
	}

	private static Element next(Element e) {
		return element(e.getNextSibling());
	}

	// n or the first element after it
	private static Element element(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
