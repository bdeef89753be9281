package com.obvolia.dawgs.billing;

/**
 * One order from the store's signed purchase data. notificationId is null when the order came
 * without one.
 */
final class PurchaseNotice{
    public PurchaseNotice(String s)
    {
        notificationId = s;
    }

    final String notificationId;
}
