/*
 * Adapts an ICustomRequestParamsCallable to the base class. It forwards success, unified failures
 * and request-parameter setup to that callback; a null callback turns each into a no-op. Header
 * handling keeps the base's logging default.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.net.http.core.entity.RequestParamHolder;

/**
 * 可自定义请求参数的json 返回请求接口
 * @param <T> 返回的data
 */
public class CustomRequestParamsHttpCallable<T> extends BaseJsonHttpCallable<T>{
	
	private ICustomRequestParamsCallable<T> callback;
	
	public CustomRequestParamsHttpCallable(ICustomRequestParamsCallable<T> callback){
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
	public void setRequestParam(RequestParamHolder requestParamHolder){
		
		// Unlike CustomHttpCallable this skips the super call; since the base method is empty, the
		// result is the same.
		if(this.callback != null){
			this.callback.setRequestParam(requestParamHolder);
		}
		
	}
	
}
