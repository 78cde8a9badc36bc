/*
 * Creates one OKHttpNetWorkImpl when the class loads and returns that same object on every call.
 */
package com.syritec.net;

public class NetWorkClient {

	private static final INetWork INSTANCE = new OKHttpNetWorkImpl();

	/**
	 * The one INetWork of the process.
	 */
	public static INetWork getInstace() {
		return INSTANCE;
	}
}
