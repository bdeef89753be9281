// Stand-in for the Flurry ads SDK's ad sizes.
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
