/*
 * Looks up a user's profile by id or by mobile number through accountWs. A non-null mobilePhoneNum
 * selects getUserInfoByMobilePhone and takes precedence over uid; otherwise getUserInfo is called
 * with userId. runRequest repeats the same null test to pick the QryType index given to
 * GetPersonInfoResponse, along with the type flag. As a result, the payload and the response are
 * set up for the same kind of lookup.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.bean.QryType;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.GetPersonInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetPersonInfoRequest extends BaseRequest {

    private String mobilePhoneNum;
    /**
     * Used only while mobilePhoneNum is null.
     */
    private long uid;
    // 用户标志 -如果是从令一方过来的时候 1 =》令一方
    private int type = 0;

    public GetPersonInfoRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public GetPersonInfoRequest setMobilePhone(String mobilePhoneNum) {
        this.mobilePhoneNum = mobilePhoneNum;
        return this;
    }

    /**
     * The type flag (default 0) never enters the payload; runRequest passes it to the response.
     */
    public GetPersonInfoRequest setRequestType(int type){
        this.type = type;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        JSONObject jsonObject = new JSONObject();
        SoapObject request = null;
        try {
            // Example: setUid(5) alone sends {"userId":5} to getUserInfo; adding setMobilePhone
            // switches to the phone lookup and uid is ignored.
            if(mobilePhoneNum == null){
                // 获取ID用户信息
                request = new SoapObject(Constants.nameSpace, "getUserInfo");
                jsonObject.put("userId" , uid);
            } else {
                // 按手机号获取用户信息
                request = new SoapObject(Constants.nameSpace, "getUserInfoByMobilePhone");
                jsonObject.put("mobilePhoneNum" ,  mobilePhoneNum);
            }
        } catch (JSONException e) {
            // The SoapObject is created before each put, so a JSONException still leaves request
            // non-null for addProperty.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        // ID is the default, and MPN replaces it under the same condition getRequest uses.
        int qryType = QryType.ID.getIndex();
        if(mobilePhoneNum!=null){
            qryType=QryType.MPN.getIndex();
        }
        KSoapNet.buildKsoapNet()
                .setUrl(Constants.urlRoot+"accountWs")
                .setRequest(this)
                .setResponse(new GetPersonInfoResponse(qryType).setType(type))
                .call();
        return super.runRequest();
    }
}
