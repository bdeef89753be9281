// Starts the game under Robolectric, in Android's place (host code, not the app's): the stand-in
// game server answers on 127.0.0.1, ld_ActivitySplash is launched as the launcher would, and each
// screen and dialog reached is printed as text and drawn to target/screens/.
// Run it with: mvn -q test -Dtest=StartGame
package com.obvolia.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.obvolia.dawgs.R;
import com.obvolia.dawgs.ld_ActivityNewUser;
import com.obvolia.dawgs.ld_ActivitySplash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		GameServer.start();
		AndroidHost host = new AndroidHost();
		Activity screen = host.launch(ld_ActivitySplash.class);
		show(screen);
		// A new device is asked for a player: take the form, and create one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return;
		dialog.findViewById(R.id.cPositive).performClick();
		host.run();
		screen = host.top();
		show(screen);
		((TextView) screen.findViewById(R.id.ldn_username)).setText("Player" + (System.currentTimeMillis() % 1000));
		((ld_ActivityNewUser) screen).newuserSubmit(null);
		host.run();
		show(host.top());
	}

	/** Prints the texts of an activity and of its dialog, and writes each to target/screens/. */
	static void show(Activity activity) throws Exception {
		String name = ++shown + "-" + activity.getLocalClassName();
		show(name, activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			show(name + "-dialog", dialog.getWindow().getDecorView());
	}

	private static int shown = 0;

	/** Prints the texts a view tree shows and writes it to target/screens/NAME.png. */
	static void show(String name, View root) throws Exception {
		System.out.println("== " + name);
		System.out.print(AndroidHost.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

}
