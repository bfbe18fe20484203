/*
 * Posts an answer to a campus-know entry. getRequest fills the JSON "arg" of answerCampusKnown
 * with tipId as campusKnownId, uid as userId and content as answerText. runRequest sends it to
 * campusKnownWs via KSoapNet with a KnowCommentResponse. It has the same shape as CommentRequest
 * and differs in method name, keys, endpoint and response.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.KnowCommentResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class KnownCommentRequest extends BaseRequest{
    /**
     * Answer text; if it is null, JSONObject.put removes answerText from the payload.
     */
    private String content;
    // 用户Id
    private long uid;
    // tip_id
    private long tipId;

    public String getContent() {
        return content;
    }

    public KnownCommentRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public KnownCommentRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public long getTipId() {
        return tipId;
    }

    public KnownCommentRequest setTipId(long tipId) {
        this.tipId = tipId;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request = new SoapObject(Constants.nameSpace, "answerCampusKnown");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("campusKnownId" , tipId);
            jsonObject.put("userId" , uid);
            jsonObject.put("answerText" , content);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still returned with the keys put so
            // far.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        KSoapNet.buildKsoapNet()
                .setRequest(this)
                .setResponse(new KnowCommentResponse())
                .setUrl(Constants.urlRoot+"campusKnownWs")
                .call();
        // Returns BaseRequest's true whatever the call produced.
        return super.runRequest();
    }
}
