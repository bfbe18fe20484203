/*
 * Records a like through the "praise" operation on commonWs. billId, uid and type, set through
 * chained setters, become billId, userId and billType in the JSON body. runRequest also copies
 * billId and type into the ZanResponse, so the reply handler knows which item the result belongs
 * to.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.ZanResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ZanRequest extends BaseRequest {
    private int type;
    private long billId;
    private long mmId;
    private long tushuoUid;
    /**
     * Sent as userId; it comes only from setUid, not from UserInfoManager, and stays 0 if setUid
     * is never called.
     */
    private long uid;

    @Override
    public boolean runRequest() {
        // The response captures billId and type as they are at this moment, so every setter must
        // run before runRequest.
        KSoapNet.buildKsoapNet().setRequest(this).setResponse(new ZanResponse().setBillId(billId).setType(type)).setUrl
                (Constants.
                        urlRoot + "commonWs").call();

        return super.runRequest();
    }

    public ZanRequest setType(int type) {
        this.type = type;
        return this;
    }

    public ZanRequest setBillId(long billId) {
        this.billId = billId;
        return this;
    }

    public ZanRequest setMmId(long mmId) {
        this.mmId = mmId;
        return this;
    }

    public long getTushuoUid() {
        return tushuoUid;
    }

    public ZanRequest setTushuoUid(long tushuoUid) {
        this.tushuoUid = tushuoUid;
        return this;
    }

    public long getUid() {
        return uid;
    }

    public ZanRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject o = new SoapObject(Constants.nameSpace, "praise");
        JSONObject ob = new JSONObject();
        try {
            ob.put("billId", billId);
            ob.put("userId", uid);
            // type travels as billType.
            ob.put("billType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        o.addProperty("arg", ob.toString());
        return o;
    }
}
