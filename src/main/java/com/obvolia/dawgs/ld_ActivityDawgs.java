/*
 * Runs the main game screen of a card game. onCreate binds the five card buttons, the nine-row
 * jackpot ladder, the news scroller, the denomination bar and the deal button, and all deferred
 * work goes through numbered messages posted to uiHandler. processGameState and advanceRoundState
 * read settings.gameState, gameLevel and drawNumber to choose the next message. The handle methods
 * parse each server reply from the DATA extra into a JsonResponse, update settings and reschedule
 * their polling message. Messages 1001, 1002, 1003 and 1005 are queued in onResume or by those
 * handlers and removed in onPause. The local broadcast receiver is registered in onResume and
 * unregistered in onPause, so broadcasts reach it only while the screen is in the foreground.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.obvolia.dawgs.util.CardFlipper;
import com.obvolia.dawgs.util.CustomDialog;
import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerGame;
import com.obvolia.server.ServerTwitter;

/*
 Game screen: card buttons, jackpot ladder, news scroller and handling of server results.
 */
public class ld_ActivityDawgs extends ActivityBase {

    /**
     * Static, so it is shared by every instance in the process: once one instance has run the
     * small-screen check, later instances skip it and keep their padding as inflated.
     */
    private static boolean layoutAdjusted = false;
    protected TextView scrollerText;
    AnimationDrawable blinkDrawable;
    Animation scrollAnimation;
    Animation multiplierAnimation;
    /**
     * These top paddings are read in onCreate, before onWindowFocusChanged may set them to zero.
     */
    protected int scrollerTextPaddingTop;
    protected int denomBarPaddingTop;
    protected int reelLayoutPaddingTop;
    private ImageView heyzapCheckinView;

	public final int msgCodeReset = 101;
    public final int msgCodeStart = 102;
    public final int msgCodeSpin = 103;
    public final int msgCodeDeal = 104;
    public final int msgCodeSettle = 105;
    public final int msgCodeCredits = 111;
    public final int msgCodeBonus = 112;
    public final int msgCodeLadder = 113;
    public final int msgCodeRound = 114;
    public final int msgCodeMessage = 115;
    public final int msgCodeRetry = 121;
    public final int msgCodeRefresh = 122;
    public final int msgCodeTimer = 123;
    public final int msgCodeAlert = 124;
    public final int msgCodeNotice = 125;

    /**
     * stateReady (11) also serves as the message code that advanceRoundState posts, carrying the
     * level and draw number as its arguments.
     */
    public final int stateReady = 11;
    public final int stateIdle = 10;
    public final int stateSpin = 12;
    public final int stateHold = 13;
    public final int stateDraw = 14;
    public final int stateSettle = 15;
    public final int stateBonus = 16;
    public final int stateLadder = 17;
    public final int stateEnd = 18;
    public final int timerDelayShort = 1001;
    public final int timerDelayLong = 1002;
    public final int timerDelayMedium = 1003;
    public final int timerDelayPoll = 1004;
    /**
     * This has the same value as the literal 1005 that handleNoticeIntent reschedules, so removing
     * timerDelayIdle in onPause also cancels that poll.
     */
    public final int timerDelayIdle = 1005;
    public final int timerDelayRetry = 1006;

    public final int typeOne = 1;
    public final int typeTwo = 2;
    public final int typeThree = 3;
    public final int typeFour = 4;

    public final int levelOne = 1;
    public final int levelTwo = 2;
    public final int levelThree = 3;
    /**
     * There are five card buttons, indexed 0 to 4, matching settings.cards and the index passed to
     * each CardButtonListener.
     */
    public ImageButton[] reelButtons = new ImageButton[5];
    public Button scoreButton;
    public Button roundsButton;
    protected TextView creditsView;
    public TextView jackpotView;
    public TextView ladderDropView;
    public TextView ladder1View;
    public TextView ladder2View;
    public TextView ladder3View;
    public TextView ladder4View;
    public TextView ladder5View;
    public TextView ladder6View;
    public TextView ladder7View;
    public TextView ladder8View;
    protected TextView rulesView;
    public SeekBar denomBar;
    public ImageButton twitterButton;
    protected HorizontalScrollView scrollerView;
    protected Button denomButton;
    public Button dealButton;
    protected LinearLayout reelLayout;
    protected CardFlipper cardFlipper = new CardFlipper();
    protected ImageButton muteButton;
	/**
	 * Index 0 is the jackpot row and 1 to 8 are the ladder rows, in the same order as
	 * settings.jackpotLabels. handleSpinResult indexes this array with settings.currentLevel().
	 */
	public TextView[] ladderViews = new TextView[9];
    /**
     * Loaded in onCreate. A ladder row whose text contains this string gets no drop animation in
     * handleSpinResult.
     */
    public String ladderAvailableText = "";
	/**
	 * Set by handleSpinResult when a ladder value drops, cancelled in onPause and null when no
	 * countdown has been started.
	 */
	private AnimationTask countdownTask = null;
	private int lastSoundLevel = 65;
    /**
     * Every delayed or repeating step of this screen is posted to this handler, which is given a
     * reference to the activity.
     */
    public Handler uiHandler = new DawgsMessageHandler(this);
    /**
     * Listens only for the VIEW action on the local broadcast manager, and only between onResume
     * and onPause.
     */
    private BroadcastReceiver activityReceiver = new ActivityDawgsReceiver(this);
    public Animation dropAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_game);
        scoreButton = (Button) findViewById(R.id.scoreView);
        roundsButton = (Button) findViewById(R.id.roundsView);
        creditsView = (TextView) findViewById(R.id.creditsView);
        rulesView = (TextView) findViewById(R.id.rulesView);
        // The rules text starts hidden.
        rulesView.setVisibility(View.GONE);
        scrollerView = (HorizontalScrollView) findViewById(R.id.scrollerHView);
        scrollerText = (TextView) findViewById(R.id.scrollerText);
        // The text starts one full width of its own to the right and ends one width to the left,
        // taking 11 seconds.
        scrollAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        scrollAnimation.setFillAfter(true);
        scrollAnimation.setDuration(11000);
        multiplierAnimation = AnimationUtils.loadAnimation(this, R.anim.multiplier_animation);
        dropAnimation = AnimationUtils.loadAnimation(this, R.anim.drop);
        ladderDropView = (TextView) findViewById(R.id.ladderDrop);
        
        reelLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        reelButtons[0] = (ImageButton) findViewById(R.id.imageButton1);
        reelButtons[1] = (ImageButton) findViewById(R.id.imageButton2);
        reelButtons[2] = (ImageButton) findViewById(R.id.imageButton3);
        reelButtons[3] = (ImageButton) findViewById(R.id.imageButton4);
        reelButtons[4] = (ImageButton) findViewById(R.id.imageButton5);

        jackpotView = (TextView) findViewById(R.id.jackpot);
        ladder1View = (TextView) findViewById(R.id.ladder1);
        ladder2View = (TextView) findViewById(R.id.ladder2);
        ladder3View = (TextView) findViewById(R.id.ladder3);
        ladder4View = (TextView) findViewById(R.id.ladder4);
        ladder5View = (TextView) findViewById(R.id.ladder5);
        ladder6View = (TextView) findViewById(R.id.ladder6);
        ladder7View = (TextView) findViewById(R.id.ladder7);
        ladder8View = (TextView) findViewById(R.id.ladder8);
        // Filled in label order, so that ladderViews[i] always shows settings.jackpotLabels[i]
        // after updateLadderText runs.
        ladderViews[0] = jackpotView;
        ladderViews[1] = ladder1View;
        ladderViews[2] = ladder2View;
        ladderViews[3] = ladder3View;
        ladderViews[4] = ladder4View;
        ladderViews[5] = ladder5View;
        ladderViews[6] = ladder6View;
        ladderViews[7] = ladder7View;
        ladderViews[8] = ladder8View;
        ladderAvailableText = getString(R.string.ladderAvailable);
        muteButton = (ImageButton) findViewById(R.id.mainMute);
        muteButton.setOnClickListener(new ToggleListener(this));
        twitterButton = (ImageButton) findViewById(R.id.twitterButton);
        // The Twitter button starts disabled. Later calls with true have no effect unless a
        // Twitter token is stored.
        setTwitterEnabled(false);
        dealButton = (Button) findViewById(R.id.DealButton1);
        dealButton.setOnClickListener(new ActionListener(this));
        denomBar = (SeekBar) findViewById(R.id.denomBar);
        denomButton = (Button) findViewById(R.id.denomView);
        denomBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // Each card button gets a touch listener that knows its index but starts unclickable.
        // processGameState clears clickability again every time it runs.
        for (int i = 0; i < 5; i++) {
            this.reelButtons[i].setOnTouchListener(new CardButtonListener(i, this.settings, this.reelButtons[i], this));
            this.reelButtons[i].setClickable(false);
        }
        // Captured after inflation, before any height-based change in onWindowFocusChanged.
        this.scrollerTextPaddingTop = this.scrollerText.getPaddingTop();
        this.denomBarPaddingTop = this.denomBar.getPaddingTop();
        this.reelLayoutPaddingTop = this.reelLayout.getPaddingTop();
        heyzapCheckinView = (ImageView) findViewById(R.id.dawgsHeyzapCheckin);        
        heyzapCheckinView.setOnClickListener(new ShareListener(this));
        // A failure in the push-registration checks or calls is only logged, so the game screen
        // still opens.
        try {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            final String regId = GCMRegistrar.getRegistrationId(this);
            // An empty registration id means no earlier registration, so registration is started.
            // Otherwise only a log line is written.
            if (regId.equals("")) {
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            } else {
                Log.v("GCMRegistrar", "Already registered");
            }
        } catch (Exception ex) {
            Log.e("GCMRegistrar", ex.toString());
        }
        // Message 99 is the first message queued on uiHandler, and it is sent only after all views
        // and listeners are bound.
        this.uiHandler.sendMessage(uiHandler.obtainMessage(99));
    }
    
	/**
	 * Builds the tweet text from settings.lastBalance and sends it only when a Twitter token is
	 * stored. The button is disabled afterwards even if sending throws, so each score can be
	 * shared once per enable.
	 */
	public void twitterClick(View view) {
    	try {
    		if (!"".equals(settings.session.twitterToken1)) {
    			String tweet = "I just scored " + settings.lastBalance +
    					" on Dawgs! Can you beat it? #Dawgs @ExampleStudio https://link.example/dawgs";
    			Log.v(getLocalClassName(), tweet);
    			ServerTwitter.sendTweet(this, tweet);
    		}
    	} catch (Exception ex) {
    		Log.e(getLocalClassName(), ex.toString());
    	}
    	setTwitterEnabled(false);
	}
	
    /**
     * A request to disable always applies, while a request to enable applies only when
     * twitterToken1 is non-empty. A disabled button is drawn with background alpha 65 of 255, an
     * enabled one at 255.
     */
    public final void setTwitterEnabled(boolean enabled) {
    	if (!enabled || !"".equals(settings.session.twitterToken1)) {
	    	twitterButton.setEnabled(enabled);
	    	twitterButton.getBackground().setAlpha(enabled?255:65);
    	}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    String tmpText = String.format(getString(R.string.dlgNewUsernameText), this.settings.session.username);
                    Bundle bundle = new Bundle();
                    bundle.putString("textstr", tmpText);
                    showMyDialog(9, bundle);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Restarts the news scroller with the given text and plays the cash sound.
    static void showScrollerText(ld_ActivityDawgs dawgs, String text) {
        dawgs.scrollerText.setText(text);
        // The scroll position is reset and the old animation detached before the restart, so new
        // text always enters from the right instead of continuing the previous run.
        dawgs.scrollerView.scrollTo(0, 0);
        dawgs.scrollAnimation.reset();
        dawgs.scrollerText.setAnimation(null);
        dawgs.scrollerText.startAnimation(dawgs.scrollAnimation);
        dawgs.settings.playSound(R.raw.chaching);
    }

	/**
	 * Called from onStart after the preferences load, so the icon matches the saved muted flag.
	 */
	final void updateSoundIcon() {
        if (settings.muted) {
            this.muteButton.setBackgroundResource(R.drawable.sound_off);
        } else {
            this.muteButton.setBackgroundResource(R.drawable.sound_on);
        }
    }

    // Locks the controls and moves the game on according to the current game mode.
    static void processGameState(ld_ActivityDawgs dawgs) {
        // A reported bug blocks play with a dialog that cannot be cancelled, and nothing else in
        // the method runs.
        if (dawgs.settings.userBugReported) {
            CustomDialog corruptionDlg = new CustomDialog(dawgs);
            corruptionDlg.setCancelable(false);
            corruptionDlg.setTitle(dawgs.getString(R.string.app_name));
            corruptionDlg.setMessage(dawgs.getString(R.string.dlgCorruption));
            corruptionDlg.setPositiveButton(dawgs.getString(R.string.dlgBtnClose), new DismissListener(dawgs));
            corruptionDlg.show();
        } else {
            // When the session is not unlocked, no control is touched and the initializing display
            // is shown instead.
            if (dawgs.settings.unlocked) {
                dawgs.dealButton.setClickable(false);
                // The bar's state is saved before it is disabled, so the default branch can
                // restore it exactly.
                boolean enabled = dawgs.denomBar.isEnabled();
                for (int i = 0; i < 5; i++) {
                    dawgs.reelButtons[i].setClickable(false);
                }
                dawgs.denomBar.setEnabled(false);
                dawgs.setTwitterEnabled(false);
                switch (dawgs.settings.gameState) {
                    // Mode 5 prepares a new game with seed 31955, level 5 and draw 4. If credits
                    // are below the prize amount, dialog 6 is shown and messages 1003 and 17 are
                    // posted without contacting the server.
                    case 5:
                        dawgs.scoreButton.setText(dawgs.getString(R.string.StartingGame));
                        dawgs.settings.seed = 31955;
                        dawgs.settings.gameLevel = 5;
                        dawgs.settings.drawNumber = 4;
                        dawgs.settings.defaultSeed = 31955;
                        if (dawgs.settings.session.credits < dawgs.settings.prizeAmount) {
                            dawgs.showMyDialog(6);
                            dawgs.uiHandler.sendEmptyMessage(1003);
                            dawgs.uiHandler.sendEmptyMessage(17);
                            return;
                        }
                        // If startGame returns false, dialog 7 is shown, the score text is cleared
                        // and message 17 is posted. On success, only message 1006 is posted.
                        if (!ServerGame.startGame(dawgs.settings)) {
                            dawgs.showMyDialog(7);
                            dawgs.scoreButton.setText("");
                            dawgs.uiHandler.sendEmptyMessage(17);
                            return;
                        }
                        dawgs.uiHandler.sendEmptyMessage(1006);
                        return;
                    // Mode 9 refreshes the credits display, then lets advanceRoundState pick the
                    // next message.
                    case 9:
                        dawgs.creditsView.setText(dawgs.settings.currencyFormat.format(dawgs.settings.session.credits));
                        dawgs.advanceRoundState();
                        return;
                    // Mode 10, which handleSpinResult sets after a failed spin, posts message 13
                    // with arguments 5 and 4, the same level and draw pair that case 5 stores.
                    case 10:
                        dawgs.uiHandler.sendMessage(dawgs.uiHandler.obtainMessage(13, 5, 4));
                        return;
                    // In any other mode, the bar is re-enabled only if it was enabled on entry,
                    // and message 16 is posted after 75 ms.
                    default:
                        dawgs.denomBar.setEnabled(enabled);
                        dawgs.uiHandler.sendEmptyMessageDelayed(16, 75L);
                        return;
                }
            }
            dawgs.showInitializing();
        }
    }
	
	/**
	 * jackpotLabels must hold at least nine entries, because indexes 0 to 8 are read.
	 */
	public final void updateLadderText() {
        this.jackpotView.setText(this.settings.jackpotLabels[0]);
        this.ladder1View.setText(this.settings.jackpotLabels[1]);
        this.ladder2View.setText(this.settings.jackpotLabels[2]);
        this.ladder3View.setText(this.settings.jackpotLabels[3]);
        this.ladder4View.setText(this.settings.jackpotLabels[4]);
        this.ladder5View.setText(this.settings.jackpotLabels[5]);
        this.ladder6View.setText(this.settings.jackpotLabels[6]);
        this.ladder7View.setText(this.settings.jackpotLabels[7]);
        this.ladder8View.setText(this.settings.jackpotLabels[8]);
    }
	
	//Sets the score text; when it shows the good luck greeting, the text is narrowed
	//by 1.5 percent for every character of the player's username
	public final void setScoreText(String scoreText) {
		float scaleFactor = 1.0f;

		
		// Only the first five characters of GoodLuckFmt are compared, so the string must be at
		// least five characters long, and any text with that prefix is narrowed. Example: a
		// 10-character username gives 1.0 - 0.015 * 10 = 0.85 horizontal scale.
		if (scoreText.startsWith(getString(R.string.GoodLuckFmt).substring(0, 5))) {
			scaleFactor = 1.0f-(.015f * (settings.session.username.length()));
		}
				
		
		
	    scoreButton.setTextScaleX(scaleFactor);
	    scoreButton.setText(scoreText);
	}

	@Override
    protected void onStart() {
        super.onStart();
        try {
        	((ScrollView)findViewById(R.id.GameView)).post(new ScrollToBottomTask(this));
        } catch(Exception ex) {
        	
        }
        // Preferences must be loaded here, because the paid flag, heyzapEnabled and
        // seekbarPosition are read further down.
        this.settings.loadPreferences();
        try {
        	// The full-screen ad is fetched only for sessions not marked as paid. A failure is
        	// logged and startup continues.
        	if (!settings.session.paid) {
            	ViewGroup adSpace = (ViewGroup)findViewById(R.id.mainRL);
            	FlurryAgent.fetchAd(this, "Dawgs-Takeover", adSpace, FlurryAdSize.FULLSCREEN);
        	}
        } catch(Exception fEx) {
        	Log.e("dawgs", "Failed to activate flurry components: ");
        }
        
        try {
        	if (settings.heyzapEnabled) {
        		com.heyzap.sdk.aa.a(this, false);
        	} else {
        		heyzapCheckinView.setVisibility(View.INVISIBLE);
        	}
        } catch (Exception hEx) {
        	Log.e("dawgs", "Failed to do heyzap load ");
        }
        
        // A device whose model is not on the tested list gets dialog 1 every time the screen
        // starts.
        if (!DawgsApplication.isTestedDevice(Build.MODEL)) {
	        Bundle bundle = new Bundle();
	        bundle.putInt("titleid", R.string.app_name);
	        bundle.putString("textstr", String.format(getString(R.string.fmtNotTestedMsg), Build.MODEL));
	        showMyDialog(1, bundle);
        }
        updateSoundIcon();
        // The bar position and the denomination label both come from the saved seekbarPosition, so
        // they agree before the user moves the bar.
        this.denomBar.setProgress(this.settings.seekbarPosition);
        this.denomButton.setText(this.settings.formatPrize(this.settings.seekbarPosition));
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!layoutAdjusted) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = metrics.heightPixels;
			// A display under 500 pixels tall loses the vertical padding of the reel row, scroller
			// and denomination bar, and the scroller text drops to 12sp. Example: a height of 480
			// is adjusted, and 800 is left as inflated.
			if (height < 500) {
				reelLayout.setPadding(reelLayout.getPaddingLeft(), 0, reelLayout.getPaddingRight(), 0);
				scrollerText.setPadding(scrollerText.getPaddingLeft(), 0, scrollerText.getPaddingRight(), 0);
				denomBar.setPadding(denomBar.getPaddingLeft(), 0, denomBar.getPaddingRight(), 0);
				scrollerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
			}
			// Set regardless of height, so the display metrics are read only on the first focus
			// change.
			layoutAdjusted = true;
		}
	}
	
	@Override
    protected void onPause() {
        // Preferences are saved before the timers and the countdown are stopped.
        this.settings.savePreferences();
        // These remove the repeating messages queued in onResume or by the result handlers, so no
        // polling runs while the screen is paused.
        this.uiHandler.removeMessages(1001);
        this.uiHandler.removeMessages(1002);
        this.uiHandler.removeMessages(1003);
        this.uiHandler.removeMessages(timerDelayIdle);
        // A running drop countdown is cancelled and the field cleared, so handleSpinResult starts
        // a fresh task next time.
        if ((this.countdownTask != null) && (this.countdownTask.isCancelled() == false)) {
            this.countdownTask.cancel(true);
        }
        this.countdownTask = null;
        super.onPause();
        // Stop receiving broadcasts while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityReceiver);
    }

    @Override 
    protected void onResume() {
        super.onResume();
        // Register to receive messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(activityReceiver,
                new IntentFilter("android.intent.action.VIEW"));
        // While the session is not unlocked, the initializing display is shown on every resume.
        if (!this.settings.unlocked) {
            showInitializing();
        }
        // The drop label and scroller text are cleared so that no stale text shows on return.
        this.ladderDropView.setText("");
        this.scrollerText.setText("");
        // Message 1005 starts after 3 seconds, while 1003 and 1002 are sent at once.
        this.uiHandler.sendEmptyMessageDelayed(timerDelayIdle, 3000);
        this.uiHandler.sendEmptyMessage(1003);
        this.uiHandler.sendEmptyMessage(1002);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // settings is reset to its defaults when the screen is destroyed. Preferences were already
        // saved in onPause.
        this.settings.resetDefaults();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through onBackPressed, so the same confirmation rule applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here and routed through onBackPressed, so the same
            // game-mode check applies.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        try {
            // Outside game mode 5, back shows dialog 19 instead of leaving. Any exception is
            // ignored, and then the screen stays open.
            if (this.settings.gameState != 5) {
                showMyDialog(19);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
        }
    }

    final void advanceRoundState() {
        int holds;
        // Mode 5, or a level above 4, resets to level 1 and draw 1 and posts message 15 with those
        // values.
        if (this.settings.gameState == 5) {
            this.settings.gameLevel = 1;
            this.settings.drawNumber = 1;
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(15, 1, 1));
        } else if (this.settings.gameLevel > 4) {
            this.settings.gameLevel = 1;
            this.settings.drawNumber = 1;
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(15, 1, 1));
        } else {
            // On draw 2, cards with values below zero are counted. Example: if all five are below
            // zero, drawNumber jumps to 3; with four or fewer it stays 2.
            if (this.settings.drawNumber == 2) {
                holds = 0;
                for (int i = 0; i < 5; i++) {
                    if (this.settings.cards[i] < 0) {
                        holds++;
                    }
                }
                if (holds == 5) {
                    this.settings.drawNumber = 3;
                }
            }
            // Posts stateReady with gameLevel as arg1 and drawNumber as arg2.
            this.uiHandler.sendMessage(this.uiHandler.obtainMessage(this.stateReady, this.settings.gameLevel, this.settings.drawNumber));
        }
    }

    // Vibrates for a length that matches the given win sound.
    static void vibrateForSound(ld_ActivityDawgs dawgs, int soundId) {
        Vibrator vibrator = (Vibrator) dawgs.getSystemService(VIBRATOR_SERVICE);
        int duration = 0;
        // Only the seven listed win sounds map to a vibration length, from 15 ms for v50k up to
        // 350 ms for v1mil. Any other sound id leaves duration at 0 and produces no vibration.
        switch (soundId) {
            case R.raw.v100k:
                duration = 60;
                break;
            case R.raw.v150k:
                duration = 90;
                break;
            case R.raw.v1mil:
                duration = 350;
                break;
            case R.raw.v200k:
                duration = 120;
                break;
            case R.raw.v300k:
                duration = 150;
                break;
            case R.raw.v50k:
                duration = 15;
                break;
            case R.raw.v75k:
                duration = 30;
                break;
            default:
                break;
        }
        if (duration > 0) {
            vibrator.vibrate(duration);
        }
    }

    final void handleServerMessage(Intent intent, int errorCode) {
        int delay = 120000;
        String responseStr;
        JsonResponse json;
        Bundle dlgBundle;
        if (errorCode != 0) {
            this.uiHandler.removeMessages(1002);
            this.uiHandler.sendEmptyMessageDelayed(1002, 30000);
        }
        responseStr = intent.getStringExtra("DATA");
        json = new JsonResponse(responseStr);
        // Code 0 carries a title and message, which are shown in a dialog posted to the handler.
        switch (json.getCode()) {
            case 0:
                dlgBundle = new Bundle();
                dlgBundle.putString("titlestr", json.getDataString("title"));
                dlgBundle.putString("textstr", json.getDataString("message"));
                this.uiHandler.post(new ShowDialogTask(this, dlgBundle));
                delay = 12000;
                break;
            default:
                break;
        }
        // Message 1002 is always rescheduled here, replacing any pending copy: 12 seconds after a
        // code-0 reply, and 120 seconds for any other code.
        this.uiHandler.removeMessages(1002);
        this.uiHandler.sendEmptyMessageDelayed(1002, delay);
    }

    final void handleBonusIntent(Intent intent) {
        String responseStr = intent.getStringExtra("DATA");
        JsonResponse json = new JsonResponse(responseStr);
        // Only code 0 posts a RefreshTask. Every other code does nothing.
        switch (json.getCode()) {
            case 0:
            	this.uiHandler.post(new RefreshTask(this));
            default:
                break;
        }
    }

    final void handleCreditsResult(Intent intent, int errorCode) {
        String responseStr = intent.getStringExtra("DATA");
        JsonResponse json = new JsonResponse(responseStr);
        // credits and paid are overwritten only when both the server code and the transport error
        // are 0. Otherwise the display below shows the credits already held.
        if (json.getCode() == 0 && errorCode == 0) {
            this.settings.session.credits = Integer.parseInt(json.getDataString("credits"));
            this.settings.session.paid = Integer.parseInt(json.getDataString("paid")) != 0;
            String bonus = json.getDataString("bonus");
            // Any bonus value other than the string "0" is shown in dialog 10.
            if (bonus.compareTo("0") != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("bonus", bonus);
                showMyDialog(10, bundle);
            }
        }
        this.creditsView.setText(this.settings.currencyFormat.format(this.settings.session.credits));
        // Message 1001 is sent now and 1003 after 85 seconds. Any pending copy is removed first,
        // so repeated results never stack duplicate messages.
        this.uiHandler.removeMessages(1001);
        this.uiHandler.sendEmptyMessage(1001);
        this.uiHandler.removeMessages(1003);
        this.uiHandler.sendEmptyMessageDelayed(1003, 85000);
    }

    final void handleSpinResult(Intent intent, int errorCode) {
        String responseStr;
        JsonResponse json = null;
        int responseCode = 99;
        if (errorCode == 0) {
            responseStr = intent.getStringExtra("DATA");
            json = new JsonResponse(responseStr);
            responseCode = json.getCode();
        }
        // A transport error of 666 wins over everything else. Any other non-zero transport error
        // leaves responseCode at 99 and lands in the retry branch, so json is only read in cases 0
        // and 12, where it was parsed.
        switch (errorCode == 666 ? errorCode : responseCode) {
            case 0:
            case 12:
                this.settings.session.credits = json.getDataInt("credits");
                int tmpValue = json.getDataInt("gameid");
                // selectedIndex only moves forward. A repeated or older game id from the server
                // leaves it unchanged.
                if (tmpValue > this.settings.selectedIndex) {
                    this.settings.selectedIndex = tmpValue;
                    break;
                }
                break;
            case 666:
            	CustomDialog confirmDlg = new CustomDialog(this);
            	confirmDlg.setCancelable(false);
            	confirmDlg.setTitle(this.getString(R.string.app_name));
            	confirmDlg.setMessage(this.getString(R.string.dlgCorruption));
            	confirmDlg.setPositiveButton(this.getString(R.string.dlgBtnClose), new DismissListener(this));
            	confirmDlg.show();
                break;
            default:
                // After a failed spin, the game enters mode 10, which makes processGameState post
                // message 13 on its next run. The deal button then reads Retry, and message 16 is
                // posted.
                runOnUiThread(new ActivityTask(this));
                this.settings.gameState = 10;
                this.dealButton.setText(getString(R.string.Retry));
                this.uiHandler.sendEmptyMessage(16);
                return;
        }
        this.creditsView.setText(this.settings.currencyFormat.format(this.settings.session.credits));
        // A negative index skips the animation. A reached row copies its text into ladderDropView
        // and counts down for the duration of dropAnimation.
        int index = this.settings.currentLevel();
        if ((index >= 0) && (!this.ladderViews[index].getText().toString().contains(this.ladderAvailableText))) {
        	ladderDropView.setText(this.ladderViews[index].getText());
			countdownTask = new AnimationTask(this);
			countdownTask.execute(dropAnimation.getDuration());
        }
        // Message 14 follows both a parsed result and a 666 result.
        this.uiHandler.sendMessage(this.uiHandler.obtainMessage(14));
    }

	final void handleNoticeIntent(Intent intent, int errCode) {
    	// The next 1005 comes after 12 seconds when a non-empty notice was posted to the scroller,
    	// and after 45 seconds otherwise, including after transport errors.
    	int msDelay = 45000;
    	if (errCode == 0) {
	        String responseStr = intent.getStringExtra("DATA");
	        JsonResponse json = new JsonResponse(responseStr);
	        switch (json.getCode()) {
	            case 0:
	            	String notice = json.getDataString("message");
	            	if (notice.length() > 0) {
	                	this.uiHandler.post(new ActivityStringTask(this, notice));
	                	msDelay = 12000;
	            	}
	            	break;
	            default:
	                break;
	        }
    	}
        this.uiHandler.sendEmptyMessageDelayed(1005, msDelay);
	}
	
	final void handleDealResult(Intent intent, int errorCode) {
        String responseStr = intent.getStringExtra("DATA");
        JsonResponse json = new JsonResponse(responseStr);
		// Both seeds are set to 31955 before the code is checked, the same values processGameState
		// stores for mode 5.
		this.settings.seed = 31955;
        Bundle dlgBundle = new Bundle();
        int gameError;
        this.settings.defaultSeed = 31955;
        gameError = json.getCode();
        switch (gameError) {
            // On success, credits are reduced locally by prizeAmount. Because gameLevel is now 5,
            // advanceRoundState always takes a reset branch and posts message 15 with level 1 and
            // draw 1.
            case 0:
                this.settings.gameLevel = 5;
                this.settings.drawNumber = 4;
                this.settings.session.credits -= this.settings.prizeAmount;
                this.creditsView.setText(this.settings.currencyFormat.format(this.settings.session.credits));
                advanceRoundState();
                break;
            // Codes 6, 7 and 9 show dialog 8 with the code inserted into the invalid-request text.
            // Every failure branch sets the score to "0" and posts message 17.
            case 6:
            case 7:
            case 9:
                String tmpText = getString(R.string.dlgInvalidRequestText);
                dlgBundle.putInt("titleid", R.string.app_name);
                dlgBundle.putString("textstr", String.format(tmpText, String.valueOf(gameError)));
                showMyDialog(8, dlgBundle);
                this.scoreButton.setText("0");
                this.uiHandler.sendEmptyMessage(17);
                break;
            // Code 8 shows dialog 6, the same dialog that processGameState shows when credits are
            // below the prize amount.
            case 8:
                showMyDialog(6);
                this.scoreButton.setText("0");
                this.uiHandler.sendEmptyMessage(17);
                break;
            default:
                dlgBundle.putInt("titleid", R.string.app_name);
                // Any other code shows the server code and the transport error in brackets.
                // Example: a code of 3 with transport error 0 appends [3][0].
                String desc = getString(R.string.dlgServerError) + " [" + gameError + "][" + errorCode + "]";
                dlgBundle.putString("textstr", desc);
                showMyDialog(8, dlgBundle);
                this.scoreButton.setText("0");
                this.uiHandler.sendEmptyMessage(17);
                break;
        }
    }
}
