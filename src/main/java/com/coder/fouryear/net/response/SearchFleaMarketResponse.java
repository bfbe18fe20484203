package com.coder.fouryear.net.response;

import com.alibaba.fastjson.JSON;
import com.coder.fouryear.bean.FMDataBean;
import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.utils.JsonUtils;
import com.coder.fouryear.valuebean.fleamarket.out.FMGoodsOutBean;

import java.util.List;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

/**
 * 搜索二手商品的response
 * 
 */
public class SearchFleaMarketResponse extends BaseResponse {
    /**
     * tag is copied into the posted bean so subscribers can tell which fragment asked. It stays
     * null if setTag was never called.
     */
    private FleaMarketNormalFragment.FleaMarketFragmentTag tag;

    public SearchFleaMarketResponse setTag(FleaMarketNormalFragment.FleaMarketFragmentTag tag) {
        this.tag = tag;
        return this;
    }

    @Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		String resp = getJsonData(
				object.getPropertyAsString("searchReturn"),
				"FleaMarketNormal_LoadFailed");
		if (resp == null) {
			// A refusal: the pages take an FMDataBean, not the String that getJsonData posted, so
			// its msg goes to them as a fault's does, and no list follows.
			SoapFault fault = new SoapFault();
			fault.faultstring = JSON.parseObject(object.getPropertyAsString("searchReturn")).getString("msg");
			onFail(fault);
			return;
		}
		List<FMGoodsOutBean> list = JsonUtils.parseArray(resp,
				FMGoodsOutBean.class);
		FMDataBean dataBean = new FMDataBean();
		// The list and tag travel together in one FMDataBean, so one success tag can serve several
		// fragments.
		dataBean.list = list;
        dataBean.tag = tag;
		EventBus.getDefault().post(dataBean, "FleaMarketNormal_LoadSuccess");
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		FMDataBean dataBean = new FMDataBean();
		// Failure posts an FMDataBean carrying the message, not a plain string, and the tag of the
		// page that searched.
		dataBean.msg = getExceptionMessage(fault.getMessage());
		dataBean.tag = tag;
		EventBus.getDefault().post(dataBean, "FleaMarketNormal_LoadFailed");
	}
}
