/*
 * Turns the SOAP reply to a user-info query into updates on the shared UserInfoManager singleton
 * and an EventBus post. The constructor's qryType picks which return property is parsed, and
 * setType, chained after construction, picks the family of event tags so each caller screen hears
 * only its own result. onSuccess checks the JSON code before copying the data object into the
 * manager, and onFail turns a SOAP fault into the same family's failure event.
 */
package com.coder.fouryear.net.response;

import android.util.Log;

import com.coder.fouryear.bean.QryType;
import com.coder.fouryear.data.UserInfoManager;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class GetPersonInfoResponse extends BaseResponse {
	/**
	 * Selects the tag family: 0, 1, 3 and 4 each map to one success tag and one fail tag, and any
	 * other value makes both callbacks post nothing.
	 */
	private int type;
	private int qryType;

	/**
	 * qryType is compared with QryType indexes to choose which SOAP return property holds the
	 * JSON.
	 */
	public GetPersonInfoResponse(int qryType) {
		this.qryType = qryType;
	}

	public GetPersonInfoResponse setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			JSONObject jo;
			// A mobile-phone query reads getUserInfoByMobilePhoneReturn, while the last branch
			// reads getUserInfoReturn.
			if (qryType == QryType.MPN.getIndex())
				jo = new JSONObject(object
						.getPropertyAsString("getUserInfoByMobilePhoneReturn"));
			else if (qryType == QryType.EMAIL.getIndex())
				jo = null;
			else
				jo = new JSONObject(
						object.getPropertyAsString("getUserInfoReturn"));
			// The code is compared as a string, so only "200" proceeds; for any other code the
			// server's msg is posted as the failure and the manager is left untouched.
			if (!jo.getString("code").equals("200")) {
				String msg = jo.getString("msg");
				if (type == 0)
					EventBus.getDefault().post(msg, "GetPersonInfo_Fail");
				else if (type == 1)
					EventBus.getDefault().post(msg, "GetPersonInfoReal_Fail");
				if (type == 3)
					EventBus.getDefault().post(msg, "GetPersonInfoPSW_Fail");
				if (type == 4)
					EventBus.getDefault().post(msg, "GetPersonInfoInMain_Fail");
				return;
			}
			// The opt getters give 0 or the empty string for missing keys, so a sparse data object
			// still overwrites every listed field on the manager rather than failing.
			jo = jo.getJSONObject("data");
			UserInfoManager manager = UserInfoManager.getInstance();
			manager.setSex(jo.optInt("sex"));
			manager.setSchool(jo.optString("school"));
			manager.setAttendanceYear(jo.optString("attendanceYear"));
			manager.setE_mail(jo.optString("mailAccount"));
			manager.getNormalUserInfo().setUserId(jo.optLong("userId"));
			manager.getNormalUserInfo().setNickName(jo.optString("nickName"));
			manager.setProvince(jo.optString("provinceCode"));
			manager.setAvatar(jo.optString("avatar"));
			manager.setPartOfSchool(jo.optString("campus"));
			manager.setMajor(jo.optString("major"));
			manager.setCity(jo.optString("cityCode"));
			manager.setPhoneNum(jo.optString("mobilePhoneNum"));
			manager.setRandomStr(jo.optString("randomStr"));
			// Type 0 receives the manager itself, while types 1, 3 and 4 receive only a fixed
			// marker string, so their subscribers reach the values through the singleton.
			if (type == 0)
				EventBus.getDefault().post(manager, "GetPersonInfo_Success");
			else if (type == 1)
				EventBus.getDefault()
						.post("getdataSuccess", "GetPersonInfoReal_Success");
			if (type == 3)
				EventBus.getDefault().post("getdataSuccess",
						"GetPersonInfoPSW_Success");
			if (type == 4)
				EventBus.getDefault().post("getdataSuccess",
						"GetPersonInfoInMain_Success");
		} catch (Exception e) {
			// A parse failure, such as a missing code, msg or data key, is reported with the fixed
			// server-error text on the same tag family chosen by type.
			e.printStackTrace();
			if (type == 0)
				EventBus.getDefault().post("服务器返回错误", "GetPersonInfo_Fail");
			else if (type == 1)
				EventBus.getDefault()
						.post("服务器返回错误", "GetPersonInfoReal_Fail");
			if (type == 3)
				EventBus.getDefault().post("服务器返回错误",
						"GetPersonInfoPSW_Fail");
			if (type == 4)
				EventBus.getDefault().post("服务器返回错误",
						"GetPersonInfoInMain_Fail");
		}
		Log.i("cky", "GetPersonInfoSuccess");
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		// getExceptionMessage converts the fault message into the posted text, and the tag follows
		// type exactly as in onSuccess.
		if (type == 0)
			EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
					"GetPersonInfo_Fail");
		else if (type == 1)
			EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
					"GetPersonInfoReal_Fail");
		if (type == 3)
			EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
					"GetPersonInfoPSW_Fail");
		if (type == 4)
			EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
					"GetPersonInfoInMain_Fail");
		Log.i("cky:GetPersonInfo_Fail", getExceptionMessage(fault.getMessage()));
	}
}
