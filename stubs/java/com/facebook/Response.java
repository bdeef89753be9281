// Stand-in for the Facebook SDK's request response: the text that the request answered.
package com.facebook;

public class Response {
	private final String body;

	Response(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return body;
	}
}
