/*
 * Both callbacks only delegate to BaseResponse and post no event, so no subscriber hears about
 * this response.
 */
package com.coder.fouryear.net.response;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class UpdateAvatarResponse extends BaseResponse {
    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
    }
}
