/*
 * Reports the result of a set-new-password call. Code 200 in the "setNewPasswordReturn" JSON posts
 * on "PSWChangeSuccess". Any other code, a parse error or a SOAP fault posts on "PSWChangeFail".
 */
package com.coder.fouryear.net.response;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class SetPSWResponse extends BaseResponse {
    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try {
            JSONObject jsonObject = new JSONObject(soapObject.getPropertyAsString("setNewPasswordReturn"));
            // optInt gives 0 when "code" is absent, so such a reply counts as a failure and its
            // message ends in 0. A code of 403 would append 403.
            int code = jsonObject.optInt("code");
            if(code == 200)
                EventBus.getDefault().post("修改成功","PSWChangeSuccess");
            else
                EventBus.getDefault().post("修改失败:"+ code,"PSWChangeFail");
        }catch (JSONException e){
            EventBus.getDefault().post("服务器错误,请稍后重试","PSWChangeFail");
        }
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        // The fault text goes through getExceptionMessage before it is posted on the failure tag.
        EventBus.getDefault().post(getExceptionMessage(fault.getMessage()), "PSWChangeFail");
    }
}
