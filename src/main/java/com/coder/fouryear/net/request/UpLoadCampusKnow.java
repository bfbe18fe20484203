/*
 * Publishes a campus-known post through a publishCampusKnown SOAP call to campusKnownWs. The text
 * and picture data come from the chained setters, and the poster's id comes from the
 * UserInfoManager singleton at build time.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.UpLoadCampusKnowResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class UpLoadCampusKnow extends BaseRequest {
	/**
	 * Both fields are single strings passed through unchanged. Their format, such as how several
	 * picture urls are joined, is left to the caller.
	 */
	String pics;
	String content;

	public UpLoadCampusKnow setPics(String pics) {
		this.pics = pics;
		return this;
	}

	public UpLoadCampusKnow setContent(String content) {
		this.content = content;
		return this;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject requestObj = new SoapObject(Constants.nameSpace,
				"publishCampusKnown");

		JSONObject jSonObject = new JSONObject();
		try {
			// The normal user info must be non-null here, or building the request throws a
			// NullPointerException.
			jSonObject.put("userId", UserInfoManager.getInstance()
					.getNormalUserInfo().getUserId());
			jSonObject.put("campusKnownText", content);
			jSonObject.put("picUrls", pics);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestObj.addProperty("arg", jSonObject.toString());
		return requestObj;
	}

	@Override
	public boolean runRequest() {
		KSoapNet.buildKsoapNet().setRequest(this)
				.setResponse(new UpLoadCampusKnowResponse())
				.setUrl(Constants.urlRoot + "campusKnownWs").call();
		// Returns BaseRequest's runRequest result once the call has been issued.
		return super.runRequest();
	}

}
