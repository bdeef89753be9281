/*
 * Holds -1, the request id that billing requests return when no id comes from the market reply.
 */
package com.obvolia.dawgs.billing;

public final class BillingConstants{
    public static long DEFAULT_REQUEST_ID = -1L;
}
