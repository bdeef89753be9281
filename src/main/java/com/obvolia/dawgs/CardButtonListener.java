/*
 * Flips one card on touch-down or click: negates its value in the game's card array, redraws the
 * button, plays a sound and shows the rescored hand plus the saved score.
 */
package com.obvolia.dawgs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.obvolia.dawgs.util.DawgsApplication;

public final class CardButtonListener implements View.OnClickListener, View.OnTouchListener
{
// Fields
	private int cardIndex = 0;
	private DawgsApplication game;
	private ImageButton cardButton;
	ld_ActivityDawgs activity;

// Constructors
    public CardButtonListener(int cardIndex, DawgsApplication game, ImageButton cardButton, ld_ActivityDawgs activity)
    {
		this.game = game;
		this.cardIndex = cardIndex;
		this.cardButton = cardButton;
		this.activity = activity;
    }

// Callbacks
	@Override
	public final void onClick(View v)
	{
		flipCard();
	}

	private void flipCard()
	{
		this.cardButton.setClickable(false);
		// Negating toggles the sign, so a card at 5 becomes -5 and a second flip restores 5.
		this.game.cards[this.cardIndex] = this.game.cards[this.cardIndex] * -1;
		this.cardButton.setImageResource(DawgsApplication.getDawgDrawable(this.game.cards[this.cardIndex]));
		this.game.playSound(R.raw.hold_card);
		int score = this.game.scorer.scoreHand(game, false);
		this.activity.scoreButton.setTextScaleX(1.0f);
		this.activity.scoreButton.setText(this.game.currencyFormat.format(score + HandScorer.savedScore()));
		this.cardButton.setClickable(true);
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// A non-clickable view maps to 10, which matches no case, so the touch is ignored;
		// returning true consumes every event, so touches never reach the click listener.
		switch (v.isClickable() ? event.getAction() : 10) {
			case MotionEvent.ACTION_DOWN:
		    	cardButton.setPressed(true);
				flipCard();
				break;
	    	case MotionEvent.ACTION_CANCEL:
	    	case MotionEvent.ACTION_UP:
	    		cardButton.setPressed(false);
			break;
		}
		return true;
	}
}
