/*
 * Fetches one flea-market good's details. getRequest puts goodID as fMGoodsId in the JSON "arg" of
 * getFMGoodsDetailInfo. runRequest sends it to fleaMarketWs with an FMGoodDetailResponse.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.FMGoodDetailResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FMGoodDetailRequest extends BaseRequest{
    /**
     * It is 0 unless setGoodID is called, and 0 is then sent as the id.
     */
    private long goodID;

    public FMGoodDetailRequest setGoodID(long goodID) {
        this.goodID = goodID;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request = new SoapObject(Constants.nameSpace, "getFMGoodsDetailInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fMGoodsId" , goodID);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with the JSON built
            // so far.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new FMGoodDetailResponse())
                .setUrl(Constants.urlRoot+"fleaMarketWs")
                .call();
        return super.runRequest();
    }
}
