package com.zalbera.service.exception;

/**
 * Code values do not follow declaration order: fileCancelBeforeUploadCode is 45 but is declared
 * between 26 and 27. ordinal() is not the code, so always use getCodeValue().
 */
public enum ServiceExceptionCode {
	/**
	 * 默认错误。
	 */
	defaultExceptionCode(0),
	
	/** 对象为null */
	objectNullCode(1),
	
	/** 数据库为null */
	databaseNullCode(2),
	
	/** 初始化文件失败 */
	initFileCode(3),
	
	/** 初始化Log错误。 */
	logExceptionCode(4),
	
	/** URL错误。 */
	urlExceptionCode(5),
	
	/** 编码错误。 */
	unsupportedEncodingCode(6),
	
	/** 创建HttpObject失败。 */
	httpObjectNullCode(7),
	
	/** HTTP Client Protocol错误。 */
	clientProtocolCode(8),
	
	/** Http请求IO错误。 */
	httpIOExceptionCode(9),
	
	/** 获取ConnectionPool连接超时。 */
	connectionPoolTimeoutCode(10),
	
	/** 连接超时。 */
	connectTimeout(11),
	
	/** Socket超时。 */
	socketTimeout(12),
	
	/** 暂停任务。 */
	taskPauseCode(13),
	
	/** 取消下载。 */
	taskCancelCode(14),
	
	/** 获取httpGet的InputStream错误。 */
	httpGetInputStreamErrorCode(15),
	
	/** 获取文件长度错误。 */
	httpFileLengthErrorCode(16),
	
	/** http请求参数错误。 */
	httpRequestParamsErrorCode(17),
	
	/** default network layer http错误。 */
	httpDefaultErrorCode(18),
	
	/** JSON解析错误。 */
	jsonParseExceptionCode(19),
	
	/** IO错误。 */
	ioExceptionCode(20),
	
	/** SD卡状态错误。 */
	sdCardStatusErrorCode(21),
	
	/** 字段值为null错误。 */
	fieldIsNullExceptionCode(22),
		
	/** 不能通过file过滤错误码。 */
	fileNotPassFilterCode(23),
	
	/** 通过file过滤错误码。 */
	filePassFilterCode(24),
	
	/** file文件大小超过最大文件大小。 */
	fileSizeExceedMaxSizeCode(25),
	
	/** 下载文件已经在下载队列中正在下载了。 */
	fileIsDownloadingCode(26),
	
	/** 上传前该上传文件已经被取消。 */
	fileCancelBeforeUploadCode(45),
	
	/** 该文件已经上传过了。 */
	fileHasUploadedCode(27),
	
	/** 该文件正在上传中。 */
	fileIsUploadingCode(28),
	
	/** 文件上传失败。 */
	fileUploadFailedCode(29),
	
	/** 文件大小超出sd卡空间大小。 */
	fileSizeExceedSdcardSizeCode(30),
	
	/** 存储到本地的文件路径与正在下载的文件存储本地文件路径相同。 */
	sameDownloadFilePathCode(31),
	
	/** Http主机连接错误。 */
	httpHttpHostConnectExceptionCode(32),
	
	/** Socket IO错误。 */
	socketExceptionCode(33),
	
	/** socket请求参数错误。 */
	paramsErrorCode(34),
	
	/** Socket no http response错误。 */
	httpNoHttpResponseExceptionCode(35),
	
	/** 数据库被关闭 */
	databaeseIsCloseCode(36),
	
	/** 方法参数为空 */
	methodParameterIsNull(37),
	
	/** 方法参数非法 */
	methodParameterIllegal(38),
	
	/** 当前socket连接错误 code */
	socketErrorCode(39),
	
	/** socket连接的取消 */
	socketCancelErrorCode(40),
	
	/** socket连接的数据解析错误 */
	socketDataAnalyzeErrorCode(41),
	
	/** socket连接的发送数据错误 */
	socketDataSendErrorCode(42),
	
	/** socket连接的连接错误 */
	socketConnectErrorCode(43),
	
	/** socket连接已经连接上了 */
	socketAlreadyConnectedCode(44);

	
	private int codeValue;

	ServiceExceptionCode(int value) {
		codeValue = value;
	}

	public int getCodeValue() {
		return codeValue;
	}

	/**
	 * This changes the single shared constant for the whole process, and getExceptionCode then
	 * matches the new value.
	 */
	public void setCodeValue(int value) {
		this.codeValue = value;
	}

	/**
	 * 通过int值获取{@link ServiceExceptionCode}定义好类型。
	 * 
	 * @param codeValue
	 * @return
	 */
	public static ServiceExceptionCode getExceptionCode(int codeValue) {
		// Linear scan in declaration order. If two constants share a value, the first declared
		// wins. Returns null when nothing matches, so callers must handle null.
		ServiceExceptionCode result = null;
		ServiceExceptionCode[] emums = values();
		for (ServiceExceptionCode exceptionCode : emums) {
			if (exceptionCode.getCodeValue() == codeValue) {
				result = exceptionCode;
				break;
			}
		}
		return result;
	}
}
