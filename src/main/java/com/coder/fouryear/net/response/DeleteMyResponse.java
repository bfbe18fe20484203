/*
 * Reports the result of deleting one of the user's own posts on EventBus, under tags built from
 * the DeleteType. Callers set type and id before the reply arrives. Success posts the id on
 * "<methodName>_success", and failure posts a fixed message on "<methodName>_fail", so each
 * listener gets only its own kind of post.
 */
package com.coder.fouryear.net.response;

import com.coder.fouryear.bean.DeleteType;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class DeleteMyResponse extends BaseResponse {
    /**
     * Must be set before either hook runs, since a switch on a null enum throws
     * NullPointerException. Only the four listed constants post anything.
     */
    private DeleteType type;
    /**
     * Posted back on success so the listener can remove that item; it is not sent on failure.
     */
    private long id;

    public DeleteMyResponse setType(DeleteType type) {
        this.type = type;
        return this;
    }

    public DeleteMyResponse setId(long id) {
        this.id = id;
        return this;
    }

    @Override
    public void onSuccess(SoapObject object) {
        super.onSuccess(object);
        // The reply body is never read; reaching onSuccess alone counts as a successful delete.
        switch (type) {
            case MYFLEAMARKET:
                EventBus.getDefault().post(id, DeleteType.MYFLEAMARKET.getMethodName() + "_success");
                break;
            case MYPICCAMPUS:
                EventBus.getDefault().post(id, DeleteType.MYPICCAMPUS.getMethodName() + "_success");
                break;
            case MYCAMPUSKNOWN:
                EventBus.getDefault().post(id, DeleteType.MYCAMPUSKNOWN.getMethodName() + "_success");
                break;
            case MYLOSTFOUND:
                EventBus.getDefault().post(id, DeleteType.MYLOSTFOUND.getMethodName() + "_success");
                break;
        }
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        // The fault's own text is not passed on, only a fixed message.
        switch (type) {
            case MYFLEAMARKET:
                EventBus.getDefault().post("删除失败", DeleteType.MYFLEAMARKET.getMethodName() + "_fail");
                break;
            case MYPICCAMPUS:
                EventBus.getDefault().post("删除失败", DeleteType.MYPICCAMPUS.getMethodName() + "_fail");
                break;
            case MYCAMPUSKNOWN:
                EventBus.getDefault().post("删除失败", DeleteType.MYCAMPUSKNOWN.getMethodName() + "_fail");
                break;
            case MYLOSTFOUND:
                EventBus.getDefault().post("删除失败", DeleteType.MYLOSTFOUND.getMethodName() + "_fail");
                break;
        }
    }
}
