// Small stand-in replacement for the ksoap2 library (not served by any registry): the SOAP
// envelope base, with the version constant the callers pass and the request and response bodies.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;

	protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	// The request as a SOAP 1.1 document, built from bodyOut.
	public abstract byte[] getRequestData() throws IOException;

	// Reads a SOAP 1.1 response into bodyIn; a fault throws.
	public abstract void parseResponse(InputStream in) throws IOException;
}
