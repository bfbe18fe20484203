/*
 * Parses the detail of one flea-market item from getFMGoodsDetailInfoReturn into an FMGoodsInfo
 * and posts it on FMGoodsDetail_Success. Every failure posts a String on FMGoodDetail_Fail. For a
 * SOAP fault that String is the text after its first colon, taken through getExceptionMessage. The
 * success tag says "Goods" and the fail tag says "Good", so listeners must match each one exactly.
 */
package com.coder.fouryear.net.response;

import com.coder.fouryear.bean.FMGoodsInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class FMGoodDetailResponse extends BaseResponse {
    @Override
    public void onSuccess(SoapObject object) {
        super.onSuccess(object);

        try {
            // Malformed JSON or a missing data object ends with a fixed message on
            // FMGoodDetail_Fail, the same tag as SOAP faults.
            JSONObject o = new JSONObject(object.getPropertyAsString("getFMGoodsDetailInfoReturn"));
            JSONObject jo = o.getJSONObject("data");
            FMGoodsInfo info = new FMGoodsInfo();
            // The opt reads fill a missing field with "" or 0 instead of throwing, so only a bad
            // envelope or data object fails the parse.
            info.fmGoodsDesc = jo.optString("fMGoodsDesc");
            info.fmGoodsId = jo.optString("fMGoodsId");
            info.fmGoodsName = jo.optString("fMGoodsName");
            info.fmGoodsOriPirce = jo.optString("fMGoodsOriPrice");
            info.fmGoodsPrice = jo.optString("fMGoodsPrice");
            info.fmGoodsType = jo.optInt("fMGoodsType");
            info.fmGoodsMailTo = jo.optString("mailTo");
            info.fmGoodsMessageTo = jo.optString("messageTo");
            // The key is read exactly as owenerId; any other spelling would leave this field as
            // "".
            info.fmGoodsOwnerId = jo.optString("owenerId");
            // Read as a long; 0 when absent.
            info.fmGoodsPublishTime = jo.optLong("publishTime");

            try {
                info.partSchool = jo.optString("campus");
            } catch (Exception e) {
                info.partSchool = "";
            }

            try {
                info.fmGoodsPic = jo.optString("picUrl");
            } catch (Exception e) {
                info.fmGoodsPic = "";
            }

            info.school = jo.optString("school");
            info.fmGoodsStatus = jo.optString("status");

            EventBus.getDefault().post(info, "FMGoodsDetail_Success");

        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post("服务器错误,请稍后重试", "FMGoodDetail_Fail");
        }
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        EventBus.getDefault().post(getExceptionMessage(fault.getMessage()), "FMGoodDetail_Fail");
    }
}
