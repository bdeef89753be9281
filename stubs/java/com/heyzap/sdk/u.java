// Stand-in for the Heyzap SDK's feed item click listener: logs the item tapped.
package com.heyzap.sdk;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class u implements AdapterView.OnItemClickListener
{
    private final ListView a;

    u(ListView feedView, byte unused)
    {
        a = feedView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.v("Heyzap", "feed item " + position + ": " + a.getItemAtPosition(position));
    }
}
