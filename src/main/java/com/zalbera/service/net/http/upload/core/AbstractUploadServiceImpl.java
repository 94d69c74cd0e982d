/*
 * Base for asynchronous file uploads whose server reply is parsed into a bean of type M. execute
 * hands a task to the thread pool. The task checks the cancel flag, validates the url, file and
 * bean class, and rejects an empty file. It then calls the subclass hooks in the fixed order
 * header, body, upload, and converts the returned text with FastJsonUtil. Success goes to
 * onSuccess with the file path, and every exception raised in the task is turned into an
 * HttpException and passed to handleException, which subclasses may override. The volatile cancel
 * and isUpload flags are shared between the pool thread and callers of cancel.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadCancelCallable;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.utils.json.FastJsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 
 * @param <M> javabean
 * 
 */
public abstract class AbstractUploadServiceImpl<M> implements IUploadService<M> {

	private static final String TAG = AbstractUploadServiceImpl.class.getSimpleName();

	protected Class<M> clazz;
	protected File uploadFile;
	protected String url;
	protected Map<String, String> uploadParams;
	protected IUploadCallable<M> uploadCallable;
	protected IUploadCancelCallable<M> uploadCancelCallable;
	/**
	 * Written by cancel on other threads and read by the pool task, hence volatile; if it is
	 * already set when the task starts, the task returns without calling any callback.
	 */
	protected volatile boolean cancel = false;
	protected volatile boolean isUpload = false;
	public static String contentType = "binary/octet-stream";

	public AbstractUploadServiceImpl(String url, File uploadFile, Class<M> clazz, Map<String, String> uploadParams, IUploadCallable<M> uploadCallable) {
		this.url = url;
		this.uploadFile = uploadFile;
		this.clazz = clazz;
		this.uploadParams = uploadParams;
		this.uploadCallable = uploadCallable;
	}

	public IUploadCancelCallable<M> getUploadCancelCallable() {
		return uploadCancelCallable;
	}

	public void setUploadCancelCallable(IUploadCancelCallable<M> uploadCancelCallable) {
		this.uploadCancelCallable = uploadCancelCallable;
	}
	
	/**
	 * 开始上传
	 */
	@Override
	public void execute() {
		ThreadUtil.execute(new IRunnableExecuteWork() {
			@Override
			public void run() {
				FileInputStream stream = null;
				try {
					if (cancel) {
						return;
					}
					if (clazz == null || uploadFile == null || url == null) {
						Logger.w(TAG, "execute clazz = " + clazz + ", uploadFile = " + uploadFile + ", url = " + url);
						throw new HttpException(ServiceExceptionCode.httpObjectNullCode.getCodeValue(), " upload clazz = " + clazz + ", uploadFile = "
						        + uploadFile + ", url = " + url);
					}
					// This stream is opened only to test the size with available(); the request
					// body is built separately by constructHttpRequestBody, and the finally block
					// closes this stream whatever the outcome.
					stream = new FileInputStream(uploadFile);
					if (stream.available() <= 0) {
						Logger.w(TAG, "execute clazz = " + clazz + ", uploadFile = " + uploadFile + ", url = " + url + ";" + "upload file [" + uploadFile.getName()
						        + " ]size must >0");
						throw new HttpException(ServiceExceptionCode.fileUploadFailedCode.getCodeValue(), "upload file [" + uploadFile.getName() + " ]size must >0");
					}
					// Headers are built before the body, and both before upload, since upload
					// sends whatever request these hooks prepared.
					constructHttpRequestHeader();
					constructHttpRequestBody();
					String jsonString = upload();
					M result = FastJsonUtil.fromJson(jsonString, clazz);
					if (uploadCallable != null) {
						uploadCallable.onSuccess(result, uploadFile.getPath());
					}
				} catch (HttpException e) {
					handleException(e);
				} catch (Exception e) {
					// Any other failure, such as a runtime error from a hook or from the JSON
					// conversion, is wrapped with the default code, so handleException only ever
					// receives an HttpException.
					handleException(new HttpException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), e));
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	public IUploadCallable<M> getUploadCallable() {
		return uploadCallable;
	}

	public void setUploadCallable(IUploadCallable<M> uploadCallable) {
		this.uploadCallable = uploadCallable;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, String> getUploadParams() {
		return uploadParams;
	}

	public void setUploadParams(Map<String, String> uploadParams) {
		this.uploadParams = uploadParams;
	}

	/** 异常 */
	public void handleException(HttpException e) {
		if (uploadCallable != null) {
			// The path falls back to an empty string when no file was given, which is the case
			// when the null check in execute fails.
			uploadCallable.onFailed(e.getErrorCode(), e.getLocalizedMessage(), uploadFile != null ? uploadFile.getPath() : "");
		}
	}
	
	public boolean isCancel() {
		return cancel;
	}

	public boolean isUpload() {
		return isUpload;
	}

	/** 执行上传 */
	abstract String upload();

	/** 构建请求头 */
	abstract void constructHttpRequestHeader();

	/** 构建请求body */
	abstract void constructHttpRequestBody();
}
