package com.coder.fouryear.valuebean.account.out;

import java.io.Serializable;

/**
 * 功能：登录成功时的输出对象。
 * LoginResponse parses the reply's data object into it, but nothing reads a field of it, so it
 * declares none and the keys of the data object are ignored. The data object must still be present
 * and be a JSON object, or no success is posted.
 */
public class LoginOutBean implements Serializable {

    private static final long serialVersionUID = -1930475829163740528L;
}
