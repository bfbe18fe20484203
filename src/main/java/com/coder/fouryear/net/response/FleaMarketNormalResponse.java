/*
 * Turns a flea-market listing reply into an FMDataBean for the page named by tag, then posts it on
 * EventBus. isMine chooses the SOAP property and the Mine-prefixed tags. getJsonData unwraps the
 * envelope. When it reports code 300, the server msg is routed again through onFail, so listeners
 * also receive an FMDataBean carrying msg and tag. Both tag and isMine must be set before the
 * reply arrives.
 */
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

public class FleaMarketNormalResponse extends BaseResponse {

    /**
     * Copied into every posted FMDataBean, on success and failure alike, so listeners can tell
     * which page the result belongs to.
     */
    FleaMarketNormalFragment.FleaMarketFragmentTag tag;
    public boolean isMine = false;

    public boolean isMine() {
        return isMine;
    }

    public FleaMarketNormalResponse setMine(boolean isMine) {
        this.isMine = isMine;
        return this;
    }


    public FleaMarketNormalResponse setTag(FleaMarketNormalFragment.FleaMarketFragmentTag tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public void onSuccess(SoapObject object) {
        super.onSuccess(object);

        String data;
        // With code 300, getJsonData posts the server msg as a plain String on the failed tag and
        // returns null. The pages take an FMDataBean there, so the msg then goes to them through
        // onFail, and no list follows.
        if (isMine)
            data = getJsonData(object.getPropertyAsString("selectMyFleaMarketReturn"), "MineFleaMarketNormal_LoadFailed");
        else
            data = getJsonData(object.getPropertyAsString("getFMGoodsInfoReturn"), "FleaMarketNormal_LoadFailed");
        if (data == null) {
            SoapFault fault = new SoapFault();
            // The envelope is parsed a second time to recover msg. onFail passes it through
            // getExceptionMessage, so a msg containing a colon loses everything up to and
            // including its first colon.
            fault.faultstring = JSON.parseObject(object.getPropertyAsString(isMine ? "selectMyFleaMarketReturn" : "getFMGoodsInfoReturn")).getString("msg");
            onFail(fault);
            return;
        }

        // data is the envelope's data field as a string, parsed here into a list of
        // FMGoodsOutBean.
        List<FMGoodsOutBean> list = JsonUtils.parseArray(data, FMGoodsOutBean.class);

        FMDataBean dataBean = new FMDataBean();
        dataBean.list = list;
        dataBean.tag = tag;

        if (!isMine)
            EventBus.getDefault().post(dataBean, "FleaMarketNormal_LoadSuccess");
        else
            EventBus.getDefault().post(dataBean, "MineFleaMarketNormal_LoadSuccess");
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        FMDataBean dataBean = new FMDataBean();
        dataBean.tag = tag;
        // Only the text after the first colon of the fault message is kept; a message with no
        // colon is kept whole.
        dataBean.msg = getExceptionMessage(fault.getMessage());

        if (isMine)
            EventBus.getDefault().post(dataBean, "MineFleaMarketNormal_LoadFailed");
        else
            EventBus.getDefault().post(dataBean, "FleaMarketNormal_LoadFailed");
    }
}
