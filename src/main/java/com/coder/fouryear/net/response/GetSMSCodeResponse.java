/*
 * Reports whether the server accepted a request to send an SMS code, posting to the
 * Register_GetCode success or fail tag.
 */
package com.coder.fouryear.net.response;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class GetSMSCodeResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			JSONObject jo = new JSONObject(
					object.getPropertyAsString("sendSmsReturn"));
			// getInt also accepts a numeric string, and a code other than 200 is appended to the
			// failure text, so code 500 yields a message ending in 500.
			int code = jo.getInt("code");
			if (code == 200)
				// eventbus成功
				EventBus.getDefault().post("发送成功", "Register_GetCodeSuccess");
			else
				EventBus.getDefault().post("发送失败,失败码:" + code,
						"Register_GetCodeFail");
		} catch (JSONException e) {
			// A reply that is not JSON or lacks a code ends here with a fixed retry message.
			EventBus.getDefault().post("服务器错误,请稍后重试",
					"Register_GetCodeFail");
		}

	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
				"Register_GetCodeFail");
	}

}
