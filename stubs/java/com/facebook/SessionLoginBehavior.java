// Stand-in for the Facebook SDK's login behaviours.
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
