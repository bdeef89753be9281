/*
 * Sends a purchase's signed data and signature to the product API under the current user name, and
 * sends back DATA with RC 0 for a 200 reply and otherwise the CODE, a missing CODE counting as 99.
 * There is no start helper here, so callers must build the intent with the signeddata and
 * signature extras themselves.
 */
package com.obvolia.server;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGetGooglePurchaseCredits extends ServerIntentService {

    private static final String TAG = ServerGetGooglePurchaseCredits.class.getSimpleName();

    @Override
    protected final String getTag() { return ServerGetGooglePurchaseCredits.TAG; }

    @Override
    protected final int getRequestCode() { return 0x14; }

    public ServerGetGooglePurchaseCredits() { super(ServerGetGooglePurchaseCredits.TAG); }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Intent api = createResultIntent();

        final String signedData = intent.getStringExtra("signeddata");
        final String signature = intent.getStringExtra("signature");

        // The user name is looked up in order: the session name, then the saved name, then the
        // "username" entry in the "Dawgs" shared preferences. Each source is tried only if the one
        // before it gave an empty name.
        String username;
        final DawgsApplication app = DawgsApplication.getInstance();
        username = app.session.username;
        if (username.length() == 0) {
            username = app.session.savedUsername;
        }
        if (username.length() == 0) {
            try {
                final SharedPreferences sharery = this.getSharedPreferences("Dawgs", MODE_PRIVATE);
                // A missing preference gives an empty string, and an exception leaves username
                // empty. Either way, the request is still posted with that name.
                username = sharery.getString("username", "");
            }
            catch (final Exception ignored) {}
        }

        final Bundle params = new Bundle();
        params.putString("function", "updateUser");
        params.putString("uat", "prod");
        params.putString("userName", username);
        params.putString("signed_data", signedData);
        params.putString("signature", signature);

        final Bundle response = postRequest("https://game-server.example/aDawgs/ProductApi.php", params);

        final int CODE = response.getInt("CODE", 99);
        final String DATA = response.getString("DATA");
        int rc = 0x00;
        if (CODE != 200) {
            rc = CODE;
        }
        api.putExtra("RC", rc);
        api.putExtra("DATA", DATA);
        sendResult(api);
    }
}
