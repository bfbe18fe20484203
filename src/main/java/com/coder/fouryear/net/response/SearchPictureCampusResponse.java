/*
 * Turns a picture-post search reply into TushuoListBean items, each with its own comment list, and
 * wraps them in a TushuoList. The list is posted on "Tushuo_LoadSuccess". Parse errors and SOAP
 * faults post a message on "Tushuo_LoadFailed". These are the same tags TuShuoResponse uses when
 * isMine is false, so both kinds of result reach the same subscribers.
 */
package com.coder.fouryear.net.response;

import com.coder.fouryear.bean.TushuoListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class SearchPictureCampusResponse extends BaseResponse {
    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try {
            // The JSON payload comes from the "searchReturn" property, and the posts themselves
            // are in its "data" array.
            JSONObject jsonObject = new JSONObject(soapObject.getPropertyAsString("searchReturn"));
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<TushuoListBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TushuoListBean info = new TushuoListBean();
                JSONObject jo = (JSONObject) jsonArray.get(i);
                try {
                    info.avatar = jo.optString("avatar");
                } catch (Exception e) {
                    info.avatar = "";
                }
                info.school = jo.optString("publisherSchool");
                info.nickName = jo.optString("nickName");
                info.tushuoId = jo.optInt("picCampusId");
                info.content = jo.optString("pictureCampusText");
                info.publishTime = jo.optLong("publishTime");
                info.publisherId = jo.optInt("publisherId");
                info.zanNum = jo.optInt("praiseCount");

                try {
                    // A blank "picUrls" would split into one empty path, so the check below swaps
                    // it for an empty array.
                    info.picPaths = jo.optString("picUrls").split(",");
                    if (jo.optString("picUrls").trim().equals(""))
                        info.picPaths = new String[]{};
                } catch (Exception e) {
                    info.picPaths = new String[]{};
                }
                List<TushuoListBean.Comment> cs = new ArrayList<>();
                // getJSONArray throws when "pictureCampusCommentBeanList" is missing. Every post
                // must therefore carry this array, even an empty one, or the whole search reply
                // fails.
                JSONArray comments = jo.getJSONArray("pictureCampusCommentBeanList");
                for (int j = 0; j < comments.length(); j++) {
                    // Comment fields are read with opt methods, so a missing text or name becomes
                    // "" and a missing id becomes 0.
                    JSONObject js = comments.getJSONObject(j);
                    TushuoListBean.Comment comment = new TushuoListBean.Comment();
                    comment.commmentContent = js.optString("commentText");
                    comment.tushuoID = js.optInt("picCampusId");
                    comment.uid = js.optInt("commenterId");
                    comment.nickName = js.optString("nickName");
                    cs.add(comment);
                }
                info.comments = cs;
                list.add(info);
            }
            // The list is wrapped in a TushuoList, so subscribers on this tag receive that type
            // and not a bare List.
            TushuoListBean.TushuoList data = new TushuoListBean.TushuoList();
            data.listBeen = list;
            EventBus.getDefault().post(data, "Tushuo_LoadSuccess");
        } catch (JSONException e) {
            EventBus.getDefault().post("服务器错误,请稍后重试","Tushuo_LoadFailed");
        }
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        // The raw fault message is posted here, without going through getExceptionMessage.
        EventBus.getDefault().post(fault.getMessage(), "Tushuo_LoadFailed");
    }
}
