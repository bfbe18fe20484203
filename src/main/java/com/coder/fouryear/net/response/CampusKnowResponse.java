/*
 * Parses a list of campus Q&A posts, each with its answers, out of a SOAP reply and posts it on
 * EventBus. isMine picks both the property that is read (getCampusKnownReturn or
 * selectMyCampusKnownReturn) and the tag pair, so it must be set before the reply arrives. Success
 * posts a List of CampusKnowBean. Faults and JSON errors post a String on the matching LoadFailed
 * tag.
 */
package com.coder.fouryear.net.response;

import com.coder.fouryear.bean.CampusKnowBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.simple.eventbus.EventBus;

public class CampusKnowResponse extends BaseResponse {

    //是否是我的校园百事通
    private boolean isMine = false;

    public boolean isMine() {
        return isMine;
    }

    public CampusKnowResponse setMine(boolean isMine) {
        this.isMine = isMine;
        return this;
    }

    @Override
    public void onFail(SoapFault fault) {
        super.onFail(fault);
        // The fault message is posted as is, without the prefix stripping that getExceptionMessage
        // offers.
        if (isMine)
            EventBus.getDefault().post(fault.getMessage(), "MineCampusKnown_LoadFailed");
        else
            EventBus.getDefault().post(fault.getMessage(), "CampusKnown_LoadFailed");
    }

    @Override
    public void onSuccess(SoapObject object) {
        super.onSuccess(object);
        try {

            JSONObject o = null;

            if (!isMine)
                o = new JSONObject(object.getPropertyAsString("getCampusKnownReturn"));
            else
                o = new JSONObject(object.getPropertyAsString("selectMyCampusKnownReturn"));


            // data must be an array; if it is missing or of another type, a JSONException sends
            // the whole load to the failure branch.
            JSONArray array = o.getJSONArray("data");

            List<CampusKnowBean> bs = new ArrayList<CampusKnowBean>();

            for (int i = 0; i < array.length(); i++) {
                CampusKnowBean info = new CampusKnowBean();
                JSONObject jo = (JSONObject) array.get(i);


                try {
                    info.avatar = jo.optString("avatar");
                } catch (Exception e) {
                    info.avatar = "";
                }
                info.school = jo.optString("publisherSchool");

                info.nickName = jo.optString("nickName");
                info.cpkId = jo.optInt("campusKnownId");
                info.content = jo.optString("campusKnownText");
                info.publishTime = jo.optLong("publishTime");
                info.publisherId = jo.optInt("publisherId");

                // The comma-separated URLs become an array: "a.jpg,b.jpg" gives two entries.
                // Splitting "" yields one empty element, so a blank or whitespace-only value is
                // replaced with an empty array instead.
                try {
                    info.picPaths = jo.optString("picUrls").split(",");
                    if (jo.optString("picUrls").trim().equals("")) {
                        info.picPaths = new String[0];
                    }
                } catch (Exception e) {
                    info.picPaths = new String[0];

                }

                List<CampusKnowBean.Comment> cs = new ArrayList<CampusKnowBean.Comment>();
                // Unlike the opt reads above, getJSONArray throws when the answer list is absent,
                // which fails the whole load rather than just this item.
                JSONArray comments = jo.getJSONArray("campusKnownAnswerBeanList");
                for (int j = 0; j < comments.length(); j++) {
                    JSONObject js = comments.getJSONObject(j);
                    CampusKnowBean.Comment comment = new CampusKnowBean.Comment();
                    comment.commmentContent = js.optString("answerText");
                    comment.cpkId = js.optInt("campusKnownId");
                    comment.uid = js.optInt("answerUserId");
                    comment.zanNum = js.optInt("praiseCount");
                    comment.nickName = js.optString("nickName");
                    comment.ansid = js.optInt("answerId");

                    cs.add(comment);
                }

                info.comments = cs;
                bs.add(info);
            }
            // The list is posted only after every item has parsed, so one bad item means no
            // partial list reaches listeners.
            if (isMine)
                EventBus.getDefault().post(bs, "MineCampusKnown_LoadSuccess");
            else
                EventBus.getDefault().post(bs, "CampusKnown_LoadSuccess");

        } catch (JSONException e) {

            // Any strict JSON read that throws ends here and posts a fixed server-error message
            // instead of the parser's text.
            if (isMine)
                EventBus.getDefault().post("服务器错误,请稍后重试", "MineCampusKnown_LoadFailed");
            else
                EventBus.getDefault().post("服务器错误,请稍后重试", "CampusKnown_LoadFailed");

        }
    }
}
