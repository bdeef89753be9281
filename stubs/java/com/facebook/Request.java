// Stand-in for the Facebook SDK's Graph request: the "me" request answers the person given by the
// system properties facebook.id, facebook.name, facebook.first_name, facebook.last_name,
// facebook.email, facebook.city and facebook.country.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private Request() {
	}

	/**
	 * Answers from the main looper: the user when the session is open, else null.
	 */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session.isOpened()) {
					GraphUser user = new GraphUser(me());
					callback.onCompleted(user, new Response(user.toString()));
				} else {
					callback.onCompleted(null, new Response("session not open"));
				}
			}
		});
	}

	private static JSONObject me() {
		try {
			JSONObject me = new JSONObject();
			me.putOpt("id", System.getProperty("facebook.id"));
			me.putOpt("name", System.getProperty("facebook.name"));
			me.putOpt("first_name", System.getProperty("facebook.first_name"));
			me.putOpt("last_name", System.getProperty("facebook.last_name"));
			me.putOpt("email", System.getProperty("facebook.email"));
			JSONObject location = new JSONObject();
			location.putOpt("city", System.getProperty("facebook.city"));
			location.putOpt("country", System.getProperty("facebook.country"));
			if (location.length() > 0)
				me.put("location", location);
			return me;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
