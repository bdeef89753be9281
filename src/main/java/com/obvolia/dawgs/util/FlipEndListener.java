/*
 * Waits for the first half of a card flip to end, then sets the new drawable on the view and
 * starts the owner's second-half animation. The image therefore changes while the view is edge-on
 * and the swap cannot be seen.
 */
package com.obvolia.dawgs.util;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

final class FlipEndListener implements AnimationListener
{
	final CardFlipper owner;
	
	private final int drawable;
	private final ImageView imageView;
	
	FlipEndListener( CardFlipper o, ImageView imageView, int drawable)
	{
		owner = o;
		this.imageView = imageView;
		this.drawable = drawable;
	}

	
	
	@Override
	public final void onAnimationEnd( final Animation arg0 )
	{
		imageView.setImageResource( drawable );
		imageView.startAnimation( owner.secondHalfAnimation );
	}



	@Override
	public final void onAnimationRepeat( final Animation arg0 )
	{
		
	}



	@Override
	public final void onAnimationStart( final Animation arg0 )
	{
		
	}
}
