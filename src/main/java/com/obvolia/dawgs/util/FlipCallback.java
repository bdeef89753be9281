/*
 * Callback that CardFlipper runs when a flip's second half ends.
 */
package com.obvolia.dawgs.util;

public abstract class FlipCallback
{
	public abstract void onFlipEnd();
}
