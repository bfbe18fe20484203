/*
 * Updates an existing flea-market listing through a SOAP call. Callers chain the setters to fill
 * the listing, then call runRequest. runRequest hands this object to KSoapNet with the
 * fleaMarketWs endpoint and a ModifyFleaMarketResponse. getRequest packs the fields into one JSON
 * string under the single property arg of method updateMyFleaMarket.
 */
package com.coder.fouryear.net.request;

import com.coder.Constants;
import com.coder.fouryear.net.KSoapNet;
import com.coder.fouryear.net.response.ModifyFleaMarketResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class ModifyFleaMarket extends BaseRequest {
	/**
	 * Names the listing to change and is sent as fMGoodsId. It is the one key that the publish
	 * request does not send; left unset it goes out as 0.
	 */
	private long goodsId;
	private int type;
	private String name;
	private String des;
	private String price;
	private String oldprice;
	private String picUrl;
	private long OwnerID;
	private String school;
	private String partSchool;
	private String sms;
	private String email;

	public ModifyFleaMarket setId(long GoodsId) {
		this.goodsId = GoodsId;
		return this;
	}

	public ModifyFleaMarket setType(int type) {
		this.type = type;
		return this;
	}

	public ModifyFleaMarket setName(String name) {
		this.name = name;
		return this;
	}

	public ModifyFleaMarket setDes(String des) {
		this.des = des;
		return this;
	}

	public ModifyFleaMarket setPrice(String price) {
		this.price = price;
		return this;
	}

	public ModifyFleaMarket setOldprice(String oldprice) {
		this.oldprice = oldprice;
		return this;
	}

	public ModifyFleaMarket setPicUrl(String picUrl) {
		this.picUrl = picUrl;
		return this;
	}

	public ModifyFleaMarket setOwnerID(long ownerID) {
		OwnerID = ownerID;
		return this;
	}

	public ModifyFleaMarket setSchool(String school) {
		this.school = school;
		return this;
	}

	public ModifyFleaMarket setPartSchool(String partSchool) {
		this.partSchool = partSchool;
		return this;
	}

	public ModifyFleaMarket setSms(String sms) {
		this.sms = sms;
		return this;
	}

	public ModifyFleaMarket setEmail(String email) {
		this.email = email;
		return this;
	}

	@Override
	public SoapObject getRequest() {
		SoapObject rp = new SoapObject(Constants.nameSpace, "updateMyFleaMarket");
		JSONObject object = new JSONObject();
		// JSONObject.put with a null value removes the key, so a string field that was never set
		// is left out of the JSON rather than sent as null. If a put throws, the stack trace is
		// printed and the JSON keeps only the keys added before it.
		try {
			object.put("fMGoodsId", goodsId);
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
		// The server receives the whole payload as text in arg, not as nested SOAP properties.
		rp.addProperty("arg", object.toString());
		return rp;
	}

	@Override
	public boolean runRequest() {
		KSoapNet.buildKsoapNet().setUrl(Constants.urlRoot + "fleaMarketWs")
				.setRequest(this).setResponse(new ModifyFleaMarketResponse())
				.call();
		// Returns true once call() returns, whatever the server answers.
		return true;
	}
}
