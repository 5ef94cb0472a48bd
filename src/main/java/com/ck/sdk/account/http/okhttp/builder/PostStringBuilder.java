/*
 * Builds a POST whose body is the given string, sent as application/json in UTF-8. The url must be
 * set before build, and a null content becomes an empty body.
 */
package com.ck.sdk.account.http.okhttp.builder;

import com.ck.sdk.account.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 以字符串为请求体的POST请求
 */
public class PostStringBuilder {
	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
	private String url;
	private String content;

	public PostStringBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	public RequestCall build() {
		// OkHttp's Request.Builder throws here if the url is null or not a valid http or https
		// url.
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(MEDIA_TYPE_JSON, content == null ? "" : content))
				.build();
		return new RequestCall(request);
	}
}
