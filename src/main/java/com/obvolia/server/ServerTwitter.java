/*
 * Signs in to Twitter in two steps and posts statuses. startAuth fetches a request token on a
 * background thread, keeps it with its Twitter instance in static fields, and opens the
 * authorisation page. handleCallback, given the intent that reaches the callback URI, exchanges
 * the verifier for an access token, stores token and secret in the session and saves preferences.
 * sendTweet reuses app.twitter or rebuilds one from the stored token, and clearSession drops all
 * of it.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvolia.dawgs.util.DawgsApplication;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in and posting over twitter4j. Network calls run on their own threads; the sign-in
 * comes back to ld_ActivitySettings through the CALLBACK URI.
 */
public final class ServerTwitter {

	private static final String TAG = ServerTwitter.class.getSimpleName();
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	/**
	 * handleCallback matches incoming URIs against this value by prefix, so query parameters after
	 * it are allowed.
	 */
	private static final String CALLBACK = "dawgs://twitter";

	// Kept between startAuth and handleCallback.
	private static Twitter pending = null;
	private static RequestToken requestToken = null;

	private ServerTwitter() {}

	private static Twitter create() {
		return new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(CONSUMER_KEY)
				.setOAuthConsumerSecret(CONSUMER_SECRET)
				.build()).getInstance();
	}

	/** Gets a request token and opens its authorisation page. */
	public static void startAuth(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Twitter twitter = create();
					final RequestToken token = twitter.getOAuthRequestToken(CALLBACK);
					// Both fields are set only after the request token arrives, so a failed
					// attempt leaves any earlier pair in place.
					pending = twitter;
					requestToken = token;
					// The browser is opened from the activity's UI thread, while the network call
					// above stays on the worker thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL())));
						}
					});
				}
				catch (final Exception e) {
					Log.e(TAG, "startAuth: " + e);
				}
			}
		}).start();
	}

	/** Trades the callback's verifier for an access token and keeps it. */
	public static void handleCallback(final Activity activity, final Intent intent) {
		final Uri uri = intent.getData();
		// Returns without effect for intents whose data is not the callback URI, and for any
		// callback while no request token is held, for example one arriving after a successful
		// exchange cleared it.
		if (uri == null || !uri.toString().startsWith(CALLBACK) || requestToken == null) return;
		final String verifier = uri.getQueryParameter("oauth_verifier");
		// The pair is copied into locals, so the worker uses the values from this call even if
		// startAuth replaces them meanwhile.
		final Twitter twitter = pending;
		final RequestToken token = requestToken;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final AccessToken access = twitter.getOAuthAccessToken(token, verifier);
					final DawgsApplication app = DawgsApplication.getInstance();
					app.session.twitterToken1 = access.getToken();
					app.session.twitterToken2 = access.getTokenSecret();
					app.twitter = twitter;
					// requestToken is cleared only after the exchange succeeds, so a failed
					// exchange leaves it set and a later callback can try again.
					requestToken = null;
					app.savePreferences();
				}
				catch (final Exception e) {
					Log.e(TAG, "handleCallback: " + e);
				}
			}
		}).start();
	}

	/** Posts the status with the stored token. */
	public static void sendTweet(final Activity activity, final String tweet) {
		final DawgsApplication app = DawgsApplication.getInstance();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// When app.twitter is null, for example after clearSession, an instance is
					// rebuilt from the session's stored token and secret.
					if (app.twitter == null) {
						final Twitter twitter = create();
						twitter.setOAuthAccessToken(new AccessToken(app.session.twitterToken1, app.session.twitterToken2));
						app.twitter = twitter;
					}
					app.twitter.updateStatus(tweet);
				}
				catch (final Exception e) {
					Log.e(TAG, "sendTweet: " + e);
				}
			}
		}).start();
	}

	/** Forgets the token and the Twitter instance. */
	public static void clearSession() {
		final DawgsApplication app = DawgsApplication.getInstance();
		app.session.twitterToken1 = "";
		app.session.twitterToken2 = "";
		// Clearing app.twitter makes the next sendTweet rebuild from the now-empty session tokens.
		app.twitter = null;
		pending = null;
		requestToken = null;
		app.savePreferences();
	}
}
