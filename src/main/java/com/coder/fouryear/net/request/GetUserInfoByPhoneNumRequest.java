/*
 * Looks up a user by mobile number through getUserInfoByMobilePhone on accountWs, with a
 * GetPersonInfoResponse handling the result. getRequest always builds the phone lookup. runRequest
 * picks QryType.MPN when a number is set and QryType.ID when it is null.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.bean.QryType;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.GetPersonInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetUserInfoByPhoneNumRequest extends BaseRequest {

    private String mobilePhoneNum;

    /**
     * Ignores its argument and stores nothing; it only returns this for chaining.
     */
    public GetUserInfoByPhoneNumRequest setUid(long uid) {
        return this;
    }

    public GetUserInfoByPhoneNumRequest setMobilePhone(String mobilePhoneNum) {
        this.mobilePhoneNum = mobilePhoneNum;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        JSONObject jsonObject = new JSONObject();
        SoapObject request = null;
        try {
            request = new SoapObject(Constants.nameSpace, "getUserInfoByMobilePhone");
            // With a null number, JSONObject.put removes the key, so "arg" becomes an empty JSON
            // object.
            jsonObject.put("mobilePhoneNum" ,  mobilePhoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        int qryType = QryType.ID.getIndex();
        if(mobilePhoneNum!=null){
            qryType=QryType.MPN.getIndex();
        }
        // The response is built with the query type only; no type flag is set on it here.
        KSoapNet.buildKsoapNet()
                .setUrl(Constants.urlRoot+"accountWs")
                .setRequest(this)
                .setResponse(new GetPersonInfoResponse(qryType))
                .call();
        // Returns BaseRequest's true whatever the call produced.
        return super.runRequest();
    }
}
