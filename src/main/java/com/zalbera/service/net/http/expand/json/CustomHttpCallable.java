/*
 * Adapts an ICustomHttpCallable to the base class. It forwards success, unified failures, the
 * header hook and the request-parameter hook to that callback. With a null callback every forward
 * is skipped, leaving only the base behaviour of header logging and empty parameter handling.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

/**
 * 可自定义http header 和请求参数的json 返回请求接口
 * @param <T> 返回的data
 */
public class CustomHttpCallable<T> extends BaseJsonHttpCallable<T>{
	
	private ICustomHttpCallable<T> callback;
	
	public CustomHttpCallable(ICustomHttpCallable<T> callback){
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
		// Logs the map before the callback adds headers, so the log shows the map as it was
		// received.
		super.addHttpHeader(headerFields);
		
		if(this.callback != null){
			this.callback.addHttpHeader(headerFields);
		}
	}
	
	/**
	 * 设置请求参数
	 */
	@Override
	public void setRequestParam(RequestParamHolder requestParamHolder){
		// The base implementation is empty, so the callback alone fills the parameter holder.
		super.setRequestParam(requestParamHolder);
		
		if(this.callback != null){
			this.callback.setRequestParam(requestParamHolder);
		}
	}

}
