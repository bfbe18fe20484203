/*
 * Sends a modifyPassword SOAP call to accountWs. The bean given to setNewPasswordInBean is
 * serialized by JsonUtils into the single arg property.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.ModifyPasswordResponse;
import com.coder.fouryear.utils.JsonUtils;
import com.coder.fouryear.valuebean.account.in.NewPasswordInBean;

import org.ksoap2.serialization.SoapObject;

public class ModifyPasswordRequest extends BaseRequest {
	/**
	 * Must be set before runRequest; it reaches JsonUtils without a null check.
	 */
	private NewPasswordInBean bean;

	public void setNewPasswordInBean(NewPasswordInBean bean) {
		this.bean = bean;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject rpc = new SoapObject(Constants.nameSpace, "modifyPassword");
		rpc.addProperty("arg", JsonUtils.toJsonString(bean));
		return rpc;
	}

	@Override
	public boolean runRequest() {
		SoapObject obj = getRequest();
		if (obj == null) {
			return false;
		} else {
			KSoapNet.buildKsoapNet()
					.setUrl(Constants.urlRoot + "accountWs")
					.setRequest(this).setResponse(new ModifyPasswordResponse())
					.call();
			// True here means the call was made, not that the password changed.
			return true;
		}
	}
}
