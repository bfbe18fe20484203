// Stand-in for the ksoap2-android library: org.ksoap2.SoapEnvelope, the SOAP 1.1 envelope base.
// Only what the app uses: VER11, bodyOut (the request, a SoapObject) and bodyIn (the reply: a
// SoapObject, or a SoapFault when the server answered with a fault).
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The whole request document built from bodyOut. */
    public abstract String write();

    /** Reads a reply document and sets bodyIn from it. */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
