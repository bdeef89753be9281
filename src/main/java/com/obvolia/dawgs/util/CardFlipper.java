/*
 * Flips an ImageView to a new drawable in two animated halves. The first half turns the view
 * edge-on. A FlipEndListener then swaps the image and starts the second half, which turns the view
 * back to face-on. The reverse flag sets the turning direction, and a FlipCallback hears when the
 * second half ends.
 */
package com.obvolia.dawgs.util;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

public final class CardFlipper implements AnimationListener
{
	private boolean mirror = true;
	private boolean reverse = false;

	private FlipCallback flipCallback = null;	
	
	private Flip3dAnimation firstHalfAnimation;	
	/**
	 * Left package-visible so FlipEndListener can start it when the first half finishes.
	 */
	Flip3dAnimation secondHalfAnimation;	
	
	public final void flip( final ImageView imageView, final int durationMs, final int drawable )
	{
		final int centerY = imageView.getHeight() / 2;
		final int centerX = imageView.getWidth() / 2;

		// Both halves turn about the view's center, and reverse flips the sign of both ends so the
		// two halves keep meeting at opposite edges.
		firstHalfAnimation = new Flip3dAnimation( 0.0f, ( reverse ? -89.5f : 89.5f ), centerX, centerY, 0.0f, true, mirror );
		firstHalfAnimation.setDuration(40);
		firstHalfAnimation.setFillAfter(false);

		secondHalfAnimation = new Flip3dAnimation( ( reverse ? 89.5f : -89.5f), 0.0f, centerX, centerY, 0.0f, true, mirror );
		secondHalfAnimation.setDuration(40);
		secondHalfAnimation.setFillAfter(false);

		// The callback is read here, not when the animation ends, so setEndListener must be called
		// before flip to take effect for this flip.
		if( flipCallback != null )
			secondHalfAnimation.setAnimationListener( this );

		firstHalfAnimation.setAnimationListener(new FlipEndListener( this, imageView, drawable ) );

		imageView.startAnimation( firstHalfAnimation );
	}

	
	
	@Override
	public void onAnimationEnd( Animation arg0 )
	{
		flipCallback.onFlipEnd();
	}



	@Override
	public void onAnimationRepeat( Animation anim )
	{
		
	}



	@Override
	public void onAnimationStart( Animation anim )
	{
		
	}



	public void setEndListener(FlipCallback callback)
	{
		flipCallback = callback;
	}
}
