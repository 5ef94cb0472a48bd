/*
 * Lazy singleton that loads the statistics plugin in init and forwards each event to it. Every
 * forwarding method checks the plugin for null, so calls before init, or after the factory
 * returned no CKAppEventsAdapter, do nothing. A later init replaces the plugin only when the
 * factory returns an adapter.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.Constants;
import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

/**
 * Forwards analytics events to the statistics plugin; without one every call does nothing.
 */
public class CKAppEvents {
	private static final String TAG = "CKAppEvents";
	private static CKAppEvents instance;
	private CKAppEventsAdapter eventsPlugin;

	private CKAppEvents() {
	}

	public static CKAppEvents getInstance() {
		// Created on the first call; each later call returns the same object.
		if (instance == null) {
			instance = new CKAppEvents();
		}
		return instance;
	}

	public void init() {
		Object plugin = PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_STAT);
		// instanceof is also false for null, so a missing plugin and one of the wrong type are
		// both just logged.
		if (!(plugin instanceof CKAppEventsAdapter)) {
			LogUtil.iT(TAG, "eventsPlugin is null: " + plugin);
			return;
		}
		eventsPlugin = (CKAppEventsAdapter) plugin;
		// The plugin's own init runs only once it has been accepted and stored.
		eventsPlugin.init();
	}

	public void login(String accountId) {
		if (eventsPlugin != null) {
			eventsPlugin.login(accountId);
		}
	}

	public void register(String accountId) {
		if (eventsPlugin != null) {
			eventsPlugin.register(accountId);
		}
	}

	public void payStart(PayParams data) {
		if (eventsPlugin != null) {
			eventsPlugin.payStart(data);
		}
	}

	public void paySucess(PayParams data) {
		if (eventsPlugin != null) {
			eventsPlugin.paySucess(data);
		}
	}

	/**
	 * data may be null when the failed payment is not known.
	 */
	public void payFail(PayParams data) {
		// data is passed on as given, null included; the plugin must cope with it.
		if (eventsPlugin != null) {
			eventsPlugin.payFail(data);
		}
	}

	public void setEvent(UserExtraData userExtraData) {
		if (eventsPlugin != null) {
			eventsPlugin.setEvent(userExtraData);
		}
	}

	public void setEvent(String eventName) {
		if (eventsPlugin != null) {
			eventsPlugin.setEvent(eventName);
		}
	}

	public void toOLStore() {
		if (eventsPlugin != null) {
			eventsPlugin.toOLStore();
		}
	}

	public void exit() {
		if (eventsPlugin != null) {
			eventsPlugin.exit();
		}
	}
}
