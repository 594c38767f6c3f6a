/* Stand-in for the WeChat SDK (not served): the WeChat app's answer, with its error codes. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/**
	 * The WeChat SDK also defines ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT.
	 */
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
