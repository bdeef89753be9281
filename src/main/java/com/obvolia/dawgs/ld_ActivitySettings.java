/*
 * Lets the player view and edit the account name and email, toggle sound and HeyZap, pick a
 * notification interval, and link Facebook or Twitter. onCreate binds the views and adds three
 * icon buttons. onResume reloads preferences into the controls and registers authReceiver for
 * local ACTION_VIEW broadcasts; onPause saves preferences and removes the receiver. saveClick
 * validates the fields and starts a server update, and handleUpdateUserResult turns the reply into
 * a dialog, storing the new values only on success.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusOneButton;
import com.obvolia.dawgs.util.CustomDialog;
import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerTwitter;
import com.obvolia.server.ServerUpdateUser;

public class ld_ActivitySettings extends ActivityBase implements
	GooglePlayServicesClient.ConnectionCallbacks,
	GooglePlayServicesClient.OnConnectionFailedListener
{	
	/**
	 * Initialized in onResume each time the activity returns to the foreground.
	 */
	private PlusOneButton plusOneButton;	

	protected EditText usernameField;
	protected EditText emailField;
	protected ToggleButton heyzapToggle;
	protected ToggleButton soundToggle;
	protected Spinner notificationSpinner;
	protected View facebookButton;
	protected View twitterButton;
	protected View heyzapCheckinButton;
	
	/**
	 * Receives local ACTION_VIEW broadcasts only while registered, between onResume and onPause.
	 */
	private BroadcastReceiver authReceiver = new SettingsReceiver(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.ld_settings);
        
        ((TextView)findViewById(R.id.header)).setTypeface(typeface);
        ((TextView)findViewById(R.id.lds_freq_title)).setTypeface(typeface);
        
		usernameField = (EditText) findViewById(R.id.lds_username);
		emailField = (EditText) findViewById(R.id.lds_email);
		heyzapToggle = (ToggleButton) findViewById(R.id.lds_heyzap_toggle);
		soundToggle = (ToggleButton) findViewById(R.id.lds_sound_toggle);
		notificationSpinner = (Spinner) findViewById(R.id.lds_notification);
		notificationSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this));
		
		TextView ver = (TextView) findViewById(R.id.lds_version);
		ver.setText("v" + settings.versionName);
		
		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.ld_button_list);

		// The buttons are appended in the order Facebook, Twitter, HeyZap; onResume later hides
		// the Facebook and HeyZap ones as the settings dictate.
		facebookButton = createIconButton("Link to Facebook", R.drawable.facebook_logo);
		facebookButton.setOnClickListener(new FacebookClickListener(this));
		buttonLayout.addView(facebookButton);

		twitterButton = createIconButton("Twitter Account", R.drawable.twitterb);
		twitterButton.setOnClickListener(new TwitterClickListener(this));
		buttonLayout.addView(twitterButton);

		heyzapCheckinButton = createIconButton("HeyZap Checkin", R.drawable.heyzap_z_button_hdpi);
		heyzapCheckinButton.setOnClickListener(new HeyzapCheckinClickListener(this));
		buttonLayout.addView(heyzapCheckinButton);
		
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        cancelClick(null);	                        
    }
    
	private View createIconButton(String text, int drawableId) {
		// Sizes convert from density-independent pixels, so on a 2.0-density screen the 45 dp row
		// is 90 px tall with 4 px top and bottom margins.
		float smallSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
		float smallmargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, // width
				(int)smallSize); // height
		
		param.setMargins(0, (int)smallmargin, 0, (int)smallmargin);	// params of margins
		// Inflated without a parent, so the layout params have to be set explicitly before the
		// caller adds the view.
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scg_icon_plus_button, null);
		view.setLayoutParams(param);
		TextView tv = (TextView) view.findViewById(R.id.item_description);
		ImageView iv = (ImageView) view.findViewById(R.id.item_image);		
		iv.setBackgroundResource(drawableId);	// image button background
		tv.setText(text);		
		return view;
	}

    /**
     * Discards unsaved edits by copying the session's username and email back into the fields; the
     * view argument is unused, so null is accepted.
     */
    public void cancelClick(View view)
    {
		usernameField.setText(settings.session.username);
		emailField.setText(settings.session.email);
    }
    
    public void soundToggleClick(View view)
    {
        ToggleButton button = (ToggleButton)view;
        // A checked toggle means sound is on, so muted stores the inverse.
        settings.muted = !button.isChecked();
    }
    
    public void heyzapToggleClick(View view)
    {
        ToggleButton button = (ToggleButton)view;
        settings.heyzapEnabled = button.isChecked();
        // The checkin button is shown only while HeyZap is enabled.
        setHeyzapCheckinVisible(settings.heyzapEnabled);
    }
    
    private void setHeyzapCheckinVisible(boolean visible) {
    	int visibility = visible ? View.VISIBLE : View.GONE;
		heyzapCheckinButton.setVisibility(visibility);
    }
    
    public void facebookClick(View view) {
    	Intent fbIntent = new Intent(getBaseContext(), ld_ActivityFacebook.class);
    	fbIntent.putExtra("function", "link");
    	startActivity(fbIntent);
    }
    
    public void twitterClick(View view) {
    	try {
    		Log.v("TEST","twitter click");
    		// A non-empty first token counts as an existing Twitter link and leads to a
    		// confirmation to remove it; an empty one starts authorization.
    		if (!"".equals(settings.session.twitterToken1)) {
    			// show dialog to reset twitter
         		Log.v("TEST","twitter reset");
        		CustomDialog cd = new CustomDialog(this);
    			cd.setTitle(getString(R.string.app_name));		
    			cd.setMessage("Remove Twitter Information?");		
    			cd.setNegativeButton(getString(R.string.dlgBtnNo), new DismissDialogListener(this));
    			cd.setPositiveButton(getString(R.string.dlgBtnYes), new TwitterSignOutListener(this));
    			cd.show();
    		} else {
    			// start twitter auth activity
         		Log.v("TEST","twitter exec");
    			ServerTwitter.startAuth(this);    			
    		}
    	} catch (Exception e) {	
    		Log.e(getLocalClassName(), e.toString());
    	}
    }
    
    public void heyzapCheckinClick(View view) {
		com.heyzap.sdk.aa.a(this, "Playing Dawgs!");
    }
    
    public void saveClick(View view)
    { 
    	String username = usernameField.getText().toString().trim();
    	String email = emailField.getText().toString().trim();
    	
    	// No request is sent when both trimmed values equal the session's.
    	if((username.compareTo(settings.session.username) == 0 && (email.compareTo(settings.session.email) == 0))) {
    		return;	// nothing to change
    	}
    	
		Bundle args = new Bundle();

    	// The username must match the alphanumeric pattern; the email may be empty, but otherwise
    	// must match the email pattern. A failure shows dialog 8 and sends nothing.
    	if(!DawgsApplication.alphanumericPattern.matcher(username).matches()) {
    		args.putInt("titleid", R.string.dlgTitleUserInfo);
    		args.putString("textstr", getString(R.string.dlgInvalidUsernameText));
    		showMyDialog(8, args);
    		
    	} else if(email.length() > 0 && !DawgsApplication.emailPattern.matcher(email).matches()) {
    		args.putInt("titleid", R.string.dlgTitleUserInfo);
    		args.putString("textstr", "Invalid Email Address");
    		showMyDialog(8, args);
    		
    	} else {
        	// Hides the keyboard before the request; the session keeps its old values until
        	// handleUpdateUserResult sees code 0.
        	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
        	ServerUpdateUser.start(this, username, email);
    	}
    }
    
    // Shows the server's answer to a user update and stores the new values on success
    static void handleUpdateUserResult(ld_ActivitySettings activity, Intent intent) {
    	String data = intent.getStringExtra("DATA");
    	JsonResponse response = new JsonResponse(data);
    	Bundle args = new Bundle();
    	// Reads the fields again when the reply arrives rather than using the values sent, so
    	// edits made while waiting are what gets stored on success.
    	String username = activity.usernameField.getText().toString().trim();
    	String email = activity.emailField.getText().toString().trim();
    	String message;
    	// Code 0 stores and shows the trimmed values. Codes 3, 4 and 5 explain a rejected name,
    	// and 5 also sets a title. Any other code is appended to the server error text. Every path
    	// ends in dialog 9.
    	switch (response.getCode()) {
    	case 0:
    		message = "User information updated.";
    		activity.settings.session.username = username;
    		activity.settings.session.email = email;
    		activity.usernameField.setText(username);
    		activity.emailField.setText(email);
    		break;
    	case 3:
    		message = activity.getString(R.string.dlgInvalidUsernameText);
    		break;
    	case 4:
    		message = activity.getString(R.string.dlgUsernameNotAllowed);
    		break;
    	case 5:
    		args.putInt("titleid", R.string.dlgUserNameTakenTitle);
    		message = String.format(activity.getResources().getString(R.string.dlgUserNameTakenTextFmt), username);
    		break;
    	default:
    		message = activity.getString(R.string.dlgServerError) + " [" + response.getCode() + "]";
    		break;
    	}
    	args.putString("textstr", message);
    	activity.showMyDialog(9, args);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Preferences are saved before leaving the foreground, and the receiver removed here is
        // registered again in onResume.
        settings.savePreferences();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
    }

    final void resetFields() {
		usernameField.setText(settings.session.username);
		emailField.setText(settings.session.email);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=com.obvolia.dawgs", 0);
        // Preferences are reloaded before the toggles read them, so values saved elsewhere show up
        // here.
        settings.loadPreferences();
        heyzapToggle.setChecked(settings.heyzapEnabled);
        soundToggle.setChecked(!settings.muted);
        setHeyzapCheckinVisible(settings.heyzapEnabled);
        // A Facebook id of two or more characters counts as linked and hides the link button.
        int visibility = (settings.session.facebookId.length() >= 2 ? View.GONE : View.VISIBLE);
		facebookButton.setVisibility(visibility);
        // The stored hour count becomes a spinner position through hoursToIndex.
        notificationSpinner.setSelection(DawgsApplication.hoursToIndex(settings.notificationHours));
        resetFields();
        
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, filter);
		
		// When settings are not unlocked, showInitializing runs after the controls are refreshed.
		if(!settings.unlocked) {
			showInitializing();
		}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
		// Each new intent delivered to this instance is handed to ServerTwitter.handleCallback.
		ServerTwitter.handleCallback(this, intent);
    }
    
    @Override
    public void onConnected(Bundle bundle) {
        // The Google Play services callbacks only log their event.
        Log.i("##############", "onConnected");
    }

    @Override
    public void onDisconnected() {
        Log.i("##############", "onDisconnected");
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("##############", "onConnectionFailed");
    }
}
