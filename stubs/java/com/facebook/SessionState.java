// Stand-in for the Facebook SDK's session states.
package com.facebook;

public enum SessionState {
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED,
	CLOSED_LOGIN_FAILED
}
