/*
 * Logs in with a mobile number and password. getRequest returns null until both are set. Otherwise
 * it serialises a LoginInBean with JsonUtils into the "arg" of the login operation. runRequest
 * uses that null as its guard: it returns false without a call, or else sends to accountWs with a
 * LoginResponse and returns true.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.LoginResponse;
import com.coder.fouryear.utils.JsonUtils;
import com.coder.fouryear.valuebean.account.in.LoginInBean;

import org.ksoap2.serialization.SoapObject;

public class LoginRequest extends BaseRequest{
    // 用户名
    private String userName;
    // 密码
    private String password;

    public LoginRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public LoginRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        if(password==null||userName==null){
            return null;
        }
        SoapObject request = new SoapObject(Constants.nameSpace, "login");
        LoginInBean bean = new LoginInBean();
        // The user name is stored in the bean as its mobile phone number.
        bean.setMobilePhoneNum(userName);
        bean.setPassword(password);
        request.addProperty("arg",JsonUtils.toJsonString(bean));
        return request;
    }

    @Override
    public boolean runRequest() {
        // getRequest is called here only for the null check, and its result is discarded.
        if(getRequest()==null){
            return false;
        }
        // 执行登录请求
        KSoapNet.buildKsoapNet()
                .setUrl(Constants.urlRoot+"accountWs")
                .setRequest(this)
                .setResponse(new LoginResponse())
                .call();
        // true means only that both fields were set and call() was invoked.
        return true;
    }
}
