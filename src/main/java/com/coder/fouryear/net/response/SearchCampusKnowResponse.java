/*
 * Builds the campus Q&A list from a search reply. Each item of the data array becomes a
 * CampusKnowBean carrying its answers as Comment objects, and the whole list goes to
 * CampusKnown_LoadSuccess. A JSONException anywhere in the reply aborts the list and posts a retry
 * message instead, so subscribers get either the full list or a failure text.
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

/*
 * 	校内知道的返回
 */
public class SearchCampusKnowResponse extends BaseResponse {

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			JSONObject jo = new JSONObject(
					object.getPropertyAsString("searchReturn"));
			JSONArray ja = jo.getJSONArray("data");
			List<CampusKnowBean> list = new ArrayList<CampusKnowBean>();
			for (int i = 0; i < ja.length(); i++) {
				CampusKnowBean info = new CampusKnowBean();
				JSONObject job = (JSONObject) ja.get(i);
				try {
					info.avatar = job.optString("avatar");
				} catch (Exception e) {
					info.avatar = "";
				}
				info.school = job.optString("publisherSchool");
				info.nickName = job.optString("nickName");
				info.cpkId = job.optInt("campusKnownId");
				info.content = job.optString("campusKnownText");
				info.publishTime = job.optLong("publishTime");
				info.publisherId = job.optInt("publisherId");
				try {
					// Follows the same rule as the lost list: "a.jpg,b.jpg" gives two paths, and
					// an empty or blank value gives an empty array instead of one empty path.
					info.picPaths = job.optString("picUrls").split(",");
					if (job.optString("picUrls").trim().equals(""))
						info.picPaths = new String[0];
				} catch (Exception e) {
					info.picPaths = new String[0];
				}
				List<CampusKnowBean.Comment> cs = new ArrayList<CampusKnowBean.Comment>();
				// getJSONArray throws when an item has no answer list, which fails the entire load
				// rather than just that item, while an empty array gives an item with no comments.
				JSONArray comments = job
						.getJSONArray("campusKnownAnswerBeanList");
				for (int j = 0; j < comments.length(); j++) {
					JSONObject js = comments.getJSONObject(j);
					CampusKnowBean.Comment comment = new CampusKnowBean.Comment();
					// answerText fills commmentContent and praiseCount fills zanNum, and missing
					// numbers become 0.
					comment.commmentContent = js.optString("answerText");
					comment.cpkId = js.optInt("campusKnownId");
					comment.uid = js.optInt("answerUserId");
					comment.zanNum = js.optInt("praiseCount");
					comment.nickName = js.optString("nickName");
					comment.ansid = js.optInt("answerId");
					cs.add(comment);
				}
				info.comments = cs;
				list.add(info);
			}
			EventBus.getDefault().post(list, "CampusKnown_LoadSuccess");
		} catch (JSONException e) {
			EventBus.getDefault().post("服务器错误,请稍后重试",
					"CampusKnown_LoadFailed");
		}
	}

	@Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		// Unlike the other responses, the raw fault message is posted without passing through
		// getExceptionMessage.
		EventBus.getDefault().post(fault.getMessage(), "CampusKnown_LoadFailed");
	}

}
