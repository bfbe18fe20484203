/*
 * Factory-built request whose addValue adds a named property to the SoapObject returned by the
 * inherited getRequest and returns this for chaining.
 */
package com.coder.fouryear.net.request;

public class KSoapNetRequest extends BaseRequest {

    public static KSoapNetRequest buildRequest(){

        return new KSoapNetRequest();
    }

    private KSoapNetRequest(){

    }

    public KSoapNetRequest addValue(String name,Object value){
        getRequest().addProperty(name,value);
        return this;
    }


}
