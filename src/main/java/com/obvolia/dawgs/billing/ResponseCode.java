/*
 * Market billing result codes by ordinal, from RESULT_OK at 0 to RESULT_ERROR at 6; fromIndex maps
 * any out-of-range index, e.g. 7 or -1, to RESULT_ERROR.
 */
package com.obvolia.dawgs.billing;

public enum ResponseCode {

	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

	public static ResponseCode fromIndex(int index)
	{
		ResponseCode ResponseCodeAll[] = values();
		if(index < 0 || index >= ResponseCodeAll.length)
			return RESULT_ERROR;
		else
			return ResponseCodeAll[index];
	}
}
