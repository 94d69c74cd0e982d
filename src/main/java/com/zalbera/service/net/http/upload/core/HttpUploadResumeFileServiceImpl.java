/*
 * Resumes an upload by sending only the bytes of the file after a given offset. It keeps the
 * request flow of the plain HTTP upload and replaces only the body. The body holds the same UTF-8
 * text fields, then the file as a stream part positioned at resumeOffset, inside a
 * CustomMultiPartEntity that is handed the upload callback.
 */
package com.zalbera.service.net.http.upload.core;

import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.net.http.core.HttpException;
import com.zalbera.service.net.http.upload.entity.CustomMultiPartEntity;
import com.zalbera.service.net.http.upload.interfaces.IUploadCallable;
import com.zalbera.service.net.http.upload.interfaces.IUploadResumeCallable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpUploadResumeFileServiceImpl<M> extends HttpUploadFileServiceImpl<M> {

	private final static String TAG = HttpUploadResumeFileServiceImpl.class.getSimpleName();
	private long resumeOffset;

	public HttpUploadResumeFileServiceImpl(String url, File uploadFile, Class<M> clazz, Map<String, String> uploadParams, IUploadCallable<M> uploadCallable, long offset) {
		super(url, uploadFile, clazz, uploadParams, uploadCallable);
		this.resumeOffset = offset;
	}

	@Override
	public void constructHttpRequestBody() {
		// The callback is cast to IUploadResumeCallable, so a callback of another type throws
		// ClassCastException here, which execute wraps with the default error code.
		CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, (IUploadResumeCallable) super.getUploadCallable());
		if (uploadParams != null) {
			Iterator<String> iterator = uploadParams.keySet().iterator();
			for (; iterator.hasNext();) {
				String key = iterator.next();
				try {
					multipartEntity.addPart(key, new StringBody((String) uploadParams.get(key), java.nio.charset.Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					throw new HttpException(ServiceExceptionCode.unsupportedEncodingCode.getCodeValue(), e.getLocalizedMessage(), e);
				}
			}
		}
		try {
			FileInputStream fileInputStream = new FileInputStream(uploadFile);
			// An offset of 1024 on a 5000-byte file leaves 3976 bytes for the part, provided skip
			// advances the full amount.
			fileInputStream.skip(resumeOffset); // 跳到指定的断点处
			multipartEntity.addPart("file", new InputStreamBody(fileInputStream, uploadFile.getName()));
		} catch (FileNotFoundException e) {
			Logger.w(TAG, e.getLocalizedMessage(), e);
			throw new HttpException(ServiceExceptionCode.fileUploadFailedCode.getCodeValue(), e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.w(TAG, e.getLocalizedMessage(), e);
			throw new HttpException(ServiceExceptionCode.ioExceptionCode.getCodeValue(), e.getLocalizedMessage(), e);
		}
		httpPost.setEntity(multipartEntity);
	}
}
