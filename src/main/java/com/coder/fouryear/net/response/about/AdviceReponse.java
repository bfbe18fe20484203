package com.coder.fouryear.net.response.about;

import com.coder.fouryear.net.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class AdviceReponse extends BaseResponse {

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try {
            // The SOAP reply holds a JSON string under "adviceUsReturn". If the JSON is malformed
            // or has no "code", the fixed failure message is posted.
            JSONObject object = new JSONObject(soapObject.getPropertyAsString("adviceUsReturn"));
            // Only the string "200" counts as success. Any other code posts a fixed message to
            // "Advice_Fail".
            if (object.getString("code").equals("200")) {
                EventBus.getDefault().post("反馈成功!", "Advice_Success");
            } else {
                EventBus.getDefault().post("反馈失败!", "Advice_Fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post("反馈失败!", "Advice_Fail");
        }
    }

    @Override
    public void onFail(SoapFault soapFault) {
        super.onFail(soapFault);
        EventBus.getDefault().post(getExceptionMessage(soapFault.getMessage()), "Advice_Fail");
    }
}
