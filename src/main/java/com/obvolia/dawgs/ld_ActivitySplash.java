/*
 * Shows nothing itself: starts ld_ActivityLanding and finishes at once, so back navigation skips
 * it.
 */
package com.obvolia.dawgs;

import android.content.Intent;
import android.os.Bundle;

public class ld_ActivitySplash extends android.support.v4.app.FragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        startActivity(new Intent(ld_ActivitySplash.this, ld_ActivityLanding.class));
        finish();
	}
}
