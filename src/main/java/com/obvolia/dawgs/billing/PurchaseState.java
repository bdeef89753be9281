/*
 * Purchase outcomes by ordinal; fromIndex maps any out-of-range index, e.g. -1 or 3, to CANCELED.
 */
package com.obvolia.dawgs.billing;

public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;

	public static PurchaseState fromIndex(int index)
	{
		PurchaseState ap[] = values();
		if(index < 0 || index >= ap.length)
			return CANCELED;
		else
			return ap[index];
	}
}
