package com.obvolia.server;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of every Server* service: runs one request off the main thread and answers it as a local
 * ACTION_VIEW broadcast carrying "ID" (the request code), "REQ" (the tag), "RC" and "DATA".
 */
public abstract class ServerIntentService extends IntentService {

	// The salts the score hashes are built with are not part of this source.
	protected static final String hashPrefix = "YOUR_HASH_PREFIX";
	protected static final String hashMiddle = "YOUR_HASH_MIDDLE";
	protected static final String hashSuffix = "YOUR_HASH_SUFFIX";

	public ServerIntentService(final String name) { super(name); }

	protected abstract String getTag();

	protected abstract int getRequestCode();

	protected static String decode(final String value) { return value; }

	protected static String md5(final String text) { return ChecksumHelper.hash(text); }

	protected final Intent createResultIntent() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("ID", getRequestCode());
		intent.putExtra("REQ", getTag());
		return intent;
	}

	protected final void sendResult(final Intent intent) {
		// A copy, so that a later change to the caller's intent does not reach this pending result.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(intent));
	}

	protected final void sendResultCode(final int rc, final String data) {
		final Intent intent = createResultIntent();
		intent.putExtra("RC", rc);
		intent.putExtra("DATA", data);
		sendResult(intent);
	}

	protected final Bundle postRequest(final String url, final Bundle params) {
		return postRequestWithTimeouts(url, params, 15000, 15000);
	}

	protected final Bundle postRequestWithTimeouts(final String url, final Bundle params,
			final int connectMs, final int readMs) {
		final StringBuilder form = new StringBuilder();
		try {
			for (final String key : params.keySet()) {
				final Object value = params.get(key);
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		catch (final Exception ignored) {}
		return request(url, form.toString(), connectMs, readMs);
	}

	protected final Bundle getRequest(final String url, final int timeoutMs) {
		return request(url, null, timeoutMs, timeoutMs);
	}

	/** POSTs the form when there is one, else GETs; CODE is 99 when no answer came. */
	private Bundle request(final String url, final String form, final int connectMs, final int readMs) {
		final Bundle result = new Bundle();
		result.putInt("CODE", 99);
		result.putString("DATA", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectMs);
			conn.setReadTimeout(readMs);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				final OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			final int code = conn.getResponseCode();
			final InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				final byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
				in.close();
			}
			result.putInt("CODE", code);
			result.putString("DATA", body.toString("UTF-8"));
		}
		catch (final Exception e) {
			Log.e(getTag(), url + ": " + e);
		}
		finally {
			if (conn != null) conn.disconnect();
		}
		return result;
	}
}
