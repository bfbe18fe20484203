/*
 * Reports the outcome of publishing a flea-market item. Code "200" posts a fixed success text and
 * any other code posts the server's msg, while unparsable JSON and SOAP faults also end on
 * PublishFleaMarket_Fail.
 */
package com.coder.fouryear.net.response;

import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

/**
 * 发布二手商品的response
 * 
 */
public class PublishFleaMarketResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			JSONObject jo = new JSONObject(
					object.getPropertyAsString("publishFMGoodsReturn"));
			// Only code "200" posts success; any other code posts the server's msg as the failure.
			if (jo.getString("code").equals("200")) {
				EventBus.getDefault().post("发布成功", "PublishFleaMarket_Success");
			} else {
				EventBus.getDefault().post(jo.getString("msg"), "PublishFleaMarket_Fail");
			}
		} catch (Exception e) {
			// Any exception while reading the reply lands here, not only a JSON error, and the
			// fixed server-error text is posted.
			e.printStackTrace();
			EventBus.getDefault().post("服务器返回错误", "PublishFleaMarket_Fail");
		}
		// Runs after both the success and the failure branches.
		Log.i("cky", "PublishFleaMarketSuccess");
	}

	@Override
	public void onFail(SoapFault e) {
		super.onFail(e);
		EventBus.getDefault().post(getExceptionMessage(e.getMessage()),
				"PublishFleaMarket_Fail");
		Log.i("cky:PublishFleaMarket", getExceptionMessage(e.getMessage()));
	}

}
