package com.obvolia.dawgs.billing;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the nonces sent with GET_PURCHASE_INFORMATION, so that only purchase data answering one of
 * them is taken, and each at most once.
 */
final class SecurityNonces{
    static synchronized long generateNonce()
    {
        long l = random.nextLong();
        knownNonces.add(Long.valueOf(l));
        return l;
    }

    static synchronized void removeNonce(long l)
    {
        knownNonces.remove(Long.valueOf(l));
    }

    /**
     * Returns null when the data is not JSON or its nonce is unknown. Otherwise the nonce is
     * forgotten and every order becomes a PurchaseNotice.
     */
    static synchronized ArrayList takeNotices(String s)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            long l = jsonobject.optLong("nonce");
            if(!knownNonces.contains(Long.valueOf(l)))
            {
                Log.w("SecurityNonces", (new StringBuilder("Nonce not found: ")).append(l).toString());
                return null;
            }
            knownNonces.remove(Long.valueOf(l));
            JSONArray jsonarray = jsonobject.optJSONArray("orders");
            ArrayList arraylist = new ArrayList();
            int i = jsonarray == null ? 0 : jsonarray.length();
            for(int j = 0; j < i; j++)
            {
                JSONObject jsonobject1 = jsonarray.getJSONObject(j);
                String s1 = null;
                if(jsonobject1.has("notificationId"))
                    s1 = jsonobject1.getString("notificationId");
                arraylist.add(new PurchaseNotice(s1));
            }
            return arraylist;
        }
        catch(JSONException jsonexception)
        {
            return null;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final HashSet knownNonces = new HashSet();
}
