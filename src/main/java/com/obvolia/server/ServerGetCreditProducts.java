/*
 * Requests the list of credit products from the product API for this device and sends back DATA,
 * with RC 0 for a 200 reply and otherwise the CODE. The request is signed with an MD5 of the
 * decoded prefix, middle and suffix pieces around the device id. The reply is not parsed here.
 */
package com.obvolia.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvolia.dawgs.util.DawgsApplication;

public class ServerGetCreditProducts extends ServerIntentService {

    private static final String TAG = ServerGetCreditProducts.class.getSimpleName();

    @Override
    protected final String getTag() { return ServerGetCreditProducts.TAG; }

    @Override
    protected final int getRequestCode() { return 0x08; }

    public ServerGetCreditProducts() { super(ServerGetCreditProducts.TAG); }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Intent api = createResultIntent();
        final DawgsApplication app = DawgsApplication.getInstance();

        final String prefix = decode(hashPrefix);
        final String middle = decode(hashMiddle);
        final String suffix = decode(hashSuffix);
        // No prize amount goes between prefix and middle here, unlike the game calls, so the text
        // is just prefix, middle, device id and suffix.
        final String signedText = new StringBuilder(prefix)
                .append(middle)
                .append(app.deviceId)
                .append(suffix)
                .toString();

        final Bundle params = new Bundle();
        params.putString("function", "getProducts");
        params.putString("uat", "prod");
        // This API takes the device id under phone_key, with an underscore, not phoneKey.
        params.putString("phone_key", app.deviceId);
        params.putString("md5", md5(signedText));

        final Bundle response = postRequest("https://game-server.example/aDawgs/ProductApi.php", params);

        // A missing CODE is read as 99 and passed on as RC.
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

    public static void start(final Activity client) {
        final Intent intent = new Intent(client, ServerGetCreditProducts.class);
        client.startService(intent);
    }
}
