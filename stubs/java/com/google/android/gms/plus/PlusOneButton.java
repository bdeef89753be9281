// Stand-in for Google+'s +1 button: a view that layouts can hold; nothing is sent.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PlusOneButton extends View {
	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
		Log.v("PlusOneButton", "+1 for " + url);
	}
}
