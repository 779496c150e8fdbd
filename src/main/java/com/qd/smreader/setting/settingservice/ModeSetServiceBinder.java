/*
 * Receiving end of ModeService: registerClient replaces ModeSetService's stored client, and
 * refresh calls its refreshMode.
 */
package com.qd.smreader.setting.settingservice;

final class ModeSetServiceBinder extends ModeService.ModeServiceStub {
	final ModeSetService service;

	ModeSetServiceBinder(ModeSetService service) {
		this.service = service;
	}

	@Override
	public final void registerClient(ModeClient client) {
	    this.service.client = client;
	}

	@Override
	public final void refresh() {
	    this.service.refreshMode();
	}
}
