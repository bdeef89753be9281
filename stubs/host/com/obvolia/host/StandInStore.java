package com.obvolia.host;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

/**
 * A plain stand-in for the phone's billing service (the store app's MarketBillingService) that
 * answers unpaid: every purchase is cancelled unless a test's own call to letNextPurchaseThrough()
 * lets the next one through. It takes the in-app billing v1 request Bundles and sends the store's
 * broadcasts (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED) to the app, each posted to the
 * main looper so that it arrives after the request that caused it has returned. The signed data is
 * not signed: its signature is a fixed placeholder. The game server credits only the orders in
 * paidOrders.
 */
public final class StandInStore extends IMarketBillingService.Stub {
    static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    static final String SIGNATURE = "stand-in-store-signature";
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_DEVELOPER_ERROR = 5;

    /** The notification ids the app confirmed with CONFIRM_NOTIFICATIONS, in order. */
    public static List<String> confirmed = new ArrayList<>();

    private static Application app;
    private static boolean letNextThrough;
    private static long lastId;
    /** The orders that were let through and are not yet confirmed, by notification id. */
    private static final Map<String, JSONObject> orders = new HashMap<>();
    /** The order ids of every purchase that was let through. */
    static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    /**
     * Makes bindService for the store's BIND intent reach a new stand-in store, as the phone's store
     * app would, and starts it afresh: unpaid, with nothing confirmed.
     */
    public static void install(Application application) {
        app = application;
        letNextThrough = false;
        confirmed = new ArrayList<>();
        orders.clear();
        paidOrders.clear();
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
                new StandInStore());
    }

    /** Lets exactly the next REQUEST_PURCHASE through; only a test calls this. */
    public static void letNextPurchaseThrough() {
        letNextThrough = true;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            return reply;
        }
        long requestId = ++lastId;
        reply.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            reply.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(app, 0,
                    new Intent("com.obvolia.host.StandInStore.CHECKOUT"), 0));
            boolean paid = letNextThrough;
            letNextThrough = false;
            if (!paid) {
                respond(requestId, RESULT_USER_CANCELED);
                return reply;
            }
            String notificationId = "notification-" + requestId;
            JSONObject order = order(notificationId, requestId, request);
            orders.put(notificationId, order);
            paidOrders.add(order.optString("orderId"));
            respond(requestId, RESULT_OK);
            Intent notify = new Intent("com.android.vending.billing.IN_APP_NOTIFY");
            notify.putExtra("notification_id", notificationId);
            broadcast(notify);
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            JSONArray found = new JSONArray();
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                if (orders.containsKey(id)) {
                    found.put(orders.get(id));
                }
            }
            respond(requestId, RESULT_OK);
            Intent changed = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
            changed.putExtra("inapp_signed_data", signedData(request.getLong("NONCE"), found));
            changed.putExtra("inapp_signature", SIGNATURE);
            broadcast(changed);
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS")) {
                orders.remove(id);
            }
            confirmed.addAll(Arrays.asList(request.getStringArray("NOTIFY_IDS")));
            respond(requestId, RESULT_OK);
        } else {
            reply.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            reply.remove("REQUEST_ID");
        }
        return reply;
    }

    private static JSONObject order(String notificationId, long requestId, Bundle request) {
        try {
            return new JSONObject()
                    .put("notificationId", notificationId)
                    .put("orderId", "stand-in-order-" + requestId)
                    .put("packageName", request.getString("PACKAGE_NAME"))
                    .put("productId", request.getString("ITEM_ID"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String signedData(long nonce, JSONArray found) {
        try {
            return new JSONObject().put("nonce", nonce).put("orders", found).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void respond(long requestId, int responseCode) {
        Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
        intent.putExtra("request_id", requestId);
        intent.putExtra("response_code", responseCode);
        broadcast(intent);
    }

    private static void broadcast(Intent intent) {
        Application target = app;
        new Handler(Looper.getMainLooper()).post(() -> target.sendBroadcast(intent));
    }
}
