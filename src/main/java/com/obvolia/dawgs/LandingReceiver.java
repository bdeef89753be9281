/*
 * Handles server result broadcasts for the landing activity. It reads the request id, request name
 * and result code from the intent extras, then acts on the request id. Request 1 dismisses the
 * progress dialog and then either refreshes the user text and ad vendors or shows a dialog.
 * Request 2 rewrites the jackpot labels from a JSON payload and redraws the wheel, and request 14
 * is handed to the activity.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvolia.dawgs.util.JsonResponse;

final class LandingReceiver extends BroadcastReceiver {
		final ld_ActivityLanding activity;
        
		LandingReceiver(ld_ActivityLanding activity) {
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
			// A missing RC reads as 999, which lands in the default branches below.
			rc        = intent.getIntExtra("RC", 999);
			
			Log.v("Landing", "request = " + request + ", rc = " + rc);

			Bundle dlgArgs = new Bundle();
			switch (requestId) {
				case 1:
					// The progress dialog is dismissed only if one is set.
					if (activity.progressDialog != null) activity.progressDialog.dismiss();

					switch (rc)	{
						case 0:
	                        activity.updateUserText();
							activity.initAdVendors();
							break;
						case 1:
						// Codes 1 and 2 both lead to dialog 5.
						case 2:
                            activity.showMyDialog(5);
							break;
						case 10:
							dlgArgs.putInt("titleid", R.string.app_name);
							dlgArgs.putString("textstr", "Game version is not supported.\nPlease upgrade.");
							activity.showMyDialog(8, dlgArgs);
							break;
						default:
	                        dlgArgs.putInt("titleid", R.string.app_name);
	                        dlgArgs.putString("textstr", activity.getString(R.string.dlgServerError));
	                        activity.showMyDialog(8, dlgArgs);
                            break;
					}

					break;
					
				case 2:
					data = intent.getStringExtra("DATA");

					JsonResponse jpResponse = new JsonResponse(data);
					if (jpResponse.getCode() == 0) {
						// Fifteen labels are rewritten, entry jp taking jackpots[jp].prizestr. The
						// text before the first colon is kept and the prize is appended, with "$"
						// added only when the prize starts with a digit; for example, "Gold: old"
						// with "500" becomes "Gold: $500".
						for (int jp=0; jp<15; jp++) {
							String labelStr = jpResponse.getNestedString("jackpots", jp, "prizestr");
							if (Character.isDigit(labelStr.charAt(0))) {
							    activity.jackpotLabels[jp] = activity.jackpotLabels[jp].split(":")[0] + ": $" + labelStr;
							} else {
							    activity.jackpotLabels[jp] = activity.jackpotLabels[jp].split(":")[0] + ": " + labelStr;
							}
						}
						// The wheel is invalidated so it redraws with the new labels.
						activity.gameWheel.invalidateWheel(false);
					} else {
						Log.v("Jackpots", data);
					}
					break;
					
				case 14:
                    activity.handleServerResult(intent, rc);
                    break;
			}
		}
	}
