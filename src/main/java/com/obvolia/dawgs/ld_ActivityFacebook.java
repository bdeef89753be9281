/*
 * Runs a Facebook login and then sends the user's profile to one of two server calls, chosen by
 * the intent's "function" extra. onStart opens a new read-only session; login state changes arrive
 * at call, which on an open session requests the current user, and onCompleted packs the profile
 * into a Bundle and starts the find or link request. Server replies come back as local broadcasts,
 * which can only reach the receiver between onResume and onPause. The static process methods read
 * a reply intent, update settings.session and show a dialog. The result stays RESULT_CANCELED
 * unless a reply reports success.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.obvolia.dawgs.util.CustomDialog;
import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerFindFacebookUser;
import com.obvolia.server.ServerLinkFacebookUser;

import java.util.ArrayList;
import java.util.List;

import org.acra.ErrorReporter;

/**
 * Implements both SDK callbacks, so the activity receives session state changes in call and the
 * logged-in user in onCompleted.
 */
public class ld_ActivityFacebook extends ActivityBase implements GraphUserCallback, StatusCallback {
	static final String TAG = ld_ActivityFacebook.class.getSimpleName();
	
    /**
     * Shown as a short toast before finishing, whenever login, the activity result or the user
     * lookup fails.
     */
    private final String authFailedMessage = "Authentication with Facebook failed.";
    private final int toastDuration = Toast.LENGTH_SHORT;

	/**
	 * Created in onStart and set to null in onStop; onActivityResult catches any exception,
	 * including a null session, and treats it as a failed login.
	 */
	Session session = null;
	private BroadcastReceiver receiver;
	/**
	 * Compared in onCompleted: "find" and "link" pick the server call, and any other value is only
	 * logged. If the extra is absent it becomes null, the comparison throws, and onCompleted's
	 * catch shows the failure toast.
	 */
	String function = "unknown";

	public ld_ActivityFacebook() {
		// Built once per instance, so the receiver that onPause unregisters is the same one that
		// onResume registered.
		receiver = new FacebookResultReceiver(this);
	}
	
	/**
	 * Called when the activity is first created.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.facebook_layout);
        Intent intent = getIntent();
        function = intent.getStringExtra("function");
    }
   
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
        	// Hands the login activity's result back to the session so it can finish the login
        	// begun in onStart; the new state then reaches call.
        	session.onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
        	 Toast toast = Toast.makeText(this, authFailedMessage, toastDuration);
             toast.show();
        	 finish();
        }
    }

	/**
	 * Reads the JSON reply from "DATA" and the Facebook id from "fbid". Only code 0 with a real id
	 * counts as success. For example, code 0 with fbid "0" becomes 99, and the dialog shows the
	 * server error text followed by " [99]".
	 */
	static void processFindFacebookResponse(ld_ActivityFacebook activity, Intent intent) {
		Log.v(TAG, "FindFacebookResponse");
		String data = intent.getStringExtra("DATA");
		String fbid = intent.getStringExtra("fbid");
		JsonResponse response = new JsonResponse(data);
		int result = response.getCode();
		// an empty or zero Facebook id is treated as a failure
		if (fbid.length() == 0 || "0".equals(fbid))
			result = 99;
		switch (result) {
		case 0:
			activity.setResult(RESULT_OK);
			activity.settings.session.username = response.getDataString("name");
			activity.settings.session.facebookId = fbid;
			activity.showMessageDialog(String.format(activity.getString(R.string.dlgFacebookLoggedInFmt),
					activity.settings.session.username));
			break;
		default:
			String msg = activity.getString(R.string.dlgServerError);
			activity.showMessageDialog(msg + " [" + result + "]");
			break;
		}
	}

	/**
	 * Code 0 stores the first name and Facebook id and adds the granted credits to the balance.
	 * For example, a balance of 100 with "credits" 25 sets linkCredits to 25 and the balance to
	 * 125. Code 1 reports the current username as not found, and code 7 asks before switching
	 * accounts.
	 */
	static void processLinkFacebookResponse(ld_ActivityFacebook activity, Intent intent) {
		Log.v(TAG, "LinkFacebookResponse");
		String data = intent.getStringExtra("DATA");
		String fbid = intent.getStringExtra("fbid");
		JsonResponse response = new JsonResponse(data);
		int result = response.getCode();
		// an empty or zero Facebook id is treated as a failure
		if ("".equals(fbid) || "0".equals(fbid))
			result = 99;
		switch (result) {
		case 0:
			activity.setResult(RESULT_OK);
			activity.settings.session.firstName = response.getDataString("fname");
			activity.settings.session.facebookId = fbid;
			activity.settings.session.linkCredits = response.getDataInt("credits");
			activity.settings.session.credits += activity.settings.session.linkCredits;
			activity.showMessageDialog(String.format(activity.getString(R.string.dlgFacebookLinkedFmt),
					activity.settings.session.firstName, Integer.valueOf(activity.settings.session.linkCredits)));
			break;
		case 1:
			activity.showMessageDialog(String.format(activity.getString(R.string.dlgUserNotFoundFmt),
					activity.settings.session.username));
			break;
		case 7: {
			// the Facebook account is already linked to another user; ask before relinking
			String linkedName = response.getDataString("name");
			CustomDialog dlg = new CustomDialog(activity);
			dlg.setTitle(activity.getString(R.string.app_name));
			dlg.setMessage(String.format(activity.getString(R.string.dlgFacebookAlreadyLinkedFmt), linkedName));
			// The button labels are swapped: "No" sits on the positive button and closes, while
			// "Yes" sits on the negative one and hands the fbid to SwitchAccountListener.
			dlg.setPositiveButton(activity.getString(R.string.dlgBtnNo), new FacebookCloseListener(activity));
			dlg.setNegativeButton(activity.getString(R.string.dlgBtnYes), new SwitchAccountListener(activity, fbid));
			dlg.show();
			break;
		}
		default:
			String msg = activity.getString(R.string.dlgServerError);
			activity.showMessageDialog(msg + " [" + result + "]");
			break;
		}
	}

	/**
	 * Unlike the other two handlers, this takes the Facebook id from the reply data rather than
	 * from an extra. On success it also clears settings.unlocked and tags crash reports with the
	 * new username.
	 */
	static void processSwitchToFacebookResponse(ld_ActivityFacebook activity, Intent intent) {
		Log.v(TAG, "SwitchToFacebookResponse");
		String data = intent.getStringExtra("DATA");
		JsonResponse response = new JsonResponse(data);
		switch (response.getCode()) {
		case 0:
			activity.setResult(RESULT_OK);
			activity.settings.session.username = response.getDataString("name");
			activity.settings.session.email = response.getDataString("email");
			activity.settings.session.facebookId = response.getDataString("fbid");
			activity.settings.unlocked = false;
			ErrorReporter.getInstance().putCustomData("username", activity.settings.session.username);
			activity.showMessageDialog(String.format(activity.getString(R.string.dlgFacebookLoggedInFmt),
					activity.settings.session.username));
			break;
		case 1:
			activity.showMessageDialog(String.format(activity.getString(R.string.dlgUserNotFoundFmt),
					activity.settings.session.username));
			break;
		case 2:
			activity.showMessageDialog(R.string.dlgInvalidDeviceText);
			break;
		case 8:
			activity.showMessageDialog(R.string.dlgFacebookInvalidAccount);
			break;
		default:
			String msg = activity.getString(R.string.dlgServerError);
			// Here the server error text is used as a format with the username, and the code is
			// appended after a space rather than in brackets.
			activity.showMessageDialog(String.format(msg, activity.settings.session.username) + " "
					+ response.getCode());
			break;
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	    // The receiver is active only while the activity is resumed; a reply broadcast while it is
	    // paused does not reach it.
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("android.intent.action.VIEW"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the result at every start, so only a success path in a process method leaves
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		
		try {
			// A new session is made on each start and its token is cleared in onStop, so every
			// visit logs in again. SUPPRESS_SSO sends the login through the web dialog instead of
			// the Facebook app.
			session = new Session(getApplicationContext());
	    	Session.OpenRequest openRequest = new Session.OpenRequest(this);
	    	openRequest.setCallback(this);
	    	openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
	        
	        List<String> permissions = new ArrayList<String>();

	    	permissions.add("email");
	    	permissions.add("user_location");
	    	openRequest.setPermissions(permissions);

	    	// Permissions request email and location, which onCompleted reads. If opening throws,
	    	// the error is only logged and the activity stays open with no login under way.
	    	session.openForRead(openRequest);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
    }

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Any exception, such as a null session after a failed start, is ignored.
			session.closeAndClearTokenInformation();
			session = null;
		} catch (Exception ex) {}
	}

    ///////////////////////////////
    // Dialog
    ///////////////////////////////
    private void showMessageDialog(int iMsgResourceId)
    {
		String msg = getString(iMsgResourceId);
		showMessageDialog(msg);
	}
    
	/**
	 * Every message dialog has one OK button, wired to FacebookCloseListener.
	 */
	private void showMessageDialog(String dlgMsgStr) {
		CustomDialog dlg = new CustomDialog(this);
		dlg.setTitle(getString(R.string.app_name));
		dlg.setMessage(dlgMsgStr);
		dlg.setPositiveButton(getString(R.string.dlgBtnOK), new FacebookCloseListener(this));
		dlg.show();
	}
    
	@Override
	public void onCompleted(GraphUser user, Response response) {
		Log.v(TAG, "fb onCompleted");
		// Logs the user and the response joined by " :: ", omitting whichever part is null.
		String output = "";
		if (user != null)
			output += user.toString();
		output += " :: ";
		if (response != null)
			output += response.toString();
		Log.v("FACEBOOK", output);
		// A null user means the me request failed, so the activity shows the failure toast and
		// finishes without calling the server.
		if (user == null) {
	        Toast toast = Toast.makeText(this, authFailedMessage, toastDuration);
	        toast.show();
	   		finish();
		} else {
			try {
				String id = user.getId();
				String fullname = user.getName();
				String fname = user.getFirstName();
				String lname = user.getLastName();
				// Builds "city, country" from whichever parts exist. For example, city Austin and
				// country USA give "Austin, USA", while only a country gives ", USA".
				String location = "";
				if (user.getLocation() != null) {
					if (user.getLocation().getCity() != null)
						location += user.getLocation().getCity();
					if (user.getLocation().getCountry() != null)
						location += ", " + user.getLocation().getCountry();
				}
				String email = "";
				// Email is empty unless the "email" permission was granted and the property came
				// back.
				if (user.getProperty("email") != null)
					email = user.getProperty("email").toString();
				
				Bundle userData = new Bundle();
				userData.putString("id", id);
				userData.putString("fullname", fullname);
				userData.putString("fname", fname);
				userData.putString("lname", lname);
				userData.putString("location", location);
				userData.putString("email", email);
				// This is the only point where the server is contacted; its reply returns later as
				// a broadcast to the registered receiver.
				if (function.equals("find"))
					ServerFindFacebookUser.start(this, userData);
				else if (function.equals("link"))
					ServerLinkFacebookUser.start(this, userData);
				else
					Log.v(TAG, "function = [" + function + "] ");
			} catch (Exception ex) {
				Toast toast = Toast.makeText(this, authFailedMessage, toastDuration);
				toast.show();
				finish();
			}
		}
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Log.v(TAG, state.toString());
		// A failed login shows the toast and finishes; a plain close finishes without a toast.
		if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
	        Toast toast = Toast.makeText(this, authFailedMessage, toastDuration);
	        toast.show();
			finish();
			return;
		}
		
		if (state.equals(SessionState.CLOSED)) {
			finish();
			return;
		}

		// Both an opened session and a refreshed token trigger the me request, with this activity
		// as the callback. Other states are only logged.
		if (state.equals(SessionState.OPENED) || state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
			if (session != null && session.isOpened())
				Request.executeMeRequestAsync(session, this);
		}
	}
}
