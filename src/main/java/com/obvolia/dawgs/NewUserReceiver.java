package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class NewUserReceiver extends BroadcastReceiver {
		final ld_ActivityNewUser activity;
        
		NewUserReceiver(ld_ActivityNewUser activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			int	    rc				= 0;
			String  request			= null;
			int		requestId		= 0;
			
			requestId = intent.getIntExtra("ID", 0);
			request   = intent.getStringExtra("REQ");
			rc        = intent.getIntExtra("RC", 999);
			
			Log.v(ld_ActivityNewUser.logTag, request + ", rc = " + rc);


			// Only request 3 is acted on. Its result code goes to handleCreateUserResult as is, including
			// 999 when RC is absent.
			switch (requestId) {
				case 3:
					ld_ActivityNewUser.handleCreateUserResult(activity, rc);
					break;
					
				default:
					break;
			}
		}
	}
