/*
 * Displays info boxes sent by the server. Each onResume registers the receiver for local
 * ACTION_VIEW broadcasts, shows the loading text and starts a ServerGetTopDawgs request.
 * handleTopDawgsResult then rebuilds the data layout from the reply, and onPause unregisters the
 * receiver.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerGetTopDawgs;

public class ld_ActivityTopDawgs extends ActivityBase
{
    protected TextView loadingText;
    protected LinearLayout dataLayout;

    /**
     * The simple class name, used as the log tag for failures while building the result.
     */
    final String tag = getClass().getSimpleName();
    private BroadcastReceiver receiver = new TopDawgsReceiver(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_topdawgs);
        loadingText = (TextView)findViewById(R.id.td_loading);
        dataLayout = (LinearLayout)findViewById(R.id.td_DataLayout);
    }
    
    // Fills the layout with one info box per header returned by the server
    static void handleTopDawgsResult(ld_ActivityTopDawgs activity, Intent intent, int resultCode) {
    	try {
    		// Nonzero result codes are ignored, and the layout keeps whatever it showed.
    		if (resultCode == 0) {
    			String data = intent.getStringExtra("DATA");
    			JsonResponse response = new JsonResponse(data);
    			Bundle args = new Bundle();
    			switch (response.getCode()) {
    			case 0:
    				{
    					// Old boxes are cleared first so repeated resumes do not stack duplicates.
    					activity.dataLayout.removeAllViews();
    					String[] headers = response.getDataArray("headers");
    					for (int i = 0; i < headers.length; i++) {
    						// The lines for header i sit under the key made of its index, such as
    						// "0" for the first header, and are joined with <br>, so ["A", "B"]
    						// becomes A<br>B.
    						String[] lines = response.getDataArray("" + i);
    						String text = "";
    						for (String line : lines) {
    							if (text.length() != 0) {
    								text = text + "<br>";
    							}
    							text = text + line;
    						}
    						String header = headers[i];
    						LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
    						// Newlines become <br> because Html.fromHtml treats raw newlines as
    						// whitespace.
    						String title = header.replace("\n", "<br>");
    						String body = text.replace("\n", "<br>");
    						View view = inflater.inflate(R.layout.scg_infobox, null);
    						((TextView) view.findViewById(R.id.scg_infobox_title)).setText(Html.fromHtml(title));
    						((TextView) view.findViewById(R.id.scg_infobox_text)).setText(Html.fromHtml(body));
    						activity.dataLayout.addView(view);
    					}
    					break;
    				}
    			// Any nonzero response code shows the generic server error in dialog 9.
    			default:
    				args.putString("textstr", activity.getString(R.string.dlgServerError));
    				activity.showMyDialog(9, args);
    				break;
    			}
    		}
    	} catch (Exception e) {
    		// Exceptions are only logged; any boxes already added stay in place.
    		Log.e(activity.tag, e.toString());
    	}
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        loadingText.setVisibility(View.VISIBLE);
        ServerGetTopDawgs.start(this);
    }
}
