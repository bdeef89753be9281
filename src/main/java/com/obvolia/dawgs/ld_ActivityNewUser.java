/*
 * Collects a username and an optional email for a new account. newuserSubmit checks them against
 * patterns from DawgsApplication and, if they pass, starts a create-user server request.
 * handleCreateUserResult maps the server's result code either to storing the values in
 * settings.session and closing with RESULT_OK, or to showing dialog 9 with a message. onResume
 * prefills the fields from the session and registers the receiver that onPause removes. The
 * Facebook button starts another activity with request code 7.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.server.ServerCreateUser;
import com.obvolia.server.ServerGetJackpots;

import org.acra.ErrorReporter;

public class ld_ActivityNewUser extends ActivityBase {

	static final String logTag = ServerGetJackpots.class.getSimpleName();

	// UI references
	protected TextView usernameField;
	protected TextView emailField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_newuser);

		// Find all the fields
		usernameField = (TextView) findViewById(R.id.ldn_username);
		emailField = (TextView) findViewById(R.id.ldn_email);

	}

	// ------------------------------------------------------
	// * Touch event callbacks

	public void newuserSubmit(View v) {
		// The values are trimmed here and trimmed again when handleCreateUserResult reads the
		// fields.
		String username = usernameField.getText().toString().trim();
		String email = emailField.getText().toString().trim();
		boolean hasErrors = false;

		// check that username is valid
		Bundle args = new Bundle();
		// The username is checked first, and the email is tested only if the username passes. An
		// empty email skips its check, so each tap shows at most one dialog 8.
		if (!DawgsApplication.alphanumericPattern.matcher(username).matches()) {
			hasErrors = true;
			args.putInt("titleid", R.string.dlgTitleUserInfo);
			args.putString("textstr", getString(R.string.dlgInvalidUsernameText));
			showMyDialog(8, args);

		} else if (email.length() > 0
				&& !DawgsApplication.emailPattern.matcher(email).matches()) {
			hasErrors = true;
			args.putInt("titleid", R.string.dlgTitleUserInfo);
			args.putString("textstr", "Invalid Email Address");
			showMyDialog(8, args);
		}
		if (!hasErrors) {
			ServerCreateUser.start(this, username, email);
		}
	}

	public void newuserCancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void facebookClick(View v) {
		Intent myIntent = new Intent(getBaseContext(), ld_ActivityFacebook.class);
		myIntent.putExtra("function", "find");

		// Request code 7 is the only one onActivityResult handles.
		startActivityForResult(myIntent, 7);

	}

	@Override
	// This method is called when the sending activity has finished.
	public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

		super.onActivityResult(requestCode, resultCode, returnIntent);
		switch (requestCode) {
		case 7:
			if (resultCode == RESULT_OK) {
				// This screen closes without setting its own result, so its caller gets the
				// default RESULT_CANCELED.
				finish();
			}
			break;
		default:
			break;

		}

	}

	// Handles the result code of the create user request
	static void handleCreateUserResult(ld_ActivityNewUser user, int code) {
		String message = "";
		Bundle args = new Bundle();
		// Reads the fields again rather than the submitted values, so these are what end up in the
		// session.
		String username = user.usernameField.getText().toString().trim();
		String email = user.emailField.getText().toString().trim();
		switch (code) {
		// Code 0 is the only success path and returns early. Every other code builds a message for
		// dialog 9: code 5 for username "rex" formats the name-taken text with rex, and an unknown
		// code 7 appends " [7]" to the server error text. Codes 3 and 4 set no title.
		case 0:
			user.settings.session.username = username;
			user.settings.session.email = email;
			// Attaches the username to ACRA crash reports.
			ErrorReporter.getInstance().putCustomData("username", user.settings.session.username);
			((InputMethodManager) user.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(user.usernameField.getWindowToken(), 0);
			user.setResult(RESULT_OK);
			user.finish();
			return;
		case 3:
			message = user.getString(R.string.dlgInvalidUsernameText);
			break;
		case 4:
			message = user.getString(R.string.dlgUsernameNotAllowed);
			break;
		case 5:
			args.putInt("titleid", R.string.dlgUserNameTakenTitle);
			message = String.format(user.getString(R.string.dlgUserNameTakenTextFmt), username);
			break;
		case 9:
			args.putInt("titleid", R.string.dlgInvalidRequestTitle);
			message = user.getString(R.string.dlgDeviceTaken);
			break;
		default:
			message = user.getString(R.string.dlgServerError) + " [" + code + "]";
			break;
		}
		args.putString("textstr", message);
		user.showMyDialog(9, args);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Register for local broadcast action intents
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Intent.ACTION_VIEW));

		// Transfer Current Username and Email
		usernameField.setText(settings.session.username);
		emailField.setText(settings.session.email);

	}

	/**
	 * One instance per activity, paired between onResume and onPause.
	 */
	private BroadcastReceiver receiver = new NewUserReceiver(this);

}
