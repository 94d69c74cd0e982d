/*
 * Turns a finished HTTP call into typed callbacks for one JSON response class. For status 200,
 * onSuccess reads the body as a string, logs it with the response headers, and parses it into the
 * class given at construction. It then asks the subclass's checkData whether the result is
 * acceptable, and only then passes it to onHandleResponseData. Any other status aborts the request
 * and reaches onResponseCodeError through onHttpResponseError, while transport errors reach
 * onHttpRequestError through onHttpError. onSuccess reads the URL and headers from the HTTP
 * service of the base class, so that service must already be set.
 */
package com.zalbera.service.net.http.expand.json;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.callable.AbstractHttpCallable;
import com.zalbera.service.net.http.core.entity.HttpLogInfo;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 抽象的json数据返回回调函数的实体类
 * @param <M> 返回数据的类型
 */
public abstract class AbstractJsonHttpCallable<M> extends AbstractHttpCallable{
	private static final String logTag = AbstractJsonHttpCallable.class.getSimpleName();
	/**
	 * Set once in the constructor; it is both the parse target for FastJsonUtil and the class
	 * handed to checkData.
	 */
	private Class<M> responseDataClass;
	
	/**
	 * 构造方法
	 * @param responseDataClass 方法返回的实体类
	 */
	public AbstractJsonHttpCallable(Class<M> responseDataClass){
		this.responseDataClass = responseDataClass;
	}
	
    /**
     * 当请求成功后的回调方法（请求成功，并不代表返回的状态就是成功）
     * @param httpResponseEntity 返回的实体
     * @param statusCode http code
     */
	@Override
	public void onSuccess(HttpEntity httpResponseEntity, int statusCode){
		// Only 200 counts as a usable body; for example a 204 or 302 takes the error branch even
		// though the call itself completed.
		if(statusCode == HttpURLConnection.HTTP_OK){
			// Declared outside the try so the parse-error message can include the raw body; it
			// stays null if reading the entity fails.
			String msg = null;
		
			try{
				// This consumes the entity stream, so the body can be read only once, here.
				msg = EntityUtils.toString(httpResponseEntity);
				
				Logger.i(logTag, "checkResult before httpResponseEntity = " + msg, false);
				
				// logResponseInfo calls get on this header map, so the service must return a
				// non-null map.
				this.logResponseInfo(this.getHttpService().getHttpHeaderMap(), statusCode, msg);
				
				// The result may be null; checkData and onHandleResponseData receive it as is.
				M httpResponse = FastJsonUtil.fromJson(msg, this.responseDataClass);
				
				Logger.i(logTag, "checkResult before check data is null = " + (httpResponse == null), false);
				
				boolean jsonResult = this.checkData(httpResponse, this.responseDataClass);
				
				Logger.i(logTag, "checkResult = " + jsonResult, false);
				
				// When the check fails, this method only logs; no failure callback is invoked from
				// here.
				if(jsonResult){
					Logger.i(AbstractJsonHttpCallable.logTag, "kai http request " + " url:"+this.getHttpService().getUrl() + " check data result:"+ "true", true);
					this.onHandleResponseData(httpResponse);
				 } else {
					 Logger.i(logTag, "kai http request " + " url:"+this.getHttpService().getUrl() + " check data result:"+ "false", true);
				 }
			}catch(ParseException e){
				// Catches org.apache.http ParseException, which EntityUtils may raise. It is
				// rethrown with the json-parse code, and the message holds the raw body and the
				// target class name.
				throw new HttpException(ServiceExceptionCode.jsonParseExceptionCode.getCodeValue(), 
						   new StringBuilder().append(msg).append(" parse to ").
						   	append(this.responseDataClass.getSimpleName()).append(" occur error").toString(), e);
			}catch(IOException e){
				//报服务器连接错误
				throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), " io error", e);
			}
			
		 }else{
			 // The body is never read on this path; the request is aborted before the status code
			 // is reported.
			 getHttpService().abortRequest();
			 //请求错误，返回非200的code
			 this.onHttpResponseError(statusCode);
		 }
		
	}
	
    /**
     * 回调方法，当出错，则调用回调接口
     * @param e http 异常
     */
	@Override
    public void onHttpError(HttpException e){
    	 // Only the exception's error code reaches subclasses, passed as the status code; its
    	 // message and cause are dropped.
    	 this.onHttpRequestError(e.getErrorCode());
    }
    
    /**
     * 回调方法，当返回非200的http code 时回调
     * @param statusCode http code
     */
    @Override
    public void onHttpResponseError(int statusCode){
    	this.onResponseCodeError(statusCode);
    }
	
	/**
     *
     * 当在http请求错误后自动调用的回调方法
     * @param statusCode http code
     */
    public abstract void onHttpRequestError(int statusCode);
	
    /**
     * 当返回的http code 错误后自动调用的回调方法
     * @param statusCode http code
     */
    public abstract void onResponseCodeError(int statusCode);
	
	/**
     * 当数据都已经处理完成之后需要进行的回调方法
     * @param httpResponse
     */
    public abstract void onHandleResponseData(M httpResponse);
    
    /**
     * 具体需要check的验证返回结果
     * @param httpResponse
     * @return 验证是否通过
     */
    public abstract <T> boolean checkData(M httpResponse, Class<T> responseDataClass);

    /**
     * log the response data when receive it
     * @param headerFields
     * @param responseCode
     * @param msg
     */
    private void logResponseInfo(Map<String, String> headerFields, int responseCode,String msg) throws UnsupportedEncodingException {
        // Reads three response headers: X-Response-Platform, X-Response-Ip and X-Response-Time. A
        // missing header leaves its field null.
        HttpLogInfo httpLogInfo = new HttpLogInfo();
        String platformNumber = headerFields.get("X-Response-Platform");
        String serverIp = headerFields.get("X-Response-Ip");
        String responseTime = headerFields.get("X-Response-Time");

        String url = this.getHttpService().getUrl();

        httpLogInfo.setInterfaceName(url);
        httpLogInfo.setResponsePlatform(platformNumber);
        httpLogInfo.setResponseTime(responseTime);
        // The record time reuses the X-Response-Time header value, not a local clock reading.
        httpLogInfo.setRecordLogTime(responseTime);

        //接收数据
        httpLogInfo.setType("3-接收响应");
        //服务器ip
        httpLogInfo.setResponseIp(serverIp);

        //status code
        httpLogInfo.setResponseCode(String.valueOf(responseCode));
        //ResponseData
        httpLogInfo.setResponseData(msg);

        // The output text comes from HttpLogInfo's toString.
        Logger.i(AbstractJsonHttpCallable.logTag, "kai http request " + " response data:" + httpLogInfo, true);
    }
}
