/*
 * Posts a comment on a picture-campus item. getRequest wraps tipId as picCampusId, uid as userId
 * and content as commentText in a JSON string under the SOAP property "arg" of commentPicCampus.
 * runRequest sends this object to pictureCampusWs through KSoapNet with a CommentResponse. Unlike
 * the list requests, the user id comes from the caller and not from UserInfoManager.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.CommentResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CommentRequest extends BaseRequest{
    /**
     * Comment text; if it is null, JSONObject.put removes the key, so commentText is then absent
     * from the payload.
     */
    private String content;
    // 用户Id
    private long uid;
    // tip_id
    private long tipId;

    public String getContent() {
        return content;
    }

    public CommentRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public CommentRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public long getTipId() {
        return tipId;
    }

    public CommentRequest setTipId(long tipId) {
        this.tipId = tipId;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request = new SoapObject(Constants.nameSpace, "commentPicCampus");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("picCampusId" , tipId);
            jsonObject.put("userId" , uid);
            jsonObject.put("commentText" , content);
        } catch (JSONException e) {
            // A JSONException is only printed; the SOAP object is still returned with whatever
            // keys were put.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new CommentResponse())
                .setUrl(Constants.urlRoot+"pictureCampusWs")
                .call();
        // Returns BaseRequest's true no matter what the call produced.
        return super.runRequest();
    }
}
