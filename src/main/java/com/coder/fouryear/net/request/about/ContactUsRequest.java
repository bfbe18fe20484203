/*
 * Calls the "contactUs" operation on aboutWs with an empty JSON object as its argument. The reply
 * goes to AdviceReponse, the same handler that AdviceUsRequest uses.
 */
package com.coder.fouryear.net.request.about;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.request.BaseRequest;
import com.coder.fouryear.net.response.about.AdviceReponse;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ContactUsRequest extends BaseRequest {
    @Override
    public SoapObject getRequest() {
        SoapObject soapObject = new SoapObject(Constants.nameSpace, "contactUs");
        JSONObject ob = new JSONObject();
        // An empty JSONObject serializes to "{}", so the arg property is still present.
        soapObject.addProperty("arg", ob.toString());
        return soapObject;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet().setUrl(Constants.urlRoot + "aboutWs").setRequest(this).setResponse(new
                AdviceReponse()).call();
        return super.runRequest();
    }

}
