/*
 * Builds a bare ActivityBase with Robolectric and shows dialogs by id. It reads back each dialog's
 * title and message to pin down which bundle keys win. show() idles the main looper so that the
 * dialog exists before the latest one is fetched. It then dismisses the dialog, whose views stay
 * readable afterwards, before building the "title|message" answer.
 */
package com.obvolia.dawgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** DialogFactory's args rules, through ActivityBase.showMyDialog as the screens call it (a second show refreshes). */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
	/**
	 * The text of R.string.dlgDogTreatText, used where a dialog falls back to its textid.
	 */
	private static final String TREAT = "You earn Dawg Treats as you play. Redeem them here for free credits.";
	private ActivityBase owner;

	@Before
	public void build() {
		owner = Robolectric.buildActivity(ActivityBase.class).setup().get();
	}

	/** Shows the dialog and answers its title and message. */
	private String show(int id, Bundle args) {
		if (args == null)
			owner.showMyDialog(id);
		else
			owner.showMyDialog(id, args);
		// Showing a dialog posts work to the main looper, and getLatestDialog would miss that work
		// if the looper were not idled first.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.dismiss();
		return ((TextView) dialog.findViewById(R.id.cTitle)).getText() + "|" + ((TextView) dialog.findViewById(R.id.cMessage)).getText();
	}

	private static Bundle args(Integer titleId, String textStr, int textId) {
		Bundle args = new Bundle();
		if (titleId != null)
			args.putInt("titleid", titleId);
		if (textStr != null)
			args.putString("textstr", textStr);
		// textid is always put, so every call supplies one, with 0 meaning no text resource.
		args.putInt("textid", textId);
		return args;
	}

	@Test
	public void textstrComesBeforeTextid() {
		// Dialogs 1 and 8 show textid only when textstr is absent. In the second call the bold
		// markup does not appear in the shown message.
		assertEquals("Dawgs|" + TREAT, show(1, args(R.string.app_name, null, R.string.dlgDogTreatText)));
		assertEquals("Username|Hello", show(1, args(R.string.dlgUserNameTitle, "<b>Hello</b>", R.string.dlgDogTreatText)));
		assertEquals("Dawgs|Hello", show(8, args(R.string.app_name, "Hello", R.string.dlgDogTreatText)));
		assertEquals("Dawgs|" + TREAT, show(8, args(R.string.app_name, null, R.string.dlgDogTreatText)));
	}

	@Test
	public void dialogNineFallsBackToUsernameTitle() {
		// Dialog 9 with no titleid uses the Username title. The third call returns to that title,
		// which shows that a titleid from an earlier call is not carried over.
		assertEquals("Username|Hi", show(9, args(null, "Hi", 0)));
		assertEquals("Username Taken|Hi", show(9, args(R.string.dlgUserNameTakenTitle, "Hi", 0)));
		assertEquals("Username|Again", show(9, args(null, "Again", 0)));
	}

	@Test
	public void nullArgsReadDefaultArgs() {
		// With null args the dialog reads defaultArgs when it is shown. Changing textstr in the
		// stored bundle therefore changes the next message.
		owner.dialogs.defaultArgs = args(R.string.app_name, "Saved", 0);
		assertEquals("Dawgs|Saved", show(8, null));
		owner.dialogs.defaultArgs.putString("textstr", "Changed");
		assertEquals("Dawgs|Changed", show(8, null));
	}

	@Test
	public void serverErrorShowsItsTextAndUnknownIdItsNumber() {
		// Id 4 shows textstr under the server-error title. An id with no case of its own, such as
		// 42, shows "id=42" under that same title.
		assertEquals("Server error, please try again later.|Try again", show(4, args(null, "Try again", 0)));
		assertEquals("Server error, please try again later.|id=42", show(42, null));
	}
}
