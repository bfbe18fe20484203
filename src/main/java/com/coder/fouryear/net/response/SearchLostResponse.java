/*
 * Parses a lost-and-found search reply into a list of LostBean objects and posts the result over
 * EventBus. A good list goes out on "Lost_LoadSuccess". A SOAP fault or a reply that cannot be
 * parsed goes out on "Lost_LoadFailed", so a subscriber needs only these two tags.
 */
package com.coder.fouryear.net.response;

import com.coder.fouryear.bean.LostBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class SearchLostResponse extends BaseResponse{
    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        // The fault text passes through the inherited getExceptionMessage before it is posted, so
        // subscribers get that form and not the raw fault message.
        EventBus.getDefault().post(getExceptionMessage(fault.getMessage()), "Lost_LoadFailed");
    }

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try {
            // The payload is a JSON string held in the "searchReturn" property. A missing "data"
            // array throws here and falls to the outer catch, which posts a fixed message instead
            // of any list.
            JSONObject jsonObject = new JSONObject(soapObject.getPropertyAsString("searchReturn"));
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<LostBean> list = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                LostBean info = new LostBean();
                JSONObject jo = (JSONObject) jsonArray.get(i);
                try {
                    info.avatar = jo.optString("avatar");
                }catch (Exception e){
                    info.avatar ="";
                }
                info.partSchool = jo.optString("campus");
                try {
                    info.title = jo.optString("goodsName");
                }catch (Exception e){
                    info.title ="";
                }
                info.content = jo.optString("lostFoundDesc");
                // optInt and optLong give 0 when a field is absent or not numeric, so 0 in these
                // fields means "not sent".
                info.lostId = jo.optInt("lostFoundId");
                info.type = jo.optInt("lostFoundType");
                info.mail = jo.optString("mailAccount");
                info.phone = jo.optString("mobilePhoneNum");
                try{
                    info.nickName = jo.optString("nickName");
                }catch (Exception e){
                    info.nickName = "";
                }
                info.publishTime = jo.optLong("publishTime");
                info.school = jo.optString("school");
                info.publisherId = jo.optInt("userId");
                try {
                    // "".split(",") returns one empty element, so a blank "picUrls" is replaced by
                    // a zero-length array below. For example, "a.jpg,b.jpg" gives two paths and ""
                    // gives none.
                    info.picPaths = jo.optString("picUrls").split(",");
                    if(jo.optString("picUrls").trim().equals(""))
                        info.picPaths = new String[]{};
                }catch (Exception e){
                    info.picPaths = new String[]{};
                }
                list.add(info);
            }
            // Posted only after every element has parsed. An element that is not a JSON object
            // throws, and the outer catch then posts the failure tag with no partial list.
            EventBus.getDefault().post(list,"Lost_LoadSuccess");
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post("服务器返回错误", "Lost_LoadFailed");
        }
    }
}
