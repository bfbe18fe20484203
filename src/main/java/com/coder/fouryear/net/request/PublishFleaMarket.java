/*
 * Creates a flea-market listing through a publishFMGoods SOAP call to fleaMarketWs. Chained
 * setters fill the fields, getRequest packs them into a JSON string under arg, and runRequest
 * hands this object to KSoapNet with a PublishFleaMarketResponse. The JSON keys are those of the
 * update request, minus fMGoodsId.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.PublishFleaMarketResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PublishFleaMarket extends BaseRequest {
	/**
	 * type and OwnerID are primitives, so when unset they go out as 0 instead of being left out.
	 */
	private int type;
	private String name;
	private String des;
	/**
	 * Prices are kept as strings and sent exactly as given, with no numeric check.
	 */
	private String price;
	private String oldprice;
	private String picUrl;
	private long OwnerID;
	private String school;
	private String partSchool;
	private String sms;
	private String email;

	public PublishFleaMarket setType(int type) {
		this.type = type;
		return this;
	}

	public PublishFleaMarket setName(String name) {
		this.name = name;
		return this;
	}

	public PublishFleaMarket setDes(String des) {
		this.des = des;
		return this;
	}

	public PublishFleaMarket setPrice(String price) {
		this.price = price;
		return this;
	}

	public PublishFleaMarket setOldprice(String oldprice) {
		this.oldprice = oldprice;
		return this;
	}

	public PublishFleaMarket setPicUrl(String picUrl) {
		this.picUrl = picUrl;
		return this;
	}

	public PublishFleaMarket setOwnerID(long ownerID) {
		OwnerID = ownerID;
		return this;
	}

	public PublishFleaMarket setSchool(String school) {
		this.school = school;
		return this;
	}

	public PublishFleaMarket setPartSchool(String partSchool) {
		this.partSchool = partSchool;
		return this;
	}

	public PublishFleaMarket setSms(String sms) {
		this.sms = sms;
		return this;
	}

	public PublishFleaMarket setEmail(String email) {
		this.email = email;
		return this;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject rp = new SoapObject(Constants.nameSpace, "publishFMGoods");
		JSONObject object = new JSONObject();
		// A string field that is null is dropped from the JSON by put. A JSONException only prints
		// its stack trace, so the request is still returned with the keys added so far.
		try {
			object.put("fMGoodsType", type);
			object.put("fMGoodsName", name);
			object.put("fMGoodsDesc", des);
			object.put("fMGoodsPrice", price);
			object.put("fMGoodsOriPrice", oldprice);
			object.put("picUrl", picUrl);
			object.put("owenerId", OwnerID);
			object.put("school", school);
			object.put("campus", partSchool);
			object.put("messageTo", sms);
			object.put("mailTo", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON travels as text in the single arg property.
		rp.addProperty("arg", object.toString());
		return rp;
	}

	@Override
	public boolean runRequest() {
		KSoapNet.buildKsoapNet().setUrl(Constants.urlRoot + "fleaMarketWs")
				.setRequest(this).setResponse(new PublishFleaMarketResponse())
				.call();
		// Returns true regardless of the server's reply.
		return true;
	}

}
