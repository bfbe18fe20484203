/*
 * Publishes a lost-and-found entry through a publishLostFound SOAP call to lostFoundWs. Chained
 * setters fill the entry's fields. getRequest adds the current user's id from UserInfoManager and
 * sends everything as one JSON string under arg.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.UpLoadLostFoundResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpLoadLostFound extends BaseRequest {
	/**
	 * Unlike the int type of the flea-market requests, this type is a string and is sent as given.
	 */
	private String type;
	private String name;
	private String des;
	private String school;
	private String partSchool;
	private String mobile;
	private String mailAccount;
	/**
	 * One string for all picture urls, sent under picUrls as provided.
	 */
	private String picsUrls;

	public UpLoadLostFound setType(String type) {
		this.type = type;
		return this;
	}

	public UpLoadLostFound setName(String name) {
		this.name = name;
		return this;
	}

	public UpLoadLostFound setDes(String des) {
		this.des = des;
		return this;
	}

	public UpLoadLostFound setSchool(String school) {
		this.school = school;
		return this;
	}

	public UpLoadLostFound setPartSchool(String partSchool) {
		this.partSchool = partSchool;
		return this;
	}

	public UpLoadLostFound setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public UpLoadLostFound setMailAccount(String mailAccount) {
		this.mailAccount = mailAccount;
		return this;
	}

	public UpLoadLostFound setPicsUrls(String picsUrls) {
		this.picsUrls = picsUrls;
		return this;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject requestObj = new SoapObject(Constants.nameSpace,
				"publishLostFound");

		JSONObject jSonObject = new JSONObject();
		try {
			// Requires the singleton's normal user info to be non-null. Each later string field
			// that is null is dropped from the JSON by put.
			jSonObject.put("userId", UserInfoManager.getInstance()
					.getNormalUserInfo().getUserId());
			jSonObject.put("lostFoundType", type);
			jSonObject.put("goodsName", name);
			jSonObject.put("lostFoundDesc", des);
			jSonObject.put("school", school);
			jSonObject.put("campus", partSchool);
			jSonObject.put("mobilePhoneNum", mobile);
			jSonObject.put("mailAccount", mailAccount);
			// A JSONException at any put prints its stack trace, and the request is sent with the
			// keys added before it.
			jSonObject.put("picUrls", picsUrls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestObj.addProperty("arg", jSonObject.toString());
		return requestObj;
	}

	@Override
	public boolean runRequest() {
		KSoapNet.buildKsoapNet().setRequest(this)
				.setResponse(new UpLoadLostFoundResponse())
				.setUrl(Constants.urlRoot + "lostFoundWs").call();
		// The result is BaseRequest's runRequest value after the call has been issued.
		return super.runRequest();
	}
}
