/*
 * Minimal adapter that forwards success and unified failures from BaseJsonHttpCallable to an
 * IJsonCallable. With a null callback both calls are silently ignored.
 */
package com.zalbera.service.net.http.expand.json;

/**
 * 简单的json 返回请求接口
 * @param <T> 返回的data
 */
public class JsonHttpCallable<T> extends BaseJsonHttpCallable<T>{
	
	private IJsonCallable<T> callback;
	
	public JsonHttpCallable(IJsonCallable<T> callback){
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

}
