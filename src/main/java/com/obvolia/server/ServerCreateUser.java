/*
 * Background service that asks the game server's user API to create a user from the username and
 * email given to start, then sends back a result code. The application's device id is checked
 * first, and if there is none, no request is made. The RC sent back is 99 unless the reply's CODE
 * is 200; in that case it is the code parsed from the JSON in DATA.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;

public class ServerCreateUser extends ServerIntentService {

    private static final String TAG = ServerCreateUser.class.getSimpleName();

    @Override
    protected final String getTag() { return ServerCreateUser.TAG; }

    @Override
    protected final int getRequestCode() { return 0x03; }

    public ServerCreateUser() { super(ServerCreateUser.TAG); }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Intent api = createResultIntent();
        // 99 stays as the result for every reply whose CODE is not 200.
        int rc = 99;
        final String username = intent.getStringExtra("username");
        final String email = intent.getStringExtra("email");

        final DawgsApplication app = DawgsApplication.getInstance();
        final String md5_phone = app.deviceId.trim();
        // A device id that is "0" or blank after trimming ends the call with result code 99 before
        // any network request.
        if (md5_phone.equals("0") || md5_phone.equals("")) {
            sendResultCode(99, null);
            return;
        }

        final Bundle params = new Bundle();
        params.putString("function", "createUser");
        params.putString("uat", "prod");
        params.putString("version", app.versionName);
        params.putString("userName", username);
        params.putString("phoneKey", app.deviceId);
        params.putString("email", email);

        final Bundle response = postRequest("https://game-server.example/aDawgs/UserApi.php", params);

        // A missing CODE entry is read as 99, so it takes the same path as any other non-200
        // value.
        final int CODE = response.getInt("CODE", 99);
        final String DATA = response.getString("DATA");
        if (CODE == 200) {
            final JsonResponse json = new JsonResponse(DATA);
            rc = json.getCode();
        }
        api.putExtra("RC", rc);
        sendResult(api);
    }

    /**
     * Starts the service with the username and email extras that onHandleIntent reads.
     */
    public static void start(final Activity client,
                             final String username,
                             final String email) {
        final Intent intent = new Intent(client, ServerCreateUser.class);
        intent.putExtra("username", username);
        intent.putExtra("email", email);
        client.startService(intent);
    }
}
