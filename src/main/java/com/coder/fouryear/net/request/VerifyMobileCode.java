/*
 * Asks the "verifySms" operation on commonWs to check an SMS code against a mobile number. Callers
 * set mobile and code, then call runRequest. When mobile is null it returns false and sends
 * nothing. Otherwise KSoapNet builds the body from getRequest, and the server's verdict goes to
 * VerfyMobileCodeResponse.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.VerfyMobileCodeResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class VerifyMobileCode extends BaseRequest {
    public String mobile;
    public String code;

    public VerifyMobileCode setCode(String code) {
        this.code = code;
        return this;
    }

    public VerifyMobileCode setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public boolean runRequest() {

        // Only mobile is checked here; a null code is still sent, and org.json's put then leaves
        // the verifyCode key out.
        if (mobile == null)
            return false;

        KSoapNet.buildKsoapNet().setRequest(this).setResponse(new VerfyMobileCodeResponse()).setUrl(Constants.
                urlRoot + "commonWs").call();

        // true only reports that the call was issued; unlike the other requests, this result does
        // not come from BaseRequest.
        return true;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject o = new SoapObject(Constants.nameSpace, "verifySms");
        JSONObject ob = new JSONObject();
        try {
            ob.put("mobile", mobile);
            ob.put("verifyCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        o.addProperty("arg", ob.toString());
        return o;
    }
}
