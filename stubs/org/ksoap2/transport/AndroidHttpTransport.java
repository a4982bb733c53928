// Small stand-in replacement for the ksoap2 library (not served by any registry): posts a SOAP 1.1
// envelope over HTTP and reads the answer into the envelope; an HTTP error or a fault throws.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class AndroidHttpTransport {
	private String url;
	// Logs the request and response on standard output.
	public boolean debug;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.getRequestData();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] response = is == null ? new byte[0] : readAll(is);
			if (debug) {
				System.out.println("SOAP " + soapAction + " -> " + url + "\n" + new String(request, "UTF-8")
						+ "\nHTTP " + code + "\n" + new String(response, "UTF-8"));
			}
			if (code >= 400) {
				// A fault answered with HTTP 500 throws with its faultstring.
				try {
					envelope.parseResponse(new ByteArrayInputStream(response));
				} catch (IOException e) {
					throw new IOException("HTTP " + code + ": " + e.getMessage(), e);
				}
				throw new IOException("HTTP " + code);
			}
			envelope.parseResponse(new ByteArrayInputStream(response));
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}
}
