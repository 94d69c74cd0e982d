/*
 * Adapts an ICustomHeaderHttpCallable to the base class. It forwards success, unified failures and
 * the header hook to that callback. With a null callback each of these does nothing; request
 * parameters keep the base's empty default.
 */
package com.zalbera.service.net.http.expand.json;

import java.util.Map;

/**
 * 可自定义http header 的json 返回请求接口
 * @param <T> 返回的data
 */
public class CustomHeaderHttpCallable<T> extends BaseJsonHttpCallable<T>{
	
	private ICustomHeaderHttpCallable<T> callback;
	
	public CustomHeaderHttpCallable(ICustomHeaderHttpCallable<T> callback){
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(T t){
		if(this.callback != null){
			this.callback.onSuccess(t);
		}
	}
	
	@Override
	public void onFailed(int httpErrorCode, String msg) { 
		if(this.callback != null){
			this.callback.onFailed(httpErrorCode, msg);
		}
	}
	
	@Override
	public void addHttpHeader(Map<String, String> headerFields){
		// Super runs first, so the map is logged before the callback adds its headers.
		super.addHttpHeader(headerFields);
		
		if(this.callback != null){
			this.callback.addHttpHeader(headerFields);
		}
	}

}
