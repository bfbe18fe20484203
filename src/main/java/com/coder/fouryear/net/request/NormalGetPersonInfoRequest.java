/*
 * Asks accountWs, through the getPublisherInfo SOAP method, for the info of the user whose id
 * setUid stores. runRequest sends the call with a NormalGetPersonInfoResponse.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.NormalGetPersonInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class NormalGetPersonInfoRequest extends BaseRequest {
	private String uid;

	public NormalGetPersonInfoRequest setUid(String uid) {
		this.uid = uid;
		return this;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject rpc = new SoapObject(Constants.nameSpace, "getPublisherInfo");
		JSONObject jsonObject = new JSONObject();
		try {
			// The id stays a string. If uid is null, put drops the key and the JSON sent is an
			// empty object.
			jsonObject.put("userId", uid);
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
				.setRequest(this).setResponse(new NormalGetPersonInfoResponse())
				.call();
		// The result is whatever BaseRequest's runRequest returns after the call.
		return super.runRequest();
	}
}
