package com.ck.sdk;

/**
 * Pay plugin (plugin type 2).
 */
public interface IPay {

	/**
	 * Built by PluginFactory.initPlugin, so an implementation needs a public (Activity)
	 * constructor.
	 */
	void pay(PayParams data);
}
