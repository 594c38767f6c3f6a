/*
 * Volley error callback for the update check. It logs the error message and stops the update
 * dialog service, so no dialog opens and the cache is not changed.
 */
package com.cx.base.services;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cx.tools.log.Logger;

/** The update server can't be reached: the check ends until the next start. */
class ResponseListener implements Response.ErrorListener {
	private final CXUpdateDialogService service;

	ResponseListener(CXUpdateDialogService service) {
		this.service = service;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.warn("ResponseListener", "update check failed: ", error.getMessage());
		service.stopSelf();
	}
}
