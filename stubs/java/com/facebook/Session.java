// Stand-in for the Facebook SDK's sign-in session (a sign-in service: plain stand-in). Nothing is
// shown and no server is reached: the person who signs in is given by the system property
// facebook.id (with facebook.name and the others that Request reads); without it the sign-in fails.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {
	private SessionState state = null;

	public Session(Context context) {
	}

	/**
	 * Reports OPENED, or CLOSED_LOGIN_FAILED without facebook.id, to the request's callback from
	 * the main looper, as the login finishing would.
	 */
	public void openForRead(final OpenRequest request) {
		final Exception error;
		if (System.getProperty("facebook.id") != null) {
			state = SessionState.OPENED;
			error = null;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			error = new Exception("no facebook.id given: login failed");
		}
		final SessionState reported = state;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (request.callback != null)
					request.callback.call(Session.this, reported, error);
			}
		});
	}

	/** No login activity is ever started, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback = null;

		public OpenRequest(Activity activity) {
		}

		public void setCallback(StatusCallback callback) {
			this.callback = callback;
		}

		public void setLoginBehavior(SessionLoginBehavior behavior) {
		}

		public void setPermissions(List<String> permissions) {
		}
	}
}
