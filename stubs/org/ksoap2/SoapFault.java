// Stand-in for the ksoap2-android library: org.ksoap2.SoapFault, a SOAP 1.1 <Fault> as an
// IOException. getMessage() gives faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault() {
    }

    @Override
    public String getMessage() {
        return faultstring;
    }
}
