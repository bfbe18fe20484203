/*
 * Requests one page of lost-and-found posts, either all of them (getLostFound) or the current
 * user's (selectMyLostFound), chosen by isMine. The JSON "arg" holds userId from UserInfoManager
 * plus the page and the page size. runRequest sends it to lostFoundWs via KSoapNet with a
 * LostResponse that carries the same isMine flag. The setters for page and isMine return this for
 * chaining; setPageSize does not.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.LostResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class LostRequest extends BaseRequest{
    // 当前页数
    private int currentPage;
    //每页显示条数
    private int pageSize = 10;
    // 来自我的
    private boolean isMine = false;

    public boolean isMine() {
        return isMine;
    }

    public LostRequest setMine(boolean mine) {
        isMine = mine;
        return this;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * currentPage is 0 unless this is called, and it is then sent as "0".
     */
    public LostRequest setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request;
        // isMine defaults to false, which selects getLostFound.
        if(!isMine){
            request = new SoapObject(Constants.nameSpace, "getLostFound");
        }else{
            request = new SoapObject(Constants.nameSpace, "selectMyLostFound");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // userId is read from UserInfoManager each time the payload is built.
            jsonObject.put("userId" , UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            // The page goes as a string, so page 3 is sent as "3", while CampusKnowRequest sends a
            // number. pageSize is "10" unless set.
            jsonObject.put("currentPageNum", ""+currentPage);
            jsonObject.put("pageSize" , ""+pageSize);
        } catch (JSONException e) {
            // A JSONException is only printed; the request still goes out with the keys put before
            // it.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new LostResponse().setMine(isMine))
                .setUrl(Constants.urlRoot+"lostFoundWs")
                .call();
        // Returns BaseRequest's true whatever the call produced.
        return super.runRequest();
    }
}
