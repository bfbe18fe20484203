/*
 * Reports the result of a password change on the ModifyPassword tags, where a null from
 * getJsonData counts as failure and anything else as success.
 */
package com.coder.fouryear.net.response;

import android.util.Log;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

/**
 * 修改密码的response
 * 
 */
public class ModifyPasswordResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		String resp = getJsonData(
				object.getPropertyAsString("modifyPasswordReturn"),
				"ModifyPassword_Fail");
		// Returning here keeps the success post below from also firing.
		if (resp == null) {
			EventBus.getDefault().post("修改密码失败", "ModifyPassword_Fail");
			return;
		}
		EventBus.getDefault().post("修改密码成功", "ModifyPassword_Success");
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
				"ModifyPassword_Fail");
		Log.i("cky:ModifyPassword_Fail", getExceptionMessage(fault.getMessage()));
	}
}
