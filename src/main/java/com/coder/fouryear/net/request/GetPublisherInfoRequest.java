/*
 * Fetches publisher information for a user id. getRequest sends {"userId": uid} as the "arg" of
 * getPublisherInfo, and runRequest posts it to accountWs with a GetPublisherInfoResponse. uid is 0
 * unless setUid is called.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.GetPublisherInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetPublisherInfoRequest extends BaseRequest {
    private long uid;

    public GetPublisherInfoRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        JSONObject jsonObject = new JSONObject();
        SoapObject request = null;
        try {
            request = new SoapObject(Constants.nameSpace, "getPublisherInfo");
            jsonObject.put("userId" , uid);
        } catch (JSONException e) {
            // A JSONException is only printed; request was assigned before the put, so addProperty
            // still has an object.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet()
                .setUrl(Constants.urlRoot+"accountWs")
                .setRequest(this)
                .setResponse(new GetPublisherInfoResponse())
                .call();

        // Returns BaseRequest's true whatever the call produced.
        return super.runRequest();
    }
}
