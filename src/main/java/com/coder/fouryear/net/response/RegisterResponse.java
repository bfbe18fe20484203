/*
 * Reports the result of registration. A non-null payload from getJsonData posts a success text to
 * Register_RegisterSuccess, and a SOAP fault posts its converted message to
 * Register_RegisterFailed.
 */
package com.coder.fouryear.net.response;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class RegisterResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		String resp = getJsonData(object.getPropertyAsString("registerReturn"),
				"Register_RegisterFailed");
		// A null result posts nothing here, because the fail tag was handed to getJsonData.
		if (resp != null)
			EventBus.getDefault().post("注册成功", "Register_RegisterSuccess");
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
				"Register_RegisterFailed");
	}
}
