/*
 * Sends an updateUserInfo SOAP call to accountWs carrying the profile held by the UserInfoManager
 * singleton. The class has no fields of its own, so callers update the manager first and then run
 * this request.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.ModifyPersonInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ModifyPersonInfoRequest extends BaseRequest {

	@Override
	public SoapObject getRequest() {
		SoapObject rpc = new SoapObject(Constants.nameSpace, "updateUserInfo");
		JSONObject jsonObject = new JSONObject();
		try {
			// Every value is read at the moment getRequest runs. getNormalUserInfo is dereferenced
			// twice, so it must not return null or the build fails with a NullPointerException.
			UserInfoManager mInstance = UserInfoManager.getInstance();
			// Sex is sent as text through string concatenation, so a value of 1 becomes "1".
			jsonObject.put("sex", mInstance.getSex() + "");
			jsonObject.put("school", mInstance.getSchool());
			jsonObject.put("attendanceYear", mInstance.getAttendanceYear());
			jsonObject.put("mailAccount", mInstance.getE_mail());
			jsonObject.put("userId", mInstance.getNormalUserInfo().getUserId());
			jsonObject.put("nickName", mInstance.getNormalUserInfo().getNickName());
			jsonObject.put("provinceCode", mInstance.getProvince());
			jsonObject.put("campus", mInstance.getPartOfSchool());
			jsonObject.put("cityCode", mInstance.getCity());
			jsonObject.put("mobilePhoneNum", mInstance.getPhoneNum());
			jsonObject.put("major", mInstance.getMajor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rpc.addProperty("arg", jsonObject.toString());
		return rpc;
	}

	@Override
	public boolean runRequest() {
		KSoapNet.buildKsoapNet()
				.setUrl(Constants.urlRoot + "accountWs")
				.setRequest(this).setResponse(new ModifyPersonInfoResponse())
				.call();
		// The result comes from BaseRequest's runRequest and is taken after the call has been
		// issued.
		return super.runRequest();
	}
}
