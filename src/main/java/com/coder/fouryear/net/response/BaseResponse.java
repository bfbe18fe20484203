/*
 * Base for reply handlers: both hooks do nothing until a subclass overrides them, and two helpers
 * extract a message from a fault string and unwrap a JSON envelope.
 */
package com.coder.fouryear.net.response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class BaseResponse {
    public void onSuccess(SoapObject object) {
    }

    public void onFail(SoapFault fault) {
    }

    /**
     * Keeps what follows the first colon, so "Error: boom" yields " boom" with its leading space.
     * With no colon, indexOf gives -1 and the whole message comes back.
     */
    public String getExceptionMessage(String message) {
        int index = message.indexOf(":");
        return message.substring(index + 1, message.length());
    }

    /**
     * With code 300 it posts msg on the given EventBus tag and returns null; any other code
     * returns the data field as a string.
     */
    public String getJsonData(String data, String tag) {
        JSONObject object = JSON.parseObject(data);
        if (object.getInteger("code") == 300) {
            String msg = object.getString("msg");
            //todo:根据状态码提示错误
            EventBus.getDefault().post(msg, tag);
            return null;
        } else {
            return object.getString("data");
        }
    }
}
