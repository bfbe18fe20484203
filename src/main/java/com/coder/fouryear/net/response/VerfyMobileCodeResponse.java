/*
 * Reports an SMS code check. Code 200 in the "verifySmsReturn" JSON posts on
 * "VerfyMobileCodeSuccess". Any other code, unparsable JSON or a fault posts on "refiCodeFail".
 */
package com.coder.fouryear.net.response;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class VerfyMobileCodeResponse extends BaseResponse {

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try{
            JSONObject jsonObject = new JSONObject(soapObject.getPropertyAsString("verifySmsReturn"));
            // optInt gives 0 when "code" is missing, so such a reply is a failure. The code is
            // appended to the message, so a code of 500 ends in 500.
            int code = jsonObject.optInt("code");
            if(code == 200)
                EventBus.getDefault().post("验证成功","VerfyMobileCodeSuccess");
            else
                EventBus.getDefault().post("验证失败,失败码:"+code,"refiCodeFail");
        }catch (JSONException e){
            EventBus.getDefault().post("服务器错误,请稍后重试","refiCodeFail");
        }

    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        //验证失败
        EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),"refiCodeFail");

    }
}
