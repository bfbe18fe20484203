/*
 * Posts a fixed message on "UpLoadLostFoundSuccess" after any reply and on
 * "UpLoadLostFoundCampusFailed" after a SOAP fault.
 */
package com.coder.fouryear.net.response;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class UpLoadLostFoundResponse extends BaseResponse {
    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        EventBus.getDefault().post("发布失败", "UpLoadLostFoundCampusFailed");
    }

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        // soapObject is not inspected, so a reply whose content reports an error still posts on
        // the success tag.
        EventBus.getDefault().post("发布成功", "UpLoadLostFoundSuccess");
    }
}
