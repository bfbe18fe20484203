/*
 * Deletes one of the current user's posts of the kind given by DeleteType. The type decides the
 * SOAP method name, the JSON key for the item id and the web-service path, and each is read from
 * the enum constant. The id goes in under that key beside userId from UserInfoManager. runRequest
 * sends through KSoapNet with a DeleteMyResponse told the same type and id. setType must be called
 * first: both methods switch on type, and a null enum in a switch throws NullPointerException.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.bean.DeleteType;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.DeleteMyResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DeleteMyRequest extends BaseRequest {
    /**
     * Public and also settable by chaining; it selects the operation name, the id key and the
     * endpoint.
     */
    public DeleteType type;
    /**
     * Id of the item to delete, sent under the type's fid key; it is 0 unless setfID is called.
     */
    public long fID;

    public DeleteMyRequest setType(DeleteType type) {
        this.type = type;
        return this;
    }

    public DeleteMyRequest setfID(long fID) {
        this.fID = fID;
        return this;
    }

    @Override
    public SoapObject getRequest() {
        SoapObject request = null;
        // Each case uses its own constant's getMethodName, so for MYLOSTFOUND the SOAP method is
        // DeleteType.MYLOSTFOUND.getMethodName().
        switch (type){
            case MYFLEAMARKET:
                request = new SoapObject(Constants.nameSpace,
                        DeleteType.MYFLEAMARKET.getMethodName());
                break;
            case MYPICCAMPUS:
                request = new SoapObject(Constants.nameSpace,
                        DeleteType.MYPICCAMPUS.getMethodName());
                break;
            case MYCAMPUSKNOWN:
                request = new SoapObject(Constants.nameSpace,
                        DeleteType.MYCAMPUSKNOWN.getMethodName());
                break;
            case MYLOSTFOUND:
                request = new SoapObject(Constants.nameSpace,
                        DeleteType.MYLOSTFOUND.getMethodName());
                break;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // userId is read from UserInfoManager when the payload is built, so the delete is
            // always tied to the logged-in user.
            jsonObject.put("userId" , UserInfoManager.getInstance().getNormalUserInfo().getUserId());
            // The id key differs per type through getFidKey, so the same fID value is sent under a
            // different name for each kind of post.
            switch (type){
                case MYFLEAMARKET:
                    jsonObject.put(DeleteType.MYFLEAMARKET.getFidKey(), fID);
                    break;
                case MYPICCAMPUS:
                    jsonObject.put(DeleteType.MYPICCAMPUS.getFidKey(), fID);
                    break;
                case MYCAMPUSKNOWN:
                    jsonObject.put(DeleteType.MYCAMPUSKNOWN.getFidKey(), fID);
                    break;
                case MYLOSTFOUND:
                    jsonObject.put(DeleteType.MYLOSTFOUND.getFidKey(), fID);
                    break;
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still returned with whatever keys
            // were put.
            e.printStackTrace();
        }
        request.addProperty("arg" , jsonObject.toString());
        return request;
    }

    @Override
    public boolean runRequest() {
        // The branches differ only in which constant's getWsName is appended to urlRoot; every
        // branch passes type and fID on to the response.
        switch (type){
            case MYFLEAMARKET:
                KSoapNet.buildKsoapNet()
                        .setRequest(this)
                        .setResponse(new DeleteMyResponse().setType(type).setId(fID))
                        .setUrl(Constants.urlRoot+DeleteType.MYFLEAMARKET.getWsName())
                        .call();
                break;
            case MYPICCAMPUS:
                KSoapNet.buildKsoapNet()
                        .setRequest(this)
                        .setResponse(new DeleteMyResponse().setType(type).setId(fID))
                        .setUrl(Constants.urlRoot+DeleteType.MYPICCAMPUS.getWsName())
                        .call();
                break;
            case MYCAMPUSKNOWN:
                KSoapNet.buildKsoapNet()
                        .setRequest(this)
                        .setResponse(new DeleteMyResponse().setType(type).setId(fID))
                        .setUrl(Constants.urlRoot+DeleteType.MYCAMPUSKNOWN.getWsName())
                        .call();
                break;
            case MYLOSTFOUND:
                KSoapNet.buildKsoapNet()
                        .setRequest(this)
                        .setResponse(new DeleteMyResponse().setType(type).setId(fID))
                        .setUrl(Constants.urlRoot+DeleteType.MYLOSTFOUND.getWsName())
                        .call();
                break;
        }
        // Returns BaseRequest's true whether or not a case matched.
        return super.runRequest();
    }
}
