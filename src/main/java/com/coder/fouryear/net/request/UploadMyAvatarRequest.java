/*
 * Updates the signed-in user's avatar through the "updateHeadInfo" operation on accountWs, pairing
 * their userId with the string set through setAvatar. Callers chain setAvatar and then runRequest.
 * KSoapNet calls getRequest for the body and passes the reply to UploadMyAvatarResponse.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.UploadMyAvatarResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UploadMyAvatarRequest extends BaseRequest {

    /**
     * If this is still null, org.json's put drops the avatar key, so the body then carries only
     * userId.
     */
    private String avatar;

    public UploadMyAvatarRequest setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject soapObject = new SoapObject(Constants.nameSpace, "updateHeadInfo");

        JSONObject ob = new JSONObject();
        try {
            // userId is read from UserInfoManager at build time, not when setAvatar runs.
            ob.put("userId", UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            ob.put("avatar", avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        soapObject.addProperty("arg", ob.toString());
        return soapObject;
    }

    @Override
    public boolean runRequest() {

        KSoapNet.buildKsoapNet().setRequest(this).setResponse(new UploadMyAvatarResponse()).setUrl(Constants.urlRoot + "accountWs").call();
        return super.runRequest();
    }
}
