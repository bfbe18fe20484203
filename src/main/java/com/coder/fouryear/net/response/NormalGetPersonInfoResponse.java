/*
 * Reads another user's public profile from getPublisherInfoReturn into a new UserBean and posts
 * it, leaving the shared UserInfoManager untouched.
 */
package com.coder.fouryear.net.response;

import android.util.Log;

import com.coder.fouryear.bean.UserBean;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

/**
 * 这个是普通用户请求个人信息
 * 
 */
public class NormalGetPersonInfoResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			// No code is checked here, so success depends only on a data object being present;
			// without one, getJSONObject throws and the fixed server-error text is posted.
			JSONObject jo = new JSONObject(
					object.getPropertyAsString("getPublisherInfoReturn"));

			jo = jo.getJSONObject("data");
			UserBean bean = new UserBean();
			// The server's school goes into campus and nickName into userName. Missing strings
			// become empty and a missing userId becomes 0.
			bean.setCampus(jo.optString("school"));
			bean.setEmail(jo.optString("mailAccount"));
			bean.setUserId(jo.optLong("userId"));
			bean.setUserName(jo.optString("nickName"));
			bean.setProvince(jo.optString("province"));
			bean.setAvatar(jo.optString("avatar"));
			bean.setCity(jo.optString("city"));
			EventBus.getDefault().post(bean, "NormalGetPersonInfo_Success");
		} catch (Exception e) {
			e.printStackTrace();
			EventBus.getDefault().post("服务器返回错误", "NormalGetPersonInfo_Fail");
		}
		Log.i("cky", "GetPersonInfoSuccess");
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
				"NormalGetPersonInfo_Fail");
		Log.i("cky:NormalGetInfo_Fail", getExceptionMessage(fault.getMessage()));
	}
}
