/*
 * One-method contract for a share plugin; its outcome comes back through the callback.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;

/**
 * Share plugin (plugin type 4).
 */
public interface IShare {

	void share(ShareParams params, CKShare.ShareCallback callback);
}
