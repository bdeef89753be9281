package com.obvolia.dawgs;

import android.os.Message;

import com.obvolia.dawgs.util.FlipCallback;

final class CardAnimationCallback extends FlipCallback {

	final DawgsMessageHandler handler;
	final private int cardIndex;
	private final Message pendingMessage;

	CardAnimationCallback(DawgsMessageHandler dawgshandler, int i, Message message) {
		handler = dawgshandler;
		cardIndex = i;
		pendingMessage = message;
	}

	/**
	 * Cards worth more than 1 play the multiplier animation before the chain continues. The card
	 * stays clickable only while drawNumber is below 3.
	 */
	@Override
	public final void onFlipEnd() {
		if(HandScorer.pointValue(handler.activity.settings.cards[cardIndex]) > 1.0D) {
			handler.activity.multiplierAnimation.reset();
			handler.activity.multiplierAnimation.setFillAfter(false);
			handler.activity.reelButtons[cardIndex].startAnimation(handler.activity.multiplierAnimation);
		}
		handler.activity.uiHandler.sendMessage(pendingMessage);
		if(handler.activity.settings.drawNumber < 3)
			handler.activity.reelButtons[cardIndex].setClickable(true);
	}
}
