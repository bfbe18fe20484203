/*
 * Posts a fixed success text whenever a comment request returns without a SOAP fault, whatever the
 * returned body holds, and a fixed failure text on a fault.
 */
package com.coder.fouryear.net.response;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class KnowCommentResponse extends BaseResponse {

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post("评论失败", "KnowComment_Failed");
	}

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		EventBus.getDefault().post("评论成功", "KnowComment_Success");
	}

}
