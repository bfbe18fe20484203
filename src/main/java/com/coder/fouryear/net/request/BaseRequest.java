/*
 * Base type for SOAP requests: subclasses override getRequest to build the call and end runRequest
 * with this constant true.
 */
package com.coder.fouryear.net.request;

import org.ksoap2.serialization.SoapObject;

public class BaseRequest {
    private SoapObject request;

    public SoapObject getRequest(){
        return request;
    }

    public boolean runRequest(){
        return true;
    }
}
