/*
 * Sends a Facebook profile, passed in as a bundle, to the server's user API along with the device
 * id, and reports whether the server answered with code 200. The profile is read from the keys id,
 * fname, lname, fullname, email and location. Result code 0 means a 200 reply. Code 1 covers
 * everything else: a blank device id, a blank or "0" Facebook id, a non-200 reply, or any
 * exception along the way. The final result also carries the raw DATA and the trimmed Facebook id.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerFindFacebookUser extends ServerIntentService {

    private static final String TAG = ServerFindFacebookUser.class.getSimpleName();

    @Override
    protected final String getTag() { return ServerFindFacebookUser.TAG; }

    @Override
    protected final int getRequestCode() { return 0x06; }

    public ServerFindFacebookUser() { super(ServerFindFacebookUser.TAG); }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A missing response bundle or id entry throws a NullPointerException on toString or trim,
        // and the catch below turns it into result code 1.
        try {
            final Bundle response = intent.getBundleExtra("response");
            Log.v(ServerFindFacebookUser.TAG, response.toString());

            final String md5 = DawgsApplication.getInstance().deviceId;
            // The trimmed device id is both the value checked here and the one sent as phoneKey.
            String phone = md5.trim();
            if (phone.equals("0") || phone.equals("")) {
                sendResultCode(1, null);
                return;
            }

            final String fbid = response.getString("id").trim();
            if (fbid.equals("0") || fbid.equals("")) {
                sendResultCode(1, null);
                return;
            }

            final Bundle params = new Bundle();
            params.putString("function", "findFacebookUser");
            params.putString("uat", "prod");
            params.putString("phoneKey", phone);
            params.putString("facebookID", fbid);
            params.putString("firstName", response.getString("fname"));
            params.putString("lastName", response.getString("lname"));
            params.putString("fullName", response.getString("fullname"));
            params.putString("email", response.getString("email"));
            params.putString("fbLocation", response.getString("location"));

            final Bundle responseMessage = postRequest("https://game-server.example/aDawgs/UserApi.php", params);

            final int CODE = responseMessage.getInt("CODE", 99);
            final String DATA = responseMessage.getString("DATA");
            // Any CODE other than 200, including a missing one read as 99, leaves rc at 1; DATA is
            // forwarded either way.
            int rc = 1;
            if (CODE == 200) {
                rc = 0x00;
            }
            final Intent api = createResultIntent();
            api.putExtra("RC", rc);
            api.putExtra("DATA", DATA);
            // fbid is the trimmed id used in the request, so the receiver gets the same value that
            // was sent.
            api.putExtra("fbid", fbid);
            sendResult(api);
        }
        catch (final Exception e) {
            sendResultCode(1, null);
        }
    }

    public static void start(final Activity client,
                             final Bundle response) {
        final Intent intent = new Intent(client, ServerFindFacebookUser.class);
        intent.putExtra("response", response);
        client.startService(intent);
    }
}
