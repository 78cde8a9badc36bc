/*
 * Declares the two network calls the app uses: a request that returns the reply body, and a check
 * that a URL answers.
 */
package com.syritec.net;

import java.util.HashMap;

public interface INetWork {

	/**
	 * method is "GET" or "POST"; returns the reply body, or "" when there is none.
	 */
	String http(String adr, HashMap<String, String> params, String method, String encoding);

	boolean checkInternetConnection(String url);
}
