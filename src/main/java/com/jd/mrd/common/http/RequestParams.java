/*
 * Builds a URL-encoded name=value parameter string, one pair at a time.
 */
package com.jd.mrd.common.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class RequestParams {
	private StringBuffer requestParams = null;

	public RequestParams() {
		requestParams = new StringBuffer();
	}

	public void addParams(String name, String value) {
		List<NameValuePair> parmas = new ArrayList<NameValuePair>();
		parmas.add(new BasicNameValuePair(name, value));
		// Each pair is encoded separately in UTF-8 and joined with &; adding a="x y" then b=1
		// gives a=x+y&b=1. A repeated name is appended again, not replaced.
		String p = URLEncodedUtils.format(parmas, HTTP.UTF_8);
		if (requestParams.length() <= 0) {
			requestParams.append(p);
		} else {
			requestParams.append("&" + p);
		}
	}

	public void addParams(String name, JSONObject value) {
		// A JSON value is sent as its toString text and encoded like any other value.
		this.addParams(name, value.toString());
	}

	public String getParams() {
		return requestParams.toString();
	}
}
