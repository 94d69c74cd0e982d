/*
 * Base class for the small callback wrappers. It funnels request errors, non-200 status codes and
 * data errors into one abstract onFailed(code, msg). It also gives empty defaults for the
 * request-parameter and response-header hooks and logs the header map. Subclasses supply onSuccess
 * and onFailed.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.entity.HttpParameter;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;

import java.util.Map;

/**
 * json 请求返回时，将http code 错误和请求错误统一转到onFailed 处理
 * @param <T> 返回的data
 */
public abstract class BaseJsonHttpCallable<T> implements IJsonHttpCallable<T>{
	private static final String logTag = BaseJsonHttpCallable.class.getSimpleName();
	
	public static final String PAD_PLANTFORM_NUMBER = "10008000";
	
	HttpParameter httpParameter;
	
	public BaseJsonHttpCallable(){
		httpParameter = SingletonFactory.getInstance(HttpParameter.class);
	}
	
	/**
	 * 设置请求参数，默认不做处理
	 */
	@Override
	public void setRequestParam(RequestParamHolder requestParamHolder){
	}
	
	/**
	 * 当http_response such 400.404.504,500等额error ,此处会被调用
	 */
	@Override
	public void onResponseCodeError(int httpErrorCode) {		
		// Only a status code is known on this path, so no message is passed.
		this.onFailed(httpErrorCode, null);
	}
	
	/**
	 * 当http 请求出错时,此处会被调用
	 */
	@Override
	public void onHttpRequestError(int httpErrorCode) {
		// The transport error's code reaches onFailed the same way as a bad status code, so
		// callers cannot tell the two apart by path.
		this.onFailed(httpErrorCode, null);
	}
	
	/**
	 * 当请求失败时,执行该方法
	 * @param httpErrorCode 错误码
	 * @param msg 错误信息,可能为null
	 */
	public abstract void onFailed(int httpErrorCode, String msg);
	
	/**
	 * 观察返回的http head,默认不做处理
	 */
	@Override
	public void  onResponseHeader(Map<String, String> headerFields) {
	}

	@Override
	public void onResponseDataError(String errorCode, String msg, T httpResponse) {
		// The string code is parsed to an int; for example "1002" becomes 1002, and a non-numeric
		// code throws NumberFormatException before onFailed runs.
		this.onFailed(Integer.parseInt(errorCode), msg);
	}
	
	/**
	 * 添加http header
	 */
	@Override
	public void addHttpHeader(Map<String, String> headerFields){
		// The default only logs the map at debug level and adds no header; subclasses call it
		// first and then delegate.
		Logger.d(BaseJsonHttpCallable.logTag, headerFields+"", false);
	}
	

}
