package com.zenlavio.http;

import java.io.InputStream;

/**
 * 请求响应数据
 */
public class RealResponse {

	/**
	 * Holds a raw HTTP reply; either stream may be null.
	 */
	public long contentLength;// 数据長度
	public InputStream inputStream;// 成功数据
	public InputStream errorStream;// 错误数据
	public int code;// 狀態
	public Exception exception;// 失敗數據

}
