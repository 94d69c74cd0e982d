/*
 * Uploads a file as a multipart POST through a shared Apache HttpClient. execute creates the
 * HttpPost on the caller's thread before the pool task starts, so the header and body hooks have a
 * request to fill and cancel has one to abort. Each uploadParams entry is sent both as a request
 * header and as a UTF-8 text form field, followed by the file in a part named file. cancel and
 * handleException coordinate through the cancel and isUpload flags, so a cancelled upload reports
 * onCancelUploadFile rather than onFailed.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.core.ThreadSafeHttpClient;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * http上传文件
 * 
 * @param <M> javabean
 */
public class HttpUploadFileServiceImpl<M> extends AbstractUploadServiceImpl<M> {

	private final static String TAG = HttpUploadFileServiceImpl.class.getSimpleName();
	protected HttpPost httpPost;
	private HttpClient httpClient = ThreadSafeHttpClient.getHttpClient();
	private ResponseHandler responseHandler = new ResponseHandler();

	public HttpUploadFileServiceImpl(String url, File uploadFile, Class<M> clazz, Map<String, String> uploadParams, IUploadCallable<M> uploadCallable) {
		super(url, uploadFile, clazz, uploadParams, uploadCallable);
	}

	/**
	 * 开始上传
	 */
	@Override
	public void execute() {
		httpPost = new HttpPost(url);
		super.execute();
	}

	/**
	 * 执行上传
	 */
	@Override
	public String upload() {
		try {
			// Set before the request is sent so cancel treats the request as in flight and leaves
			// the cancel notification to handleException.
			isUpload = true;
			return httpClient.execute(httpPost, responseHandler);
		} catch (ClientProtocolException e) {
			throw new HttpException(ServiceExceptionCode.clientProtocolCode.getCodeValue(), e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e.getLocalizedMessage(), e);
		} catch (HttpException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e);
		} catch (Exception e) {
			throw new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e);
		}
	}

	@Override
	public void constructHttpRequestHeader() {
		if (uploadParams == null || uploadParams == null) {
			return;
		}
		// Iteration holds the map's monitor, which guards only against writers that lock the same
		// map.
		synchronized (uploadParams) {
			Iterator<String> iterator = uploadParams.keySet().iterator();
			for (; iterator.hasNext();) {
				String key = iterator.next();
				Logger.d(TAG, "key = " + key + " , value = " + uploadParams.get(key), false);
				httpPost.addHeader(key, uploadParams.get(key));
			}
		}
	}

	@Override
	public void constructHttpRequestBody() {
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		if (uploadParams != null) {
			Iterator<String> iterator = uploadParams.keySet().iterator();
			for (; iterator.hasNext();) {
				String key = iterator.next();
				try {
					multipartEntity.addPart(key, new StringBody((String) uploadParams.get(key), Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					throw new HttpException(ServiceExceptionCode.unsupportedEncodingCode.getCodeValue(), e.getLocalizedMessage(), e);
				}
			}
		}

		// The file part is added after all text fields, under the fixed field name file.
		multipartEntity.addPart("file", new FileBody(uploadFile));
		httpPost.setEntity(multipartEntity);
	}

	private void abortHttpPost() {
		if (httpPost != null && !httpPost.isAborted()) {
			httpPost.abort();
		}
	}

	/**
	 * Returns true in every case. The first call sets cancel. If the upload has not started, it
	 * aborts the request and calls onCancelUploadFile with false right away. If the upload is
	 * running, it aborts it instead, so httpClient.execute fails and handleException reports
	 * onCancelUploadFile with true. Later calls change nothing.
	 */
	@Override
	public synchronized boolean cancel() {
		boolean result = true;
		if (cancel) {
			result = cancel;
		} else {
			// This branch runs only while cancel is false, so this sets it to true.
			cancel = cancel ? false : true;
			if (!isUpload) {
				abortHttpPost();
				if (uploadCancelCallable != null) {
					uploadCancelCallable.onCancelUploadFile(uploadFile != null ? uploadFile.getPath() : "", false);
				}
			} else {
				isUpload = false;
				abortHttpPost();
			}
		}
		return result;
	}

	/** 异常处理 */
	@Override
	public void handleException(HttpException e) {
		// Once cancel is set, any failure is reported as a cancellation instead of through
		// onFailed.
		if (cancel) {
			if (uploadCancelCallable != null) {
				uploadCancelCallable.onCancelUploadFile(uploadFile != null ? uploadFile.getPath() : "", true);
			}
		} else {
			// Setting cancel first makes a later cancel() return without notifying anyone, and
			// aborting releases the request.
			cancel = true;
			abortHttpPost();
			super.handleException(e);
		}
	}

	/** 返回数据处理器 */
	private class ResponseHandler extends BasicResponseHandler {
		/**
		 * Logs every response header, then checks the entity before the status, so a non-200 reply
		 * without a body is reported with the null-object code rather than its status. A 500 reply
		 * with a body becomes HttpException(500, "response code is not 200.responseCode:500"). The
		 * body is read as text only when an upload callback is set; otherwise the empty string is
		 * returned.
		 */
		public String handleResponse(HttpResponse response) {

			String result = "";
			final int statusCode = response.getStatusLine().getStatusCode();
			final HttpEntity httpEntity = response.getEntity();
			Header[] datas = response.getAllHeaders();
			Map<String, String> map = new HashMap<String, String>();

			for (int i = 0; i < datas.length; i++) {
				map.put(datas[i].getName(), datas[i].getValue());
				Logger.d(TAG, datas[i].toString(), false);
			}

			if (httpEntity == null) {
				throw new HttpException(ServiceExceptionCode.httpObjectNullCode.getCodeValue(), "httpEntity is null");
			}

			if (statusCode != HttpStatus.SC_OK) {
				throw new HttpException(statusCode, "response code is not 200.responseCode:" + statusCode);
			}

			if (getUploadCallable() != null) {
				try {
					result = EntityUtils.toString(httpEntity);
				} catch (ParseException e) {
					throw new HttpException(ServiceExceptionCode.jsonParseExceptionCode.getCodeValue(), e.getLocalizedMessage(), e);
				} catch (IOException e) {
					throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e.getLocalizedMessage(), e);
				}
				Logger.i(TAG, "onSuccess = " + result, true);
			}

			return result;
		}
	}
}
