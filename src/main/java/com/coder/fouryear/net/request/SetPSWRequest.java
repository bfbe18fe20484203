/*
 * Sets a new password for a mobile number through a setNewPassword SOAP call to accountWs. Callers
 * chain setMobile and setPsw, then call runRequest.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.SetPSWResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SetPSWRequest extends BaseRequest {
	/**
	 * Both fields are public, so they can also be set directly without the chained setters.
	 */
	public String mobile;
	public String psw;

	public SetPSWRequest setPsw(String PSW) {
		this.psw = PSW;
		return this;
	}

	public SetPSWRequest setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	@Override
	public boolean runRequest() {
		// Only mobile is checked. A null psw still sends the call, and put then omits the password
		// key.
		if (mobile == null) {
			return false;
		} else {
			KSoapNet
					.buildKsoapNet()
					.setRequest(this)
					.setResponse(new SetPSWResponse())
					.setUrl(Constants.urlRoot + "accountWs").call();
			return true;
		}
	}

	@Override
	public SoapObject getRequest() {
		SoapObject rpc = new SoapObject(Constants.nameSpace, "setNewPassword");
		JSONObject jsonObject = new JSONObject();
		try {
			// The mobile number is sent under the key userId.
			jsonObject.put("userId", mobile);
			jsonObject.put("password", psw);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rpc.addProperty("arg", jsonObject.toString());
		return rpc;
	}
}
