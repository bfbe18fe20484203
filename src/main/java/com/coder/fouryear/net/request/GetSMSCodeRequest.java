/*
 * Asks the server to send an SMS code to a mobile number via sendSms on commonWs. getRequest puts
 * the number under "mobile" in the JSON "arg". runRequest hands itself and a GetSMSCodeResponse to
 * KSoapNet.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.GetSMSCodeResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetSMSCodeRequest extends BaseRequest {

    private String mobileNum;

    public GetSMSCodeRequest setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
        return this;
    }

    @Override
    public boolean runRequest() {
        // Without a number nothing is sent and false is returned.
        if(mobileNum==null){
            return false;
        }
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new GetSMSCodeResponse())
                .setUrl(Constants.urlRoot+"commonWs")
                .call();

        // true means only that a number was set and call() was invoked, not what the call
        // produced.
        return true;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request = new SoapObject(Constants.nameSpace, "sendSms");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile" , mobileNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }
}
