/*
 * On a successful result for request 18, renders the broadcast's DATA extra as HTML into the rules
 * activity's rulesText view. Every other request, and every non-zero code, is ignored.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

final class RulesReceiver extends BroadcastReceiver {
        final ld_ActivityRules activity;
        
		RulesReceiver(ld_ActivityRules activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			int	    rc				= 0;
			String	data			= null;
			String  request			= null;
			int		requestId		= 0;
			
			requestId = intent.getIntExtra("ID", 0);
			request   = intent.getStringExtra("REQ");
			rc        = intent.getIntExtra("RC", 999);
			
			Log.v("ActivityDawgs", "request = " + request + ", rc = " + rc);

			if (rc == 0) {
				switch (requestId) {
					case 18:
						data = intent.getStringExtra("DATA");
						// The view is looked up on every broadcast, so the activity's current
						// layout must contain rulesText.
						TextView rules = (TextView)activity.findViewById(R.id.rulesText);
                        rules.setText(Html.fromHtml(data));
						break;
					
					default:
						break;
				}
			}
		}
	}
