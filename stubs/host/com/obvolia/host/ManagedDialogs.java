// Part of the Android host (not the app's code): Robolectric's own showDialog builds a managed dialog
// without its args and prepares it only once; Android hands the args to onCreateDialog and to
// onPrepareDialog on every show, as the app expects. Named in robolectric.properties.
package com.obvolia.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {
	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(AndroidShowDialog.class, realActivity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface AndroidShowDialog {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
