package com.coder.fouryear.net.response.about;

import com.coder.fouryear.net.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class ContactUsResponse extends BaseResponse {

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try {
            // The reply is JSON under "ContactUsReturn". A JSON error is reported on the failure
            // tag.
            JSONObject object = new JSONObject(soapObject.getPropertyAsString("ContactUsReturn"));
            if (object.getString("code").equals("200")) {
                // On "200" the "data" string is the event payload. If "data" is missing, this
                // throws and the failure is posted.
                EventBus.getDefault().post(object.getString("data"), "Contact_Success");
            } else {
                EventBus.getDefault().post("失败!", "Contact_Fail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post("失败!", "Contact_Fail");
        }
    }

    @Override
    public void onFail(SoapFault soapFault) {
        super.onFail(soapFault);
        EventBus.getDefault().post(getExceptionMessage(soapFault.getMessage()), "Contact_Fail");
    }
}
