/*
 * Holds app-wide game state, settings and sound playback, reachable from anywhere through the
 * static instance set in onCreate. onCreate reads the device id and version, starts crash
 * reporting, and derives a server token from a checksum of a fixed list of app names. It also
 * resets login state and preloads each sound into a SoundPool keyed by its raw resource id.
 * Preferences are saved and loaded on a private store named Dawgs. Static helpers map card values
 * to drawables and notification hours to list positions, and formatPrize maps prize indexes to
 * amounts.
 */
package com.obvolia.dawgs.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.obvolia.dawgs.R;
import com.obvolia.dawgs.HandScorer;
import com.obvolia.server.ChecksumHelper;

import java.text.NumberFormat;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

import twitter4j.Twitter;

/**
 * Crash reports carry only the fields listed here, which include the installation id and the
 * shared preferences.
 */
@ReportsCrashes(
	customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, 
		ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.PRODUCT, 
		ReportField.ANDROID_VERSION, ReportField.BUILD, ReportField.TOTAL_MEM_SIZE, 
		ReportField.AVAILABLE_MEM_SIZE, ReportField.CUSTOM_DATA, ReportField.IS_SILENT, 
		ReportField.STACK_TRACE, ReportField.DISPLAY,
		ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE, 
		ReportField.INSTALLATION_ID, ReportField.SHARED_PREFERENCES },
	formKey = "YOUR_ACRA_FORM_KEY" )
public class DawgsApplication extends Application
{
	// Set in onCreate, so getInstance returns null until the system has created the Application.
	private static DawgsApplication instance = null;
	
	public static DawgsApplication getInstance()
	{
		return instance;
	}

	// Anchored at both ends: it accepts 1 to 20 ASCII letters or digits and nothing else.
	public static final Pattern alphanumericPattern = Pattern.compile("^[a-zA-Z0-9]{1,20}$");
	
	// Not anchored, so matches() must fit the whole string while find() accepts any substring; a
	// local part of up to 256 allowed characters, an @, a first label, then one or more
	// dot-separated labels.
	public static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	private static SoundPool soundPool;

	// Maps a raw resource id to the sample id SoundPool returned when loading it; playSound looks
	// samples up by resource id.
	private SparseIntArray soundIds;

	public String versionName;
	public static boolean debugEnabled = false;

	@Override
	public void onCreate()
	{
		// Published first, so code run later in this method can already reach the instance.
		instance = this;
		deviceId = DeviceId.getDeviceId(getApplicationContext());
		
		ACRA.init(this);

		// If the package lookup fails, versionCode stays 0 and the exception is dropped.
		try
		{
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
		}
		catch( Exception e ){}
		
		// Fallback name is the code as text, for example 12 gives "12", kept if the second lookup
		// fails.
		versionName = "" + versionCode;

		try
		{
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
		}
		catch( Exception e ){}

		super.onCreate();
		
		// Checksum over the concatenated names of the blocked apps
		String x = "";
		// Joins the names in array order, so reordering or editing blockedApps changes
		// serverToken.
		for( String y : blockedApps )
		{
			x += y;
		}
		
		// Built from a fixed list, so it is the same on every launch of the same build.
		serverToken = ChecksumHelper.checksum( x );

		selectedIndex = 0;

		session.loginState = 0;

		session.username = "";

		
		
		// Up to 8 sounds can play at once on the music stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundIds = new SparseIntArray();
		// SoundPool.load works asynchronously, so a sound played before its load completes may not
		// be heard.
		soundIds.put(R.raw.click, soundPool.load(this, R.raw.click, 1));
		soundIds.put(R.raw.half_card, soundPool.load(this, R.raw.half_card, 1));
		soundIds.put(R.raw.hold_card, soundPool.load(this, R.raw.hold_card, 1));
		soundIds.put(R.raw.losing_game, soundPool.load(this, R.raw.losing_game, 1));
		soundIds.put(R.raw.show_card, soundPool.load(this, R.raw.show_card, 1));
		soundIds.put(R.raw.startgame, soundPool.load(this, R.raw.startgame, 1));
		soundIds.put(R.raw.v15k, soundPool.load(this, R.raw.v15k, 1));
		soundIds.put(R.raw.v25k, soundPool.load(this, R.raw.v25k, 1));
		soundIds.put(R.raw.v50k, soundPool.load(this, R.raw.v50k, 1));
		soundIds.put(R.raw.v75k, soundPool.load(this, R.raw.v75k, 1));
		soundIds.put(R.raw.v100k, soundPool.load(this, R.raw.v100k, 1));
		soundIds.put(R.raw.v150k, soundPool.load(this, R.raw.v150k, 1));
		soundIds.put(R.raw.v200k, soundPool.load(this, R.raw.v200k, 1));
		soundIds.put(R.raw.v300k, soundPool.load(this, R.raw.v300k, 1));
		soundIds.put(R.raw.v1mil, soundPool.load(this, R.raw.v1mil, 1));
		
		soundIds.put(R.raw.chaching, soundPool.load(this, R.raw.chaching, 1));
		soundIds.put(R.raw.wheel, soundPool.load(this, R.raw.wheel, 1));
	}

	
	
	
	
	
	// Puts the seed, card, state, level and draw fields back to the same values as their field
	// initializers.
	public final void resetDefaults()
	{
		defaultSeed = 31955;
		
		cards[0] = 10;
		cards[1] = 20;
		cards[2] = 30;
		cards[3] = 40;
		cards[4] = 50;
		cards[5] = 60;
		cards[6] = 70;
		cards[7] = 80;
		cards[8] = 90;
		
		gameState = 5;
		bonusLevel = 0;
		gameLevel = 5;
		drawNumber = 4;
		seed = 31955;
	}
	
	
	
	
	// Always returns an empty string rather than Object's default text.
	public String toString()
	{
		String output = "";
		
		return output;
	}
	
	
	
	
	// prizeThresholds runs from highest to lowest, so the first threshold the saved score reaches
	// is the best level; for example 80000 fails indexes 0 to 4 (1000000 down to 100000), meets
	// 75000 and returns 5, and any score below 12000 returns -1.
	public final int currentLevel()
	{
		for (int i = 0; i < prizeThresholds.length; i++)
		{
			if (HandScorer.savedScore() >= prizeThresholds[i])
			{
				return i;
			}
		}
		
		return -1;
	}
	
	
	
	
	// Negative values select the held variant of the card image
	public static int getDawgDrawable( final int value )
	{
		// A value is ten times a group from 1 to 6 plus a step from 0 to 5, for example 43 or -43;
		// any other value, such as 0 or 16, returns 0, which is no valid resource id.
		switch( value )
		{
			case -65:
				return R.drawable.dawg6_5x_hold;
			case -64:
				return R.drawable.dawg6_4x_hold;
			case -63:
				return R.drawable.dawg6_3x_hold;
			case -62:
				return R.drawable.dawg6_2x_hold;
			case -61:
				return R.drawable.dawg6_1x_hold;
			case -60:
				return R.drawable.dawg6_0_5x_hold;
			case -55:
				return R.drawable.dawg5_5x_hold;
			case -54:
				return R.drawable.dawg5_4x_hold;
			case -53:
				return R.drawable.dawg5_3x_hold;
			case -52:
				return R.drawable.dawg5_2x_hold;
			case -51:
				return R.drawable.dawg5_1x_hold;
			case -50:
				return R.drawable.dawg5_0_5x_hold;
			case -45:
				return R.drawable.dawg4_5x_hold;
			case -44:
				return R.drawable.dawg4_4x_hold;
			case -43:
				return R.drawable.dawg4_3x_hold;
			case -42:
				return R.drawable.dawg4_2x_hold;
			case -41:
				return R.drawable.dawg4_1x_hold;
			case -40:
				return R.drawable.dawg4_0_5x_hold;
			case -35:
				return R.drawable.dawg3_5x_hold;
			case -34:
				return R.drawable.dawg3_4x_hold;
			case -33:
				return R.drawable.dawg3_3x_hold;
			case -32:
				return R.drawable.dawg3_2x_hold;
			case -31:
				return R.drawable.dawg3_1x_hold;
			case -30:
				return R.drawable.dawg3_0_5x_hold;
			case -25:
				return R.drawable.dawg2_5x_hold;
			case -24:
				return R.drawable.dawg2_4x_hold;
			case -23:
				return R.drawable.dawg2_3x_hold;
			case -22:
				return R.drawable.dawg2_2x_hold;
			case -21:
				return R.drawable.dawg2_1x_hold;
			case -20:
				return R.drawable.dawg2_0_5x_hold;
			case -15:
				return R.drawable.dawg1_5x_hold;
			case -14:
				return R.drawable.dawg1_4x_hold;
			case -13:
				return R.drawable.dawg1_3x_hold;
			case -12:
				return R.drawable.dawg1_2x_hold;
			case -11:
				return R.drawable.dawg1_1x_hold;
			case -10:
				return R.drawable.dawg1_0_5x_hold;
			case 10:
				return R.drawable.dawg1_0_5x;
			case 11:
				return R.drawable.dawg1_1x;
			case 12:
				return R.drawable.dawg1_2x;
			case 13:
				return R.drawable.dawg1_3x;
			case 14:
				return R.drawable.dawg1_4x;
			case 15:
				return R.drawable.dawg1_5x;
			case 20:
				return R.drawable.dawg2_0_5x;
			case 21:
				return R.drawable.dawg2_1x;
			case 22:
				return R.drawable.dawg2_2x;
			case 23:
				return R.drawable.dawg2_3x;
			case 24:
				return R.drawable.dawg2_4x;
			case 25:
				return R.drawable.dawg2_5x;
			case 30:
				return R.drawable.dawg3_0_5x;
			case 31:
				return R.drawable.dawg3_1x;
			case 32:
				return R.drawable.dawg3_2x;
			case 33:
				return R.drawable.dawg3_3x;
			case 34:
				return R.drawable.dawg3_4x;
			case 35:
				return R.drawable.dawg3_5x;
			case 40:
				return R.drawable.dawg4_0_5x;
			case 41:
				return R.drawable.dawg4_1x;
			case 42:
				return R.drawable.dawg4_2x;
			case 43:
				return R.drawable.dawg4_3x;
			case 44:
				return R.drawable.dawg4_4x;
			case 45:
				return R.drawable.dawg4_5x;
			case 50:
				return R.drawable.dawg5_0_5x;
			case 51:
				return R.drawable.dawg5_1x;
			case 52:
				return R.drawable.dawg5_2x;
			case 53:
				return R.drawable.dawg5_3x;
			case 54:
				return R.drawable.dawg5_4x;
			case 55:
				return R.drawable.dawg5_5x;
			case 60:
				return R.drawable.dawg6_0_5x;
			case 61:
				return R.drawable.dawg6_1x;
			case 62:
				return R.drawable.dawg6_2x;
			case 63:
				return R.drawable.dawg6_3x;
			case 64:
				return R.drawable.dawg6_4x;
			case 65:
				return R.drawable.dawg6_5x;

			default:
				return 0;
		}
	}
	
	

	
	// Must stay in descending order for currentLevel; its nine entries line up with the nine
	// jackpotLabels.
	public final int prizeThresholds[] = new int[] {1000000,300000,200000,150000,100000,75000,50000,25000,12000};
	// resetDefaults puts back these same values.
	public int cards[] = new int[] {10,20,30,40,50,60,70,80,90};

	public int lastResult = 0;
	public int selectedIndex = 0;
	public int prizeLevel = 0;
	
	public int gameState = 5;
	public int bonusLevel = 0;
	
	public int gameLevel = 5;

	public int drawNumber = 4;
	public int prizeAmount = 100;
	public HandScorer scorer = new HandScorer();
	public UserSession session = new UserSession();

	// Entry 0 is the jackpot line and entries 1 to 8 are placings; applyLabels overwrites all nine
	// from server text.
	public String[] jackpotLabels = new String[] {"Jackpot","1 - Nobody - 300K","2 - Nobody - 200K","3 - Nobody - 150K","4 - Nobody - 100K","5 - Nobody - 75K","6 - Nobody - 50K","7 - Nobody - 25K","8 - Nobody - 12K"};
	
	public String deviceId = "";
	public int versionCode = 0;
	
	public int seed = 31955;
	public int defaultSeed = 31955;
	
	public String lastMessage = "";
	
	public String serverToken = "";
	
	// onCreate hashes these names, joined in this order, into serverToken.
	public final String[] blockedApps = new String[] { "gamecih", "game_cih", "haxplorer", "gamekiller", "game_killer", "gameguardian", "game_guardian" };

	
	
	
	
	// Stores the amount in prizeAmount as a side effect and returns it with default-locale
	// grouping and a fixed dollar sign. For example, index 11 gives 5000, shown as "$5,000" in a
	// US locale. Indexes outside 0 to 14 reach default and keep the 10 set just before the switch.
	public final String formatPrize(final int index )
	{
		prizeAmount = 10;

		switch( index )
		{
			case 0:
				prizeAmount = 10;
				break;
				
			case 1:
				prizeAmount = 20;
				break;
				
			case 2:
				prizeAmount = 30;
				break;
				
			case 3:
				prizeAmount = 40;
				break;
				
			case 4:
				prizeAmount = 50;
				break;
				
			case 5:
				prizeAmount = 100;
				break;
				
			case 6:
				prizeAmount = 250;
				break;
				
			case 7:
				prizeAmount = 500;
				break;
				
			case 8:
				prizeAmount = 750;
				break;
				
			case 9:
				prizeAmount = 1000;
				break;

			case 10:
				prizeAmount = 2500;
				break;
				
			case 11:
				prizeAmount = 5000;
				break;
				
			case 12:
				prizeAmount = 7500;
				break;
				
			case 13:
				prizeAmount = 10000;
				break;

			case 14:
				prizeAmount = 25000;
				break;

			default:
				break;
		}

		return "$" + currencyFormat.format( prizeAmount );

	}
	
	
	
	
	public boolean unlocked = false;
	public int pendingSpins = 0; 
	// Every adInterval-th finished game shows an interstitial; the server sends it as "ads".
	public int adInterval = 0;
	

	
	// Expects exactly 29 pipe-separated fields; any other count leaves every label unchanged.
	// split drops trailing empty fields, so text that ends in empty fields fails the count. Label
	// 0 joins fields 1 and 3, and label i from 1 to 8 joins fields 3i+1 to 3i+3, so label 8 uses
	// fields 25, 26 and 27. Fields 0, 2 and 28 are never read.
	public final void applyLabels( final String jackpotArray )
	{
		final String jackpots[] = jackpotArray.split("\\|");
		
		if( jackpots.length == 29 )
		{
			jackpotLabels[ 0 ] = String.format("%1$s - %2$s", jackpots[ 1 ], jackpots[ 3 ] );
			
			for( int i=1;i<9;i++ )
			{
				final int index = (i*3)+1;
				jackpotLabels[ i ] = String.format("%1$s - %2$s - %3$s", jackpots[ index ], jackpots[ index+1 ], jackpots[ index+2 ] );
			}
		}
	}
	
	
	
	
	// Stream id of the latest looping wheel sound, kept so stopWheelSound can stop it; 0 until the
	// wheel first plays.
	private int wheelStreamId;
	
	// Does nothing while muted and swallows playback errors.
	public final void playSound( final int res )
	{
		if (!muted)
		{
			try
			{
				AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
				// Float division scales volume to 0 to 1; for example, 6 of 15 plays at 0.4 on
				// both channels.
				volume = volume / maxVolume;
				
				// show_card gets priority 1 and every other sound 0, so it is favoured when all 8
				// streams are busy; no loop, normal rate.
				soundPool.play(soundIds.get(res), volume, volume, res==R.raw.show_card?1:0, 0, 1.0f);
				
			}
			catch( Exception e )
			{
				
			}
		}
	}
	
	
	
	
	// Loops the wheel sound regardless of the given resource
	public final void playWheelSound( final int res )
	{
		if (!muted)
		{
			try
			{
				AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
				float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
				volume = volume / maxVolume;
				
				// A loop count of -1 repeats until stopped, and a rate of 1.5 plays it half again
				// as fast. Each call starts a new stream and overwrites wheelStreamId, so only the
				// latest stream can be stopped here.
				wheelStreamId = soundPool.play(soundIds.get(R.raw.wheel), volume, volume, 0, -1, 1.5f);
			}
			catch( Exception e ){}
		}
	}
	
	
	
	
	// Not gated on muted, so a loop started before muting can still be stopped.
	public final void stopWheelSound()
	{
		try
		{
			soundPool.stop(wheelStreamId);
		}
		catch( Exception e )
		{
			
		}
	}

	
	
	
	// Persisted in preferences; hoursToIndex and indexToHours convert it to and from a list
	// position.
	public int notificationHours = 0;
	public int seekbarPosition = 5;
	
	
	
	// Writes the keys loadPreferences reads, and commit writes them synchronously on the calling
	// thread. The username is saved from session.username but loaded back into
	// session.savedUsername.
	public final void savePreferences()
	{
		final SharedPreferences prefs = getSharedPreferences( "Dawgs", MODE_PRIVATE );
		
		final SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString( "username", session.username );
		editor.putInt( "seekbarPosition", seekbarPosition );
		editor.putBoolean("muteState", muted );
		
		editor.putBoolean( "didTestedDevices", didTestedDevices );
		editor.putBoolean( "userbug", userBugReported );
		editor.putBoolean( "heyzap", heyzapEnabled );

		editor.putString( "twitterToken1", session.twitterToken1 );
		editor.putString( "twitterToken2", session.twitterToken2 );
		
		editor.putInt( "notificationHours", notificationHours );

		editor.commit();
	}
	
	
	

	public NumberFormat currencyFormat = NumberFormat.getInstance();
	
	public boolean muted = false;
	public boolean userBugReported = false;
	public boolean heyzapEnabled = false;
	
	

	
	public int gameCount = 1;


	
	
	
	// Missing keys fall back either to the field's current value or to a fixed default: true for
	// heyzap, and false for mute and userbug. An exception partway leaves the fields read so far
	// updated and the rest as they were.
	public final void loadPreferences()
	{
		try
		{
			final SharedPreferences prefs = getSharedPreferences( "Dawgs", MODE_PRIVATE );
			
			didTestedDevices = prefs.getBoolean( "didTestedDevices", didTestedDevices );
			muted = prefs.getBoolean( "muteState", false );
			seekbarPosition = prefs.getInt( "seekbarPosition", seekbarPosition );
			userBugReported = prefs.getBoolean( "userbug", false );
			heyzapEnabled = prefs.getBoolean( "heyzap", true );


			session.twitterToken1 = prefs.getString( "twitterToken1", "" );
			session.twitterToken2 = prefs.getString( "twitterToken2", "" );
			
			notificationHours = prefs.getInt( "notificationHours", notificationHours );
			
			session.savedUsername = prefs.getString( "username", "" );
		}
		catch( Exception e ){}
	}
	
	
	
	
	// Inverse of indexToHours for 1, 4, 12, 24 and 99 hours; any other hour count, including 0,
	// maps to position 0.
	public static int hoursToIndex( final int hours )
	{
		switch( hours )
		{
			case 1:
				return 1;
				
			case 4:
				return 2;
				
			case 12:
				return 3;
				
			case 24:
				return 4;
				
			case 99:
				return 5;

			default:
				return 0;
		}
	}
	

	
	
	// Any position outside 1 to 5 gives 0 hours; for example, 3 gives 12.
	public static int indexToHours( final int index )
	{
		switch( index )
		{
			case 1:
				return 1;
				
			case 2:
				return 4;
				
			case 3:
				return 12;
				
			case 4:
				return 24;
				
			case 5:
				return 99;
				
			default:
				return 0;
		}
	}
	
	
		
	
	// Saved and loaded with the preferences, so once set it stays set across launches.
	private static boolean didTestedDevices = false;
	
	
	
	
	// Only the first call checks the name; later calls always report true
	public static boolean isTestedDevice( final String deviceName )
	{
		if( !didTestedDevices )
		{
			didTestedDevices = true;
			
			final String[] testedDevices = { "NexusS", "droid4", "GT-P1010" };
			
			// Spaces are removed and case is ignored, so a name typed with spaces or different
			// capitals still matches.
			final String compareName = deviceName.replace(" ", "");
			
			for( final String checkName : testedDevices )
			{
				if( checkName.equalsIgnoreCase( compareName ) )
				{
					return true;
				}
			}
			
			return false;
		}
		
		return true;
	}
	
	
	
	
	public String lastBalance = "0";
	
	
	public Twitter twitter = null;
	
}
