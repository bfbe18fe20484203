/*
 * Runs a paged keyword search in one of four areas against searchWs. Callers set the search type,
 * keyword, page and an optional flea-market tag, then call runRequest. runRequest picks the
 * response class by search type. getRequest puts the matching backend method name, the current
 * user's id and the paging values into the JSON arg of a search SOAP call.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.bean.SearchType;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.SearchCampusKnowResponse;
import com.coder.fouryear.net.response.SearchFleaMarketResponse;
import com.coder.fouryear.net.response.SearchLostResponse;
import com.coder.fouryear.net.response.SearchPictureCampusResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SearchRequest extends BaseRequest {
	private SearchType searchType;
	private String keyword;
	private int currentPage;
	/**
	 * Defaults to 10 results per page unless setPageSize changes it.
	 */
	private int pageSize = 10;
	/**
	 * Used only for flea-market searches, where it is handed to SearchFleaMarketResponse.
	 */
	private FleaMarketNormalFragment.FleaMarketFragmentTag tag;

	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTag(FleaMarketNormalFragment.FleaMarketFragmentTag tag) {
		this.tag = tag;
	}

	@Override
	public SoapObject getRequest() {
		// The SOAP method is "search" for every type; the area-specific method travels inside the
		// JSON as methodName.
		SoapObject object = new SoapObject(Constants.nameSpace, "search");

		JSONObject jSonObject = new JSONObject();
		try {
			jSonObject.put("userId", UserInfoManager.getInstance()
					.getNormalUserInfo().getUserId());
			jSonObject.put("text", keyword);
			String methodName = null;
			// A null searchType makes this switch throw a NullPointerException. Any constant
			// outside the four cases throws an Error, which the JSONException catch does not stop.
			switch (searchType) {
			case FLEAMARKET:
				methodName = "searchFMGoods";
				break;
			case PICCAMPUS:
				methodName = "searchPicCampus";
				break;
			case CAMPUSKNOWN:
				methodName = "searchCampusKnown";
				break;
			case LOSTFOUND:
				methodName = "searchLostFound";
				break;
			default:
				throw new Error("unKnown search type");
			}
			jSonObject.put("methodName",methodName);
			// Page values go out as numbers here, unlike TuShuoRequest, which sends them as
			// strings.
			jSonObject.put("currentPageNum", currentPage);
			jSonObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		object.addProperty("arg", jSonObject.toString());
		return object;

	}

	@Override
	public boolean runRequest() {

		// Each search type is paired with its own response class, and all four use the same
		// searchWs endpoint. The searchType must be set before this runs.
		switch (searchType) {
		case FLEAMARKET:
			KSoapNet.buildKsoapNet()
					.setRequest(this)
					.setResponse(
							new SearchFleaMarketResponse().setTag(tag))
					.setUrl(Constants.urlRoot + "searchWs").call();
			break;
		case PICCAMPUS:
			KSoapNet.buildKsoapNet().setRequest(this)
					.setResponse(new SearchPictureCampusResponse())
					.setUrl(Constants.urlRoot + "searchWs").call();
			break;
		case CAMPUSKNOWN:
			KSoapNet.buildKsoapNet().setRequest(this)
					.setResponse(new SearchCampusKnowResponse())
					.setUrl(Constants.urlRoot + "searchWs").call();
			break;
		case LOSTFOUND:
			KSoapNet.buildKsoapNet().setRequest(this)
					.setResponse(new SearchLostResponse())
					.setUrl(Constants.urlRoot + "searchWs").call();
			break;
		default:
			throw new Error("unKnown search type");
		}

		// The result comes from BaseRequest's runRequest after the call has been issued.
		return super.runRequest();
	}

}
