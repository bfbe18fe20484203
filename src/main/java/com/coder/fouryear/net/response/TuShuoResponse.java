/*
 * Parses a picture-post feed reply into TushuoListBean items with nested comments and posts them
 * as a TushuoList. A single isMine flag switches both the SOAP property it reads and the event
 * tags it posts on. With isMine true, it reads "selectMyPicCampusReturn" and uses the
 * "MineTushuo_" tags. Otherwise it reads "getPicCampusReturn" and uses the "Tushuo_" tags. The
 * flag must be set before either callback runs, because both callbacks read it.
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

public class TuShuoResponse extends BaseResponse {
    /**
     * Defaults to false, which selects the general feed property and its tags.
     */
    private boolean isMine;

    public boolean isMine() {
        return isMine;
    }

    /**
     * Returns this so the flag can be set while building the response in one chain.
     */
    public TuShuoResponse setMine(boolean mine) {
        isMine = mine;
        return this;
    }

    @Override
    public void onSuccess(SoapObject soapObject) {
        super.onSuccess(soapObject);
        try {
            JSONObject jsonObject;
            // The property name must match the call that was made. Reading "getPicCampusReturn"
            // from a reply to the other call fails to parse and goes to the catch.
            if (!isMine)
                jsonObject = new JSONObject(soapObject.getPropertyAsString("getPicCampusReturn"));
            else
                jsonObject = new JSONObject(soapObject.getPropertyAsString("selectMyPicCampusReturn"));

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
                    // A blank "picUrls" splits into one empty string, so it is replaced by an
                    // empty array. "x.jpg" gives one path.
                    info.picPaths = jo.optString("picUrls").split(",");
                    if (jo.optString("picUrls").trim().equals(""))
                        info.picPaths = new String[]{};
                } catch (Exception e) {
                    info.picPaths = new String[]{};
                }
                List<TushuoListBean.Comment> cs = new ArrayList<>();
                // A post without "pictureCampusCommentBeanList" throws JSONException, and that
                // fails the whole feed, not only that post.
                JSONArray comments = jo.getJSONArray("pictureCampusCommentBeanList");
                for (int j = 0; j < comments.length(); j++) {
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
            TushuoListBean.TushuoList data = new TushuoListBean.TushuoList();
            data.listBeen = list;
            // The success and failure tags follow the same flag, so the "mine" screen and the
            // general feed do not receive each other's results.
            if (isMine)
                EventBus.getDefault().post(data, "MineTushuo_LoadSuccess");
            else
                EventBus.getDefault().post(data, "Tushuo_LoadSuccess");
        } catch (JSONException e) {
            if (isMine)
                EventBus.getDefault().post("服务器错误,请稍后重试", "MineTushuo_LoadFailed");
            else
                EventBus.getDefault().post("服务器错误,请稍后重试", "Tushuo_LoadFailed");
        }
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        // The raw fault message is posted, split by the same isMine choice.
        if (isMine)
            EventBus.getDefault().post(fault.getMessage(), "MineTushuo_LoadFailed");
        else
            EventBus.getDefault().post(fault.getMessage(), "Tushuo_LoadFailed");
    }
}
