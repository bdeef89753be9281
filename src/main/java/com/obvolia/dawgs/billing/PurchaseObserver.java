/*
 * Base for an Activity's billing listener: subclasses implement the three callbacks, while this
 * class launches purchase flows and moves purchase-state delivery onto the Handler's thread. For
 * purchases it uses the Activity's startIntentSender, found by reflection in the constructor, and
 * falls back to sending the PendingIntent directly. postPurchaseState posts a
 * PurchaseStateRunnable, so onPurchaseState runs on the Handler's thread rather than the caller's.
 */
package com.obvolia.dawgs.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import com.obvolia.dawgs.util.JsonResponse;

import java.lang.reflect.Method;

public abstract class PurchaseObserver {
	/**
	 * Parameter types of startIntentSender(IntentSender, Intent, int, int, int), matched by the
	 * reflective lookup.
	 */
	private static final Class START_INTENT_SENDER_PARAM_TYPES[] = {
			IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE,
			Integer.TYPE };
	private final Handler handler;
	private Method startIntentSenderMethod;
	/**
	 * Five slots matching START_INTENT_SENDER_PARAM_TYPES, refilled before each invoke.
	 */
	private Object startIntentArgs[];
	private final Activity activity;

	public PurchaseObserver(Activity activity, Handler handler) {
		startIntentArgs = new Object[5];
		this.activity = activity;
		this.handler = handler;
		// startIntentSender is looked up reflectively; null means fall back to PendingIntent.send
		try {
			startIntentSenderMethod = this.activity.getClass().getMethod(
					"startIntentSender", START_INTENT_SENDER_PARAM_TYPES);
		} catch (SecurityException securityexception) {
			startIntentSenderMethod = null;
		} catch (NoSuchMethodException nosuchmethodexception) {
			startIntentSenderMethod = null;
		}
	}

	/**
	 * Receives true only when a billing-supported check got RESULT_OK.
	 */
	public abstract void onBillingSupported(boolean flag);

	public abstract void onPurchaseState(JsonResponse purchasestate);

	public abstract void onResponseCode(ResponseCode responsecode);

	/**
	 * The three zeros are flagsMask, flagsValues and extraFlags, so the intent launches with no
	 * flag changes; any failure is logged and the purchase flow is not started.
	 */
	final void startPurchaseIntent(PendingIntent pendingintent, Intent intent) {
		if (startIntentSenderMethod != null) {
			try {
				startIntentArgs[0] = pendingintent.getIntentSender();
				startIntentArgs[1] = intent;
				startIntentArgs[2] = Integer.valueOf(0);
				startIntentArgs[3] = Integer.valueOf(0);
				startIntentArgs[4] = Integer.valueOf(0);
				startIntentSenderMethod.invoke(activity, startIntentArgs);
			} catch (Exception exception) {
				Log.e("PurchaseObserver", "error starting activity", exception);
			}
		} else {
			try {
				// Sends with the activity as context, result code 0 and intent as the fill-in
				// intent.
				pendingintent.send(activity, 0, intent);
			} catch (android.app.PendingIntent.CanceledException canceledexception) {
				Log.e("PurchaseObserver", "error starting activity",
						canceledexception);
			}
		}
	}

	/**
	 * Reached from a PurchaseStateNotifier thread; posting to the handler runs onPurchaseState on
	 * that Handler's looper thread.
	 */
	final void postPurchaseState(JsonResponse purchasestate) {
		handler.post(new PurchaseStateRunnable(this, purchasestate));
	}
}
