package com.cx.base.services;

import com.a.a.z;
import com.cx.tools.log.Logger;

/** The update server can't be reached: the check ends until the next start. */
class ResponseListener implements z {
	private final CXUpdateDialogService service;

	ResponseListener(CXUpdateDialogService service) {
		this.service = service;
	}

	@Override
	public void a(Exception error) {
		Logger.warn("ResponseListener", "update check failed: ", error.getMessage());
		service.stopSelf();
	}
}
