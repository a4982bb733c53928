// Small stand-in replacement for the ksoap2 library (not served by any registry): writes the
// request SoapObject as a SOAP 1.1 envelope and reads the response body back into SoapObjects.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SoapSerializationEnvelope extends SoapEnvelope {
	// .NET style: the parameters are written in the method's namespace.
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	public byte[] getRequestData() throws IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"").append(XSI).append("\" xmlns:soap=\"").append(ENV).append("\">");
		sb.append("<soap:Body>");
		if (dotNet) {
			sb.append("<").append(rpc.name).append(" xmlns=\"").append(escape(rpc.namespace)).append("\">");
		} else {
			sb.append("<n0:").append(rpc.name).append(" xmlns:n0=\"").append(escape(rpc.namespace)).append("\">");
		}
		for (int i = 0; i < rpc.names.size(); i++) {
			String name = rpc.names.get(i);
			Object value = rpc.values.get(i);
			if (value == null) {
				sb.append("<").append(name).append(" xsi:nil=\"true\"/>");
			} else {
				sb.append("<").append(name).append(">").append(escape(String.valueOf(value)))
						.append("</").append(name).append(">");
			}
		}
		sb.append(dotNet ? "</" : "</n0:").append(rpc.name).append(">");
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void parseResponse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());// errors throw, unprinted
			doc = db.parse(in);
		} catch (Exception e) {
			throw new IOException("bad SOAP response: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element response = body == null ? null : firstChild(body, null);
		if (response == null) {
			throw new IOException("SOAP response without a body element");
		}
		if ("Fault".equals(response.getLocalName()) && ENV.equals(response.getNamespaceURI())) {
			Element text = firstChild(response, "faultstring");
			throw new IOException("SOAP fault: " + (text == null ? "" : text.getTextContent()));
		}
		bodyIn = read(response);
	}

	private static SoapObject read(Element e) {
		SoapObject so = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element c = (Element) n;
			Object value;
			if (firstChild(c, null) != null) {
				value = read(c);
			} else if ("true".equals(c.getAttributeNS(XSI, "nil"))) {
				value = null;
			} else {
				value = c.getTextContent();
			}
			so.addProperty(c.getLocalName(), value);
		}
		return so;
	}

	// The first child element with that local name, or the first child element when name is null.
	private static Element firstChild(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
