/*
 * Runs a card game round on the UI thread as a chain of Handler messages. A game start (15) leads
 * to the deal (11). Each of the five cards then passes through spin (111–115), reset (121–125) and
 * reveal (101–105) in order, and each step posts the next one. After the fifth card, 10 either
 * opens a draw or scores the hand (12), which either starts another round or submits (13); 14
 * shows the final result, may show an ad (18), and 17 restores the controls. Codes 1001–1006 start
 * server requests, and every step shares state through activity.settings.
 */
package com.obvolia.dawgs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;
import com.obvolia.dawgs.util.CustomDialog;
import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.server.ChecksumHelper;
import com.obvolia.server.ServerGamePlayed;
import com.obvolia.server.ServerGameStarted;
import com.obvolia.server.ServerGetCredits;
import com.obvolia.server.ServerGetGameLadders;
import com.obvolia.server.ServerGetMessages;
import com.obvolia.server.ServerGetUserMessage;
import com.tapjoy.TapjoyConnect;

import java.text.NumberFormat;

import org.acra.ErrorReporter;

final class DawgsMessageHandler extends Handler {
    /**
     * Passed to cardFlipper.flip for every card reveal in revealCard.
     */
    final int cardAnimDuration;

    /**
     * Product of the point values of the cards counted so far. startCardSpin rebuilds it from 1
     * for each positive card and uses it both for the strong-hand test and for the spin length.
     */
    float handMultiplier;
    final ld_ActivityDawgs activity;
    /**
     * Delay in milliseconds before the first spin after dealing; it applies only when card 0 is
     * positive.
     */
    final int shortDelay;

    DawgsMessageHandler(ld_ActivityDawgs dawgs) {
        activity = dawgs;
        shortDelay = 100;
        cardAnimDuration = 80;
        handMultiplier = 0F;
    }

    /**
     * Ends card i's spin phase. A positive card goes back to the face-down image and the wheel
     * sound stops. Code j is then posted with the same arg1 and arg2, even if the view update
     * throws, so the chain always moves on.
     */
    private void resetCard(Message message, int i, int j) {
        try {
            if (activity.settings.cards[i] > 0) {
                activity.reelButtons[i].setBackgroundResource(R.drawable.card);
                activity.reelButtons[i].setImageResource(R.drawable.dawgbackground);
                activity.settings.stopWheelSound();
            }
        } catch (Exception exception) {
        }
        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(j, message.arg1, message.arg2));
    }

    private void startCardSpin(Message message, int i, int j) {
        // k is the delay before j is posted. It stays 0 when card i is not positive, when the hand
        // is not strong, or when anything throws, so in those cases the next step runs at once.
        int k = 0;
        try {
            activity.settings.gameState = 8;
            if (activity.settings.cards[i] > 0) {
                boolean strongHand = false;
                int bigMultiplierCounts[] = new int[6];
                int groupCounts[] = new int[6];
                int cntMultis = 0;
                // Only cards before i, which have already been revealed, and non-positive cards
                // enter the tallies; positive cards at i or later do not count.
                handMultiplier = 1.0F;
                for (int l = 0; l < 5; l++) {
                    float value = HandScorer.pointValue(activity.settings.cards[l]);
                    // group indexes the six-slot arrays as group - 1, so abs(card) must lie
                    // between 10 and 69. Anything else throws, and the catch turns that into a
                    // zero delay.
                    int group = Math.abs(activity.settings.cards[l]) / 10;
                    if (l < i || activity.settings.cards[l] <= 0) {
                        handMultiplier *= value;
                        if (value > 1.0F)
                            cntMultis++;
                        if (value > 3F)
                            bigMultiplierCounts[group - 1]++;
                        groupCounts[group - 1]++;
                    }
                }
                // The card only spins when the cards already counted make a strong hand
                for (int g = 0; g < 6; g++) {
                    // && binds tighter than ||, so this is three separate tests: a group with four
                    // or more counted cards while at least three counted cards overall score above
                    // 1; a group with two or more cards above 3; or a group with two or more cards
                    // while the product is above 35.
                    if (groupCounts[g] >= 4 && cntMultis >= 3 || bigMultiplierCounts[g] > 1 || groupCounts[g] > 1 && handMultiplier > 35F) {
                        strongHand = true;
                        break;
                    }
                }
                if (strongHand) {
                    activity.reelButtons[i].setImageDrawable(null);
                    activity.reelButtons[i].setBackgroundDrawable(null);
                    activity.reelButtons[i].setBackgroundResource(R.anim.spincard);
                    // Kept on the activity so the running spin animation stays reachable;
                    // revealCard sets it back to null.
                    activity.blinkDrawable = (AnimationDrawable) activity.reelButtons[i].getBackground();
                    activity.blinkDrawable.start();
                    activity.settings.playWheelSound(R.raw.wheel);
                    // extraSteps is 0 to 3, so the delay is 550 plus 2 to 5 times the product,
                    // capped at 1100 ms. A product of 40 with extraSteps 1 gives 550 + 3*40 = 670;
                    // a product of 200 with extraSteps 3 gives 1550, which is cut to 1100.
                    int extraSteps = activity.settings.scorer.random.nextInt(4);
                    k = (int) (550F + (extraSteps + 2) * handMultiplier);
                    if (k > 1100)
                        k = 1100;
                }
            }
        } catch (Exception exception) {
        }
        activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(j, message.arg1, message.arg2), k);
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        // Deal step. An arg2 of 1 first makes every card positive, so all five go through spin and
        // reveal again. The scorer then deals, the count label shows gameLevel and drawNumber, and
        // positive cards show the face-down image.
        case 11:
            try {
                activity.settings.gameState = 1;
                if (message.arg2 == 1) {
                    for (int j = 0; j < 5; j++)
                        activity.settings.cards[j] = Math.abs(activity.settings.cards[j]);
                }
                activity.settings.scorer.dealCards(activity.settings);
                String countFmt = activity.getString(R.string.HandCountFmt);
                activity.roundsButton.setText(String.format(countFmt, activity.settings.gameLevel, activity.settings.drawNumber));
                for (int j = 0; j < 5; j++)
                    if (activity.settings.cards[j] > 0)
                        activity.reelButtons[j].setImageResource(R.drawable.dawgbackground);

            } catch (Exception exception) { }
            // When card 0 is not positive there is nothing to spin or flip first, so the chain
            // starts without the 100 ms pause.
            activity.uiHandler.sendMessageDelayed(activity.uiHandler.obtainMessage(111, message.arg1, message.arg2), activity.settings.cards[0] <= 0 ? 0 : shortDelay);
            break;

        // Reached after the fifth card is revealed. An arg2 of 3 or more scores the hand through
        // 12; the button reads deal while arg1 is below 4 and new game otherwise. A lower arg2
        // makes the cards clickable, counts up drawNumber, sets state 9 and re-enables the deal
        // button through 16.
        case 10:
            activity.settings.gameState = 4;
            if(message.arg2 >= 3) {
                int labelRes = message.arg1 < 4 ? R.string.deal : R.string.newgame;
                String label = activity.getString(labelRes);
                activity.dealButton.setText(label);
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(12, message.arg1, message.arg2));
            } else {
                for (int l=0; l < 5; l++) {
                    activity.reelButtons[l].setClickable(true);
                }
                String drawLabel = activity.getString(R.string.draw);
                activity.dealButton.setText(drawLabel);
                activity.settings.drawNumber++;
                activity.settings.gameState = 9;
                activity.uiHandler.sendEmptyMessage(16);
            }
            break;

        case 12:
            try {
                int handScore = activity.settings.scorer.scoreHand(activity.settings, true);
                DawgsApplication appInstance = DawgsApplication.getInstance();
                // Both values are kept XOR-masked and must stay equal; a mismatch marks a corrupted game
                if (appInstance.seed != appInstance.defaultSeed)
                    appInstance.userBugReported = true;
                // Both values get the same update, adding pendingSpins under the mask, so they
                // stay equal if they were equal before. A hash of the new defaultSeed is kept in
                // lastMessage.
                appInstance.seed = (appInstance.seed ^ 0x7cd3) + (appInstance.pendingSpins ^ 0x7cd3) ^ 0x7cd3;
                appInstance.defaultSeed = (appInstance.defaultSeed ^ 0x7cd3) + (appInstance.pendingSpins ^ 0x7cd3) ^ 0x7cd3;
                appInstance.lastMessage = ChecksumHelper.hash("" + appInstance.defaultSeed);
                String scoreFmt = activity.getString(R.string.HandScoreFmt);
                activity.roundsButton.setText(String.format(scoreFmt, activity.settings.gameLevel, handScore));
                activity.scoreButton.setTextScaleX(1.0F);
                activity.scoreButton.setText(activity.settings.currencyFormat.format(HandScorer.savedScore()));
            } catch (Exception ex) { } 
            // The flag is saved as userbug in the Dawgs preferences and sent silently through ACRA
            // with the seed, saved score and selected index. A dialog that cannot be cancelled
            // then offers only a close button, which finishes the activity.
            if (activity.settings.userBugReported) {
                SharedPreferences.Editor edit = activity.getSharedPreferences("Dawgs", Context.MODE_PRIVATE).edit();
                edit.putBoolean("userbug", true);
                edit.commit();
                String report = "Hand Score exception: " + activity.settings.lastMessage + ", score=" + activity.settings.seed + "," + HandScorer.savedScore() + ", gid=" + activity.settings.selectedIndex;
                Exception reportException = new Exception(report);
                ErrorReporter.getInstance().handleSilentException(reportException);

                CustomDialog corruptionDialog = new CustomDialog(activity);
                corruptionDialog.setCancelable(false);
                corruptionDialog.setTitle(activity.getString(R.string.app_name));
                corruptionDialog.setMessage(activity.getString(R.string.dlgCorruption));
                corruptionDialog.setPositiveButton(activity.getString(R.string.dlgBtnClose), new ExitDialogListener(this));
                corruptionDialog.show();
            }
            // Only arg1 of 4 or more together with arg2 of 3 or more submits the score; any other
            // pair starts the next round. drawNumber alternates, because reaching 3 sets it back to
            // 1.
            if (message.arg1 < 4 || message.arg2 < 3) {
                activity.settings.drawNumber++;
                if (activity.settings.drawNumber >= 3)
                    activity.settings.drawNumber = 1;
                activity.settings.gameLevel++;
                activity.settings.gameState = 9;
                activity.uiHandler.sendEmptyMessage(16);
            } else {
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(13, message.arg1, message.arg2));
            }
            break;

        // Game start. seed and defaultSeed get the same starting value so the equality check in 12
        // holds, and messages are fetched through 1002. Dealing follows through 11 with the
        // caller's arg1 and arg2, even if this setup throws.
        case 15:
            try {
                activity.settings.gameState = 7;
                activity.settings.seed = 31955;
                String luckFmt = activity.getString(R.string.GoodLuckFmt);
                activity.setScoreText(String.format(luckFmt, activity.settings.session.username));
                activity.settings.defaultSeed = 31955;
                activity.uiHandler.sendEmptyMessage(1002);
            } catch (Exception exception) { }
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(11, message.arg1, message.arg2));
            break;

        // Submission step: shows the score being submitted and posts 1004 to report the game. If
        // that fails, it shows dialog 4, sets state 10, puts the Retry label on the deal button
        // and re-enables it through 16.
        case 13:
            try {
                activity.settings.gameState = 6;
                String submitFmt = activity.getString(R.string.scoreSubmitFmt);
                activity.scoreButton.setText(String.format(submitFmt, activity.settings.currencyFormat.format(HandScorer.savedScore())));
                activity.uiHandler.sendEmptyMessage(1004);
            } catch (Exception exception) {
            	Log.e(this.getClass().getName(), "Submitter failed: " + exception.toString());
                activity.showMyDialog(4);
                activity.settings.gameState = 10;
                String retryLabel = activity.getString(R.string.Retry);
                activity.dealButton.setText(retryLabel);
                activity.uiHandler.sendEmptyMessage(16);
            }
            break;

        case 16:
            activity.dealButton.setClickable(true);
            break;

        // Restores the table after a game: the deal button and denomination bar work again, and
        // both gameLevel and gameState are set to 5.
        case 17:
            activity.dealButton.setClickable(true);
            activity.denomBar.setEnabled(true);
            activity.settings.gameLevel = 5;
            activity.settings.gameState = 5;
            break;

        // Shows the saved score and stores the displayed text as lastBalance. It enables Twitter
        // sharing, asks for a credit refresh through 1003, then plays a sound and vibrates
        // according to currentLevel. If anything throws, the sound is skipped but the ad decision
        // below still runs.
        case 14:
        	try {
                DawgsApplication app = activity.settings;
            
	            NumberFormat numberformat = NumberFormat.getInstance();
	            // Whole numbers only; used just for the Points label sent with a leaderboard
	            // entry.
	            numberformat.setMaximumFractionDigits(0);
	            activity.scoreButton.setText(activity.settings.currencyFormat.format(HandScorer.savedScore()));
	            activity.settings.lastBalance = (String) activity.scoreButton.getText();
	            activity.setTwitterEnabled(true);
	            activity.dealButton.setText(activity.getString(R.string.newgame));
	            activity.uiHandler.sendEmptyMessage(1003);
	            int soundRes;
	            // Levels 0 to 8 each have their own sound; any other level plays the losing sound.
	            switch (activity.settings.currentLevel()) {
	            default:
	                soundRes = R.raw.losing_game;
	                break;
	
	            case 0:
	                soundRes = R.raw.v1mil;
	                break;
	
	            case 1:
	                soundRes = R.raw.v300k;
	                break;
	
	            case 2:
	                soundRes = R.raw.v200k;
	                break;
	
	            case 3:
	                soundRes = R.raw.v150k;
	                break;
	
	            case 4:
	                soundRes = R.raw.v100k;
	                break;
	
	            case 5:
	                soundRes = R.raw.v75k;
	                break;
	
	            case 6:
	                soundRes = R.raw.v50k;
	                break;
	
	            case 7:
	                soundRes = R.raw.v25k;
	                break;
	
	            case 8:
	                soundRes = R.raw.v15k;
	                break;
	            }
	            if(activity.settings.heyzapEnabled) {
			    	String hzleaderboard = null;
			    	// seekbarPosition 0 to 14 picks a leaderboard id; any other position leaves it
			    	// null, and then nothing is submitted.
			    	switch(activity.settings.seekbarPosition) {
			    	case 0:
			    		hzleaderboard = "6u";
			    		break;
			    	case 1:
			    		hzleaderboard = "wK";
			    		break;
			    	case 2:
			    		hzleaderboard = "wo";
			    		break;
			    	case 3:
			    		hzleaderboard = "5C";
			    		break;
			    	case 4:
			    		hzleaderboard = "wG";
			    		break;
			    	case 5:
			    		hzleaderboard = "Qf";
			    		break;
			    	case 6:
			    		hzleaderboard = "Qm";
			    		break;
			    	case 7:
			    		hzleaderboard = "Qd";
			    		break;
			    	case 8:
			    		hzleaderboard = "QQ";
			    		break;
			    	case 9:
			    		hzleaderboard = "Qc";
			    		break;
			    	case 10:
			    		hzleaderboard = "QD";
			    		break;
			    	case 11:
			    		hzleaderboard = "5R";
			    		break;
			    	case 12:
			    		hzleaderboard = "58";
			    		break;
			    	case 13:
			    		hzleaderboard = "59";
			    		break;
			    	case 14:
			    		hzleaderboard = "57";
			    		break;
			    	}
			    	// Scores below 50000 are never submitted, even when a leaderboard id was
			    	// found.
			    	if(hzleaderboard != null && HandScorer.savedScore() >= 50000) {
		            	com.heyzap.sdk.aa.a(activity , "" + HandScorer.savedScore(), numberformat.format(HandScorer.savedScore()) + " Points", hzleaderboard);
		            }

	            }
	            app.playSound(soundRes);
	            ld_ActivityDawgs.vibrateForSound(activity, soundRes);
        	} catch (Exception exception) { }
        	// An interstitial shows on every adInterval-th game: with adInterval 3, ads show
        	// when gameCount is 0, 3, 6 and so on. adInterval must be above 0 to avoid dividing
        	// by zero. gameCount is counted up only after the test.
        	if(!activity.settings.session.paid && activity.settings.adInterval > 0 && (activity.settings.gameCount % activity.settings.adInterval) == 0) {
        		activity.uiHandler.sendEmptyMessage(18);
        	} else  {
        		activity.uiHandler.sendEmptyMessage(17);
        	}
        	activity.settings.gameCount++;
            break;

        // Codes 1001 to 1006 each start one server request for the activity; apart from the retry
        // in 1005, none posts any further message here.
        case 1001:
            ServerGetGameLadders.start(activity);
            break;

        case 1002:
            ServerGetMessages.start(activity);
            break;

        case 1004:
            ServerGamePlayed.start(activity);
            break;

        case 1005:
            // Removing pending copies first keeps a single poll alive. While username is empty
            // it retries every 20 s instead of fetching.
            activity.uiHandler.removeMessages(1005);
            if(activity.settings.session.username.length() == 0)
                activity.uiHandler.sendEmptyMessageDelayed(1005, 20000L);
            else
                ServerGetUserMessage.start(activity);
            break;

        case 1006:
            ServerGameStarted.start(activity);
            break;

        case 1003:
            ServerGetCredits.start(activity);
            break;

        // Tries a Flurry full-screen takeover first and falls back to a Tapjoy full-screen ad. In
        // either case 17 is posted after 1.5 s, so the controls come back whether or not an ad
        // appears or the calls throw.
        case 18:
            try	{
            	ViewGroup mainLayout = (ViewGroup) activity.findViewById(R.id.mainRL);
    			if (FlurryAgent.isAdAvailable(activity, "Dawgs-Takeover", FlurryAdSize.FULLSCREEN, 1000)) {
    				Log.v(this.getClass().getName(), "flurry ad");
    			    FlurryAgent.displayAd(activity, "Dawgs-Takeover", mainLayout);
    			} else {
    				TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(new TapjoyAdListener(this));
    			}
            } catch (Exception exception) { }
            activity.uiHandler.sendEmptyMessageDelayed(17, 1500L);
            break;

        // Codes 101 to 105 reveal cards 0 to 4; each passes on the next card's spin code, and card
        // 4 hands over to 10.
        case 101:
            revealCard(message, 0, 112);
            break;

        case 102:
            revealCard(message, 1, 113);
            break;

        case 103:
            revealCard(message, 2, 114);
            break;

        case 104:
            revealCard(message, 3, 115);
            break;

        case 105:
            revealCard(message, 4, 10);
            break;

        // Codes 111 to 115 spin cards 0 to 4 and go on to the matching reset codes 121 to 125.
        case 111:
            startCardSpin(message, 0, 121);
            break;

        case 112:
            startCardSpin(message, 1, 122);
            break;

        case 113:
            startCardSpin(message, 2, 123);
            break;

        case 114:
            startCardSpin(message, 3, 124);
            break;

        case 115:
            startCardSpin(message, 4, 125);
            break;

        // Codes 121 to 125 reset cards 0 to 4 and go on to the matching reveal codes 101 to 105.
        case 121:
            resetCard(message, 0, 101);
            break;

        case 122:
            resetCard(message, 1, 102);
            break;

        case 123:
            resetCard(message, 2, 103);
            break;

        case 124:
            resetCard(message, 3, 104);
            break;

        case 125:
            resetCard(message, 4, 105);
            break;

        default:
            super.handleMessage(message);
            break;
        }
    }

    /**
     * Reveals card i. A positive card flips to its face, and CardAnimationCallback posts code j
     * only when the flip ends; a non-positive card forwards j at once. gameState is 8 during both
     * spin and reveal.
     */
    private void revealCard(Message message, int i, int j) {
        try {
            activity.settings.gameState = 8;
            Message message1 = activity.uiHandler.obtainMessage(j, message.arg1, message.arg2);
            if (activity.settings.cards[i] > 0) {
                activity.reelButtons[i].setBackgroundResource(R.drawable.card);
                activity.cardFlipper.setEndListener(new CardAnimationCallback(this, i, message1));
                activity.cardFlipper.flip(activity.reelButtons[i], cardAnimDuration, DawgsApplication.getDawgDrawable(activity.settings.cards[i]));
                activity.settings.playSound(R.raw.show_card);
            } else {
                activity.uiHandler.sendMessage(message1);
            }
            // Drops the reference that startCardSpin stored for the spin animation.
            activity.blinkDrawable = null;
        } catch (Exception exception) { }
    }

}
