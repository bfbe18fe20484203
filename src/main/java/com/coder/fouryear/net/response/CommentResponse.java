/*
 * Reports the result of posting a comment as fixed messages on EventBus: Comment_Success for any
 * SOAP reply and Comment_Failed for a fault, without reading the reply's content.
 */
package com.coder.fouryear.net.response;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class CommentResponse extends BaseResponse {
    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        EventBus.getDefault().post("评论失败", "Comment_Failed");
    }

    @Override
    public void onSuccess(SoapObject object) {
        super.onSuccess(object);
        EventBus.getDefault().post("评论成功", "Comment_Success");
    }
}
