/*
 * Sends one form-encoded POST to a fixed URL and returns the response body as text. A fresh Apache
 * HTTP client is made for every call and shut down afterwards.
 */
package com.velbedor.busiManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CoreNetwork {
	private String mUrl;

	public CoreNetwork(String url) {
		mUrl = url;
	}

	// Posts the form to the url and returns the response body
	public String post(UrlEncodedFormEntity param) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(mUrl);
			post.setEntity(param);
			HttpResponse response = client.execute(post);
			// UTF-8 applies only when the response names no charset. The status code is not
			// checked, so any body comes back as is.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Runs on success and on any exception, so every call releases its connections.
			client.getConnectionManager().shutdown();
		}
	}
}
