/*
 * Handles the reply to a publisher-info query. On success the JSON payload is parsed into a
 * GetPublisherInfoOutBean and posted to getPublisherInfo_Success. On a SOAP fault, a fixed failure
 * text goes to getPublisherInfo_Fail.
 */
package com.coder.fouryear.net.response;

import android.util.Log;

import com.coder.fouryear.utils.JsonUtils;
import com.coder.fouryear.valuebean.account.out.GetPublisherInfoOutBean;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class GetPublisherInfoResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		String resp = getJsonData(
				object.getPropertyAsString("getPublisherInfoReturn"),
				"getPublisherInfo_Fail");
		// getJsonData is handed the fail tag, and only a non-null result is parsed and posted, so
		// this method posts nothing itself when it is null.
		if (resp != null) {
			GetPublisherInfoOutBean bean = JsonUtils.parseObject(resp,
					GetPublisherInfoOutBean.class);

			EventBus.getDefault().post(bean, "getPublisherInfo_Success");
			Log.i("cky", "GetPersonInfoSuccess");
		}
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		EventBus.getDefault().post("获取用户信息失败", "getPublisherInfo_Fail");
		Log.i("cky:GetPersonInfo_Fail", getExceptionMessage(fault.getMessage()));
	}
}
