/*
 * Sends one SOAP 1.1 request on a new thread and reports the outcome through a BaseResponse.
 * Callers get an instance from buildKsoapNet, chain setUrl, setRequest and optionally setResponse,
 * then invoke call(). Url and request must be set first, and a null response drops the result.
 * Callbacks run on the worker thread, not on the caller's thread.
 */
package com.coder.fouryear.net;

import android.app.Activity;

import com.coder.fouryear.net.request.BaseRequest;
import com.coder.fouryear.net.response.BaseResponse;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 基于Android的自定义WebService开发框架
 */
public class KSoapNet extends BaseNet{
	
	/**
	 * The worker reads these when it runs rather than at call(), so set them before call() and
	 * leave them alone until a callback arrives.
	 */
	private String url;	
	private BaseRequest request;
	private BaseResponse response;
	
	/**
	 * 内部抽象类，由匿名子类实现run
	 */
	abstract class KSoapRunnable implements Runnable {
		/**
		 * run reads url and request through this field but response through the enclosing
		 * instance; both are the same object because call() passes KSoapNet.this.
		 */
		public KSoapNet net;
		
		public KSoapRunnable(KSoapNet net) {
			this.net = net;
		}
		
		public abstract void run();
	}
	
	/**
	 * Ksoap不在活动中调用
	 */
	private KSoapNet() {
		super();
	}
	
	/**
	 * KSOap在活动中调用
	 */
	private KSoapNet(Activity activity) {
		super(activity);
	}
	
	/**
	 * 不在活动中调用用此方法构建KSoapNet
	 */
	public static KSoapNet buildKsoapNet() {
		return new KSoapNet();
	}

	/**
	 * 在活动中调用用此方法构建
	 * @return 返回一个用户构建KSoapNet的实例
	 */
	public static KSoapNet buildKsoapNet(Activity activity) {
		return new KSoapNet(activity);
	}
	
	/**
	 * 设置请求体对象
	 * @param request 请求对象
	 * @return 返回KSoapNet本身实例
	 */
	public KSoapNet setRequest(BaseRequest request) {
		// Returning this allows chains such as
		// buildKsoapNet(a).setUrl(u).setRequest(r).setResponse(s).call().
		this.request = request;
		return this;
	}
	
	/**
	 * 设置响应体对象
	 * @return 返回KSoapNet本身实例
	 */
	public KSoapNet setResponse(BaseResponse response) {
		this.response = response;
		return this;
	}
	
	/**
	 * 设置请求url
	 * @return 返回KSoapNet本身实例
	 */
	public KSoapNet setUrl(String url) {
		this.url = url;
		return this;
	}
	
	/**
	 * 调用此方法触发访问网络
	 */
	public void call() {
		// 开启线程访问网络
		new Thread(
				new KSoapRunnable(KSoapNet.this) {
					@Override
					public void run() {
						try {
							SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
									SoapEnvelope.VER11);
							
							envelope.dotNet = true; // 告诉WebService是Asp.NET code
							// 告诉请求对象body是请求内容
							envelope.bodyOut = net.request.getRequest();

							HttpTransportSE ht = new HttpTransportSE(
									net.url);
							// A system property is process-wide, so this also affects other HTTP
							// connections in the app that honour it.
							System.setProperty("http.keepAlive", "false");
							// The url doubles as the SOAPAction argument.
							ht.call(net.url, envelope);

							SoapObject soapObject = null;
							SoapFault soapFault = null;
							// A SoapFault in bodyIn makes this cast fail, and that failure routes
							// control to the fault branch. If bodyIn is null, both stay null and
							// no callback fires.
							try {
								soapObject = (SoapObject) envelope.bodyIn;
							} catch (ClassCastException e) {
								soapFault = (SoapFault) envelope.bodyIn;
							}
							// 如果返回正确定的SoapObject，则调用onSuccess，否则调用onFail
							if (soapObject != null) {
								if (response != null) {
									response.onSuccess(soapObject);
								}				
							} else if (soapFault != null) {
								if (response != null) {
									response.onFail(soapFault);
								}
							}
						} catch (IOException e) {
							// Network failures get a newly built fault with a fixed message, so
							// callers handle both server faults and network errors through onFail.
							if (response != null) {
								SoapFault soapFault = new SoapFault();
								soapFault.faultstring = "无法连接服务器,请检查网络连接";							
								response.onFail(soapFault);
							}
						} catch (XmlPullParserException e) {
							// A reply that is no SOAP envelope is reported as a newly built
							// SoapFault too. A null request throws outside both catches and fires
							// no callback.
							e.printStackTrace();
							if (response != null) {
								SoapFault soapFault = new SoapFault();
								soapFault.faultstring = "服务器返回错误";
								response.onFail(soapFault);
							}
						}
					}
		}).start();
	}
}
