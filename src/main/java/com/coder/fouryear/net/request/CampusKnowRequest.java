/*
 * Builds and sends one page of the campus-know list over SOAP. getRequest picks the operation by
 * isMine, meaning every user's entries or only the current user's. It packs userId, page number
 * and page size into a JSON string stored as the single SOAP property "arg". runRequest hands this
 * object to KSoapNet with a CampusKnowResponse that carries the same isMine flag and points it at
 * the campusKnownWs endpoint. The setters return this, so the page and flag can be set in one
 * chain before runRequest.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.CampusKnowResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CampusKnowRequest extends BaseRequest{
    // 当前页数
    private int currentPage;
    //每页显示条数
    private int pageSize = 10;
    // 来自我的
    private boolean isMine = false;

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * currentPage is 0 unless this is called, and 0 is then sent as the page number.
     */
    public CampusKnowRequest setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isMine() {
        return isMine;
    }

    public CampusKnowRequest setMine(boolean mine) {
        isMine = mine;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request;
        // The default (false) calls getCampusKnown; true calls selectMyCampusKnown in the same
        // namespace.
        if(!isMine){
            request = new SoapObject(Constants.nameSpace, "getCampusKnown");
        }else{
            request = new SoapObject(Constants.nameSpace, "selectMyCampusKnown");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The userId is read from UserInfoManager each time the payload is built; it is not
            // stored in this object.
            jsonObject.put("userId" , UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            jsonObject.put("currentPageNum", currentPage);
            // currentPageNum goes as a number and pageSize as a string, "10" unless set.
            jsonObject.put("pageSize" , String.valueOf(pageSize));
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever keys
            // were put before it.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        // The response gets the same isMine flag as the request, so both describe the same list.
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new CampusKnowResponse().setMine(isMine))
                .setUrl(Constants.urlRoot+"campusKnownWs")
                .call();
        // Returns BaseRequest's true; whatever call() produces is not looked at here.
        return super.runRequest();
    }
}
