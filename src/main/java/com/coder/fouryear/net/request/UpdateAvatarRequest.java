/*
 * Sends an "updateHeadInfo" call to accountWs whose body holds only a constant avatar string, with
 * no user id and no settable fields. runRequest passes this object to KSoapNet, which builds the
 * body through getRequest and routes the reply to UpdateAvatarResponse.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.UpdateAvatarResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpdateAvatarRequest extends BaseRequest {

    @Override
    public SoapObject getRequest() {
        SoapObject soapObject = new SoapObject(Constants.nameSpace, "updateHeadInfo");

        JSONObject ob = new JSONObject();
        try {
            // The value is a constant, so every call sends the same body.
            ob.put("avatar", "http://p0.meituan.net/avatar/1dff8c38406d4d6b6540c69503f409d357171.jpg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        soapObject.addProperty("arg", ob.toString());
        return soapObject;
    }

    @Override
    public boolean runRequest() {

        KSoapNet.buildKsoapNet().setUrl(Constants.urlRoot + "accountWs").setRequest(this).setResponse(new UpdateAvatarResponse()).call();
        return super.runRequest();
    }
}
