/*
 * Connects the parse-and-check flow of AbstractJsonHttpCallable to an IJsonHttpCallable, and keeps
 * a static list of active request URLs shared by all instances. Each outcome handler first removes
 * the service's URL from that list, then forwards to the callback. In onHttpRequestError,
 * onResponseCodeError and onHandleResponseData, a RuntimeException from the callback is logged,
 * not propagated. checkData may skip validation because of the NeedCheckData annotation or a
 * request setting. Otherwise it hands field analysis to ReceiveDataFieldAnalyseUtil, passing
 * itself so field failures return through onResponseDataError.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.entity.RequestParamHolder;
import com.zalbera.service.utils.plug.ReceiveDataFieldAnalyseUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *	{@code DefaultJsonHttpCallable}默认的json 返回请求接口
 * @param <T> 返回的data
 */
public class DefaultJsonHttpCallable<T> extends AbstractJsonHttpCallable<T> implements IReceiveDataCallable<T>{
	/**
	 * Uses BaseJsonHttpCallable's simple name, so this class logs under that tag.
	 */
	private static final String logTag2 = BaseJsonHttpCallable.class.getSimpleName();
	private  IJsonHttpCallable<T> callback;
	/**
	 * Static, so it is shared across instances and threads. The synchronized blocks below lock on
	 * this same list, which makes compound steps such as check-then-add atomic.
	 */
	private static List<String> activeUrls = Collections.synchronizedList(new ArrayList<String>());
	
	public DefaultJsonHttpCallable(Class<T> responseDataClass, IJsonHttpCallable<T> callback){
		super(responseDataClass);
		this.callback = callback;
	}
	
	@Override
	public void onHttpRequestError(int statusCode) {
		// The URL is removed only when a service is attached; without one the callback still runs.
		if(this.getHttpService() != null){
			DefaultJsonHttpCallable.removeHttpJsonItem(this.getHttpService().getUrl());
		}
		
		if(this.callback != null){
			// The catch keeps a failing callback from propagating back into the HTTP layer.
			try{
				this.callback.onHttpRequestError(statusCode);
			}catch(RuntimeException e){
				Logger.e(logTag2, e.getLocalizedMessage(), e);
			}
		}
	}
	
	@Override
	public void onResponseCodeError(int statusCode) {
		if(this.getHttpService() != null){
			DefaultJsonHttpCallable.removeHttpJsonItem(this.getHttpService().getUrl());
		}
		
		if(this.callback != null){
			try{
				this.callback.onResponseCodeError(statusCode);
			}catch(RuntimeException e){
				Logger.e(logTag2, e.getLocalizedMessage(), e);
			}
		}
		
	}

	@Override
	public void onHandleResponseData(T httpResponse) {
		if(this.getHttpService() != null){
			DefaultJsonHttpCallable.removeHttpJsonItem(this.getHttpService().getUrl());
		}
		
		if(this.callback != null){
			try{
				// A null parse result that passed the check is reported as a data error with the
				// json-parse code.
				if(httpResponse == null){
					this.callback.onResponseDataError(String.valueOf(ServiceExceptionCode.jsonParseExceptionCode.getCodeValue()), "json parse error", httpResponse);
				}else{
					this.callback.onSuccess(httpResponse);
				}
			}catch(RuntimeException e){
				Logger.e(logTag2, e.getLocalizedMessage(), e);
			}
		}
	}
	
	
	@Override
	public void addHttpHeader(Map<String, String> headerFields) {
		if(this.callback != null){
			this.callback.addHttpHeader(headerFields);
		}
	}
	
	@Override
	public <P> boolean checkData(T httpResponse, Class<P> responseDataClass) {
	
		//类级别是否需要check 数据,在方法级别上再进行check 
		NeedCheckData classCheck = responseDataClass.getAnnotation(NeedCheckData.class);
		// For example, a class annotated with checkData set to false returns true without
		// analysis. An absent annotation falls through to the request-level setting.
		if(classCheck != null && !classCheck.checkData()){
			return true;
		}else if(this.getHttpService() != null && !this.getHttpService().getRequestParamSetHolder().isCheckResponseData()) {
			return true;
		}
		
		// Passing this lets the analyser report a failing field through onResponseDataError(Field,
		// String, T).
		boolean result = SingletonFactory.getInstance(ReceiveDataFieldAnalyseUtil.class).
			analyseReceiveDataFields(httpResponse, responseDataClass, this);
		
		return result;
	}

	@Override
	public void onResponseHeader(Map<String, String> headerFields) {
		if(this.callback != null){
			this.callback.onResponseHeader(headerFields);
		}
	}

	@Override
	public void onResponseDataError(Field filed, String fieldDes,	T httpResponse) {
		if(this.getHttpService() != null){
			DefaultJsonHttpCallable.removeHttpJsonItem(this.getHttpService().getUrl());
		}
		
		if(this.callback != null){
			// Field failures always use the field-is-null code, whatever the field. Unlike the
			// other handlers, a RuntimeException from the callback is not caught here.
			this.callback.onResponseDataError(String.valueOf(ServiceExceptionCode.fieldIsNullExceptionCode.getCodeValue()), fieldDes, httpResponse);
		}
	}
	
	/**
	 * 删除urls
	 * @param url 
	 */
	public static void removeHttpJsonItem(String url){
		if(activeUrls != null){
			// A single-argument synchronizedList uses itself as its lock, so this block and the
			// list's own methods share one monitor.
			synchronized (activeUrls) {
		    	activeUrls.remove(url);
			}
		}
	}
	
	/**
	 * 添加 urls
	 * @param url 
	 */
	public static boolean addHttpJsonItem(String url){
		if(activeUrls == null){
			synchronized (DefaultJsonHttpCallable.class) {
				if(activeUrls == null){
					activeUrls = Collections.synchronizedList(new ArrayList<String>());
				}
			}
		}
	    
		boolean result = false;
		// Holding the lock across contains and add makes the check-and-insert atomic. If two
		// threads add the same URL, only one gets true, and a URL already present returns false.
		synchronized (activeUrls) {
			if(!activeUrls.contains(url)){
		    	result = activeUrls.add(url);
		    }
		}
		
		return result;
	}
	
	/**
	 * 是否包括urls
	 * @param url 
	 */
	public static boolean containHttpJsonItem(String url){
		if(activeUrls == null){
			return false;
		}else{
			synchronized (activeUrls) {
				return activeUrls.contains(url);
			}
		}
		
	}

	@Override
	public void setRequestParam(RequestParamHolder requestParamHolder) {
		// The parameter holder is filled only by the callback; with none, parameters are left
		// untouched.
		if(this.callback != null){
			this.callback.setRequestParam(requestParamHolder);
		}
	}

}
