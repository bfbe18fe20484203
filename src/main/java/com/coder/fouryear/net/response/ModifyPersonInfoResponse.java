package com.coder.fouryear.net.response;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class ModifyPersonInfoResponse extends BaseResponse {

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
				"ModifyPersonInfo_Fail");
		Log.i("cky:ModifyInfo_Fail", getExceptionMessage(fault.getMessage()));
	}

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			JSONObject jo = new JSONObject(
					object.getPropertyAsString("updateUserInfoReturn"));
			// The server's msg is forwarded as the success text on code "200", and as the
			// failure text on any other code. A missing msg throws and is reported as a server
			// error.
			if (jo.getString("code").equals("200")) {
				EventBus.getDefault().post(jo.getString("msg"),
						"ModifyPersonInfo_Success");
			} else {
				EventBus.getDefault().post(jo.getString("msg"), "ModifyPersonInfo_Fail");
			}
		} catch (JSONException e1) {
			// Only JSONException is caught here; other exceptions leave the method.
			e1.printStackTrace();
			EventBus.getDefault().post("服务器返回错误", "ModifyPersonInfo_Fail");
		}
	}
}
