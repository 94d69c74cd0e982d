/*
 * Contract for an upload task that execute starts and cancel stops.
 */
package com.zalbera.service.net.http.upload.core;

public interface IUploadService<M> {

	/**
	 * 开始上传
	 */
	void execute();

	/**
	 * 取消上传
	 */
	boolean cancel();
}
