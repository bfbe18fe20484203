/*
 * Requests one page of flea-market goods, either every user's (getFMGoodsInfo) or the current
 * user's (selectMyFleaMarket), chosen by isMine. The JSON "arg" carries userId from
 * UserInfoManager, an optional fMGoodsType, the page as a string and a fixed pageSize of "10".
 * runRequest sends it to fleaMarketWs with a FleaMarketNormalResponse that is given isMine and the
 * fragment tag. The tag itself never goes into the payload.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.FleaMarketNormalResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FleaMarketNormalRequest extends BaseRequest {
    // 第几页
    private int pageNum =1;
    // 东西分类
    private int fmGoodsType;
    // Fragment的标签
    private FleaMarketNormalFragment.FleaMarketFragmentTag tag;
    // 是否为来自我自己
    private boolean isMine;

    /**
     * pageNum starts at 1 when this is not called.
     */
    public FleaMarketNormalRequest setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public int getFmGoodsType() {
        return fmGoodsType;
    }

    /**
     * The tag is handed only to the response in runRequest; getRequest never reads it.
     */
    public FleaMarketNormalRequest setTag(FleaMarketNormalFragment.FleaMarketFragmentTag tag) {
        this.tag = tag;
        return this;
    }

    /**
     * fmGoodsType starts at 0, so a request whose type is never set sends category 0; pass -1 to
     * leave fMGoodsType out.
     */
    public FleaMarketNormalRequest setFmGoodsType(int fmGoodsType) {
        this.fmGoodsType = fmGoodsType;
        return this;
    }

    public boolean isMine() {
        return isMine;
    }

    public FleaMarketNormalRequest setMine(boolean mine) {
        isMine = mine;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request;
        if(isMine){
            request = new SoapObject(Constants.nameSpace, "selectMyFleaMarket");
        }else{
            request = new SoapObject(Constants.nameSpace, "getFMGoodsInfo");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // userId is read from UserInfoManager each time the payload is built.
            jsonObject.put("userId" , UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            // 分类为 -1 时不传分类
            if(fmGoodsType!= -1)
                jsonObject.put("fMGoodsType" , fmGoodsType);
            // The page is sent as a string: pageNum 2 goes out as "2".
            jsonObject.put("currentPageNum" ,  ""+pageNum);
            // The page size is fixed here, unlike CampusKnowRequest and LostRequest, which expose
            // setPageSize.
            jsonObject.put("pageSize" , "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new FleaMarketNormalResponse().setMine(isMine).setTag(tag))
                .setUrl(Constants.urlRoot + "fleaMarketWs")
                .call();
        // Returns BaseRequest's true whatever the call produced.
        return super.runRequest();
    }
}
