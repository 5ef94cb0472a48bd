// Stand-in for GDT's (Tencent ad network) com.qq.e.comm.util.AdError, which no registry serves:
// the error a failed ad load reports.
package com.qq.e.comm.util;

public class AdError {

	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
