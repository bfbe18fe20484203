/*
 * Submits feedback text from the signed-in user through the "adviceUs" operation on aboutWs. The
 * caller sets content, then calls runRequest. That passes this object to KSoapNet, which builds
 * the body with getRequest by pairing the UserInfoManager userId with the text, and sends the
 * reply to AdviceReponse.
 */
package com.coder.fouryear.net.request.about;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.request.BaseRequest;
import com.coder.fouryear.net.response.about.AdviceReponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class AdviceUsRequest extends BaseRequest {
    private String content;

    public String getContent() {
        return content;
    }

    public AdviceUsRequest setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject soapObject = new SoapObject(Constants.nameSpace, "adviceUs");

        JSONObject ob = new JSONObject();
        try {
            // The user id is read at build time, not when setContent runs.
            ob.put("userId", UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            // A null content makes org.json's put drop the adviceContent key rather than send a
            // null.
            ob.put("adviceContent", getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        soapObject.addProperty("arg", ob.toString());
        return soapObject;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet().setUrl(Constants.urlRoot + "aboutWs").setRequest(this).setResponse(new AdviceReponse()).call();
        return super.runRequest();
    }
}
