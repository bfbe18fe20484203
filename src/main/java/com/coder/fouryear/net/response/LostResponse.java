/*
 * Builds the list of lost-and-found entries from a SOAP reply and posts it on EventBus. The isMine
 * flag, set through the chained setMine, decides which return property is read and whether results
 * go to the MineLost or the Lost tags, so the user's own list and the public list stay apart. Each
 * JSON item becomes one LostBean, with missing keys defaulting to 0 or the empty string.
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

public class LostResponse extends BaseResponse {
    /**
     * False, the default, means the public list, and true means the current user's own entries.
     */
    public boolean isMine;

    public boolean isMine() {
        return isMine;
    }

    public LostResponse setMine(boolean mine) {
        isMine = mine;
        return this;
    }


    @Override
	public void onFail(SoapFault fault) {
		super.onFail(fault);
		if (isMine)
			EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
					"MineLost_LoadFailed");
		else
			EventBus.getDefault().post(getExceptionMessage(fault.getMessage()),
					"Lost_LoadFailed");
	}

	@Override
	public void onSuccess(SoapObject object) {
		super.onSuccess(object);
		try {
			JSONObject jo;
			if (!isMine)
				jo = new JSONObject(
						object.getPropertyAsString("getLostFoundReturn"));
			else
				jo = new JSONObject(
						object.getPropertyAsString("selectMyLostFoundReturn"));
			// A missing data array, or an element that is not a JSON object, throws out of the
			// loop, and the whole load is reported as failed with no partial list posted.
			JSONArray ja = jo.getJSONArray("data");
			List<LostBean> list = new ArrayList<LostBean>();
			for (int i = 0; i < ja.length(); i++) {
				LostBean info = new LostBean();
				JSONObject job = (JSONObject) ja.get(i);
				try {
					info.avatar = job.optString("avatar");
				} catch (Exception e) {
					info.avatar = "";
				}
				info.partSchool = job.optString("campus");
				try {
					info.title = job.optString("goodsName");
				} catch (Exception e) {
					info.title = "";
				}
				info.content = job.optString("lostFoundDesc");
				info.lostId = job.optInt("lostFoundId");
				info.type = job.optInt("lostFoundType");
				info.mail = job.optString("mailAccount");
				info.phone = job.optString("mobilePhoneNum");
				try {
					info.nickName = job.optString("nickName");
				} catch (Exception e) {
					info.nickName = "";
				}
				info.publishTime = job.optLong("publishTime");
				info.school = job.optString("school");
				info.publisherId = job.optInt("userId");
				try {
					// Splitting on commas turns "a.jpg,b.jpg" into two paths. An empty or blank
					// value would split into one empty path, so it is replaced by an empty array.
					info.picPaths = job.optString("picUrls").split(",");
					if (job.optString("picUrls").trim().equals(""))
						info.picPaths = new String[0];
				} catch (Exception e) {
					info.picPaths = new String[0];
				}
				list.add(info);
			}
			// An empty data array still posts an empty list as a success.
			if (isMine)
				EventBus.getDefault().post(list, "MineLost_LoadSuccess");
			else
				EventBus.getDefault().post(list, "Lost_LoadSuccess");

		} catch (Exception e) {
			e.printStackTrace();
			if (isMine)
				EventBus.getDefault().post("服务器返回错误",
						"MineLost_LoadFailed");
			else
				EventBus.getDefault().post("服务器返回错误", "Lost_LoadFailed");
		}
	}

}
