/*
 * Base activity holding what the game's screens share: the application settings, a DialogFactory,
 * the GoblinOne typeface and a progress dialog. onCreate must run first, because every later
 * method reads settings or dialogs. Tapjoy and Flurry are started by initAdVendors only while
 * settings.unlocked is true. That call comes from onStart, from onResume and from a successful
 * initialization result, and the Flurry session is ended in onStop. Dialogs go through
 * showMyDialog, then the platform's showDialog, then DialogFactory's create and update methods.
 */
package com.obvolia.dawgs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.server.ServerGetDeviceStats;
import com.tapjoy.TapjoyConnect;

public class ActivityBase extends android.support.v4.app.FragmentActivity {

    private final String logTag = "ActivityBase";

    protected DawgsApplication settings = null;

    protected DialogFactory dialogs = null;

    protected Typeface typeface;

    protected RetrievingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dialogs = new DialogFactory(this);
    	settings = DawgsApplication.getInstance();

        typeface = Typeface.createFromAsset(getAssets(), "GoblinOne.otf");

        // When user presses volume buttons, always adjust this stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    protected final void initAdVendors()
    {
        String logStr = "initAdVendors";

        // Tapjoy and Flurry sit in separate try blocks, so a failure in one still lets the other
        // start. Any exception, including one from a null session, is only logged.
        try{
            if(settings.unlocked)
            {
                Log.v(logStr, "requestTapjoyConnect");
                TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
                        "YOUR_TAPJOY_APP_ID",
                        "YOUR_TAPJOY_SECRET_KEY");
                TapjoyConnect.getTapjoyConnectInstance().setUserID(settings.session.username);
            }
        }
        catch(Exception e)
        {
            Log.e(logTag, "Failed to activate tapjoy components ");
        }

        try{
            if(settings.unlocked)
            {
                FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
                FlurryAgent.setUserId(settings.session.username);
                FlurryAgent.initializeAds(this);
            }
        }
        catch(Exception e)
        {
            Log.e(logTag, "Failed to activate flurry components ");
        }
    }

    protected final void handleActivityResult(final int requestCode,
                                              final Intent data,
                                              final int resultCode)
    {
        switch (requestCode)
        {
            case 1:

                // The null check and reset make a second result, or a result with no earlier
                // showInitializing, harmless.
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Bundle args = new Bundle();
                // 0 starts the ad vendors, 1 and 2 are ignored, 10 means an
                // unsupported game version and anything else a server error.
                switch (resultCode)
                {
                    case 0:
                        initAdVendors();
                        break;
                    case 1:
                    case 2:
                        break;
                    case 10:
                        args.putInt("titleid", R.string.app_name);
                        args.putString("textstr", "Game version is not supported.\nPlease upgrade.");
                        showMyDialog(8, args);
                        break;
                    default:
                        args.putInt("titleid", R.string.app_name);
                        args.putString("textstr", getString(R.string.dlgServerError));
                        showMyDialog(8, args);
                        break;
                }
                break;
        }
    }

    protected final void showInitializing()
    {
        // The dialog is kept in progressDialog so that handleActivityResult can dismiss it when a
        // result for request code 1 arrives. The server request starts only after the dialog is
        // showing.
        progressDialog = new RetrievingDialog(this);
        progressDialog.setMessage("Initializing..."); 
        progressDialog.show();

        ServerGetDeviceStats.start(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This call has no unlocked check of its own; initAdVendors checks the flag itself, so
        // nothing starts for locked users.
        initAdVendors();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try
        {
            // onResume follows onStart in a normal start, so an unlocked user runs initAdVendors
            // twice in a row.
            if (settings.unlocked)
            {
                initAdVendors();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        try
        {
            if (settings.unlocked)
            {
                // Ends the Flurry session opened in initAdVendors. Exceptions are ignored, so
                // stopping never fails because of the ad code.
                FlurryAgent.onEndSession(this);
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void dismissDialog(DialogInterface dlg) { dlg.dismiss(); }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The single-argument callbacks forward null args. On API 7 and lower, the real args reach
        // DialogFactory through dialogs.defaultArgs, which showMyDialog sets.
        return dialogs.createDialog(id, null);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        dialogs.updateDialog(id, dialog, null);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        return dialogs.createDialog(id, args);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog d, Bundle args)
    {
        dialogs.updateDialog(id, d, args);
    }

    @TargetApi(8)
    public final void showMyDialog(int dialogId, Bundle args)
    {
        try
        {
            if (!isFinishing())
            {
                int sdk = android.os.Build.VERSION.SDK_INT;
                // showDialog(int, Bundle) exists only from API 8, so older devices store args in
                // dialogs.defaultArgs and fall back to the id-only call. Example: on API 7,
                // showMyDialog(8, args) sets defaultArgs and then calls showDialog(8).
                if(sdk <= 7)
                {
                    dialogs.defaultArgs = args;
                    showMyDialog(dialogId);
                }
                else
                {
                    showDialog(dialogId, args);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("ShowMyDialog(i,b)", e.toString());
        }
    }

    public final void showMyDialog(int dialogId)
    {
        try
        {
            // No dialog is shown for a finishing activity, and any exception from showDialog is
            // logged rather than thrown.
            if (!isFinishing())
            {
                showDialog(dialogId);
            }
        }
        catch (Exception e)
        {
            Log.e("ShowMyDialog(i)", e.toString());
        }
    }
}
