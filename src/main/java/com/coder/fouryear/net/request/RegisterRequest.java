/*
 * Registers an account by sending the phone number, verification code and an encrypted password to
 * accountWs as a register SOAP call. Chained setters store the three inputs. runRequest refuses to
 * send unless all three are non-null, and getRequest builds a RegisterInBean that JsonUtils turns
 * into the arg string.
 */
package com.coder.fouryear.net.request;

import com.lanrivik.bzcommon.security.EncryptUtils;
import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.RegisterResponse;
import com.coder.fouryear.utils.JsonUtils;
import com.coder.fouryear.valuebean.account.in.RegisterInBean;

import org.ksoap2.serialization.SoapObject;

public class RegisterRequest extends BaseRequest {
	private String phoneNum;
	private String password;
	private String code;

	@Override
	public SoapObject getRequest() {
		SoapObject rpc = new SoapObject(Constants.nameSpace, "register");
		// A new random string is made on every getRequest call. It is both sent in the bean and
		// used as the encryption input, so the two match within one built request.
		String randomStr = EncryptUtils.getRandomStr();
		RegisterInBean iBean = new RegisterInBean();
		iBean.setMobilePhoneNum(phoneNum);
		iBean.setVerifyCode(code);
		iBean.setRandomStr(randomStr);
		try {
			String psw = EncryptUtils.encrypt(randomStr, password);
			iBean.setPassword(psw);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		rpc.addProperty("arg", JsonUtils.toJsonString(iBean));
		return rpc;
	}

	@Override
	public boolean runRequest() {
		// Any missing input returns false before any network work happens.
		if (phoneNum == null || password == null || code == null) {
			return false;
		} else {
			KSoapNet.buildKsoapNet()
					.setUrl(Constants.urlRoot + "accountWs")
					.setRequest(this).setResponse(new RegisterResponse()).call();
			return true;
		}
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public RegisterRequest setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public RegisterRequest setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getCode() {
		return code;
	}

	public RegisterRequest setCode(String code) {
		this.code = code;
		return this;
	}

}
