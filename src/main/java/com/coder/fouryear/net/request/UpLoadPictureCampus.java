/*
 * Publishes a post of text plus picture URLs for the signed-in user through the "publishPicCampus"
 * operation on pictureCampusWs. Callers chain setPics and setContent, then call runRequest. That
 * hands this object to KSoapNet, which builds the body through getRequest and passes the reply to
 * UpLoadPictureCampusResponse.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.UpLoadPictureCampusResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpLoadPictureCampus extends BaseRequest {

    /**
     * Sent unchanged as one string under picUrls; nothing here splits or checks it.
     */
    String pics;
    String content;

    public UpLoadPictureCampus setPics(String pics) {
        this.pics = pics;
        return this;
    }

    public UpLoadPictureCampus setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject soapObject = new SoapObject(Constants.nameSpace, "publishPicCampus");

        JSONObject ob = new JSONObject();
        try {
            // userId is read from UserInfoManager when the body is built, not when the setters
            // run.
            ob.put("userId", UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            ob.put("picCampusText", content);
            ob.put("picUrls", pics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object travels as a single string property named arg.
        soapObject.addProperty("arg", ob.toString());
        return soapObject;
    }

    @Override
    public boolean runRequest() {

        KSoapNet.buildKsoapNet().setRequest(this).setResponse(new UpLoadPictureCampusResponse()).setUrl(Constants.urlRoot +
                "pictureCampusWs").call();
        return super.runRequest();
    }
}
