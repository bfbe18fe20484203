/*
 * Loads a page of picture-campus posts from pictureCampusWs. Depending on isMine, it fetches
 * either the general feed or the current user's own posts. getRequest picks the SOAP method from
 * that flag, and runRequest passes the same flag to TuShuoResponse so that the request and the
 * response agree.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.TuShuoResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class TuShuoRequest extends BaseRequest {
	private int currentPage;
	/**
	 * Unless setPageSize changes it, each page holds 10 posts.
	 */
	private int pageSize = 10;
	private boolean isMine;

	public int getCurrentPage() {
		return currentPage;
	}

	public TuShuoRequest setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		return this;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isMine() {
		return isMine;
	}

	public TuShuoRequest setMine(boolean mine) {
		isMine = mine;
		return this;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject rpc = new SoapObject(Constants.nameSpace, "getPicCampus");
		// With isMine true, the object built above is replaced and the method becomes
		// selectMyPicCampus; otherwise it stays getPicCampus.
		if (isMine) {
			rpc = new SoapObject(Constants.nameSpace, "selectMyPicCampus");
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The user id is read from the UserInfoManager singleton, whose normal user info must
			// not be null.
			jsonObject.put("userId", UserInfoManager.getInstance()
					.getNormalUserInfo().getUserId());
			// Page number and size go out as strings, for example page 3 as "3", with the size
			// "10" unless set.
			jsonObject.put("currentPageNum", currentPage + "");
			jsonObject.put("pageSize", pageSize + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rpc.addProperty("arg", jsonObject.toString());
		return rpc;
	}

	@Override
	public boolean runRequest() {
		// The response is told whether this was the own-posts query, using the flag value at the
		// time runRequest runs.
		KSoapNet.buildKsoapNet()
				.setRequest(this)
				.setResponse(new TuShuoResponse().setMine(isMine))
				.setUrl(Constants.urlRoot + "pictureCampusWs").call();
		// The result is BaseRequest's runRequest, taken after the call has been issued.
		return super.runRequest();
	}
}
