// Stand-in for DataEye tracking's internal com.dataeye.tracking.sdk.core.EchoRequestThread, which no
// registry serves: it prints the echo request's URL instead of sending it to the outside host.
package com.dataeye.tracking.sdk.core;

public class EchoRequestThread {

	private final String url;

	public EchoRequestThread(String url) {
		this.url = url;
	}

	public void start() {
		System.out.println("stub EchoRequestThread.start " + url);
	}
}
