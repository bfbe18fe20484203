/*
 * Handles the login reply: a non-null payload from getJsonData posts a success message to
 * Login_LoginSuccess, and a SOAP fault posts its converted message to Login_LoginFailed.
 */
package com.coder.fouryear.net.response;

import android.util.Log;

import com.coder.fouryear.utils.JsonUtils;
import com.coder.fouryear.valuebean.account.out.LoginOutBean;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class LoginResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		// getJsonData is given Login_LoginFailed, and this method posts success only when it
		// returns non-null.
		String resp = getJsonData(object.getPropertyAsString("loginReturn"),
				"Login_LoginFailed");
		if (resp != null) {
			LoginOutBean out = JsonUtils.parseObject(resp, LoginOutBean.class);
			EventBus.getDefault().post("登录成功", "Login_LoginSuccess");
			Log.i("cky:loginSuccess", object.toString());
		}
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
				"Login_LoginFailed");
		Log.i("cky:loginFail", getExceptionMessage(fault.getMessage()));
	}
}
