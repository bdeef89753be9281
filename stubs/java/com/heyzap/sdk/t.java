// Stand-in for the Heyzap SDK's feed adapter type.
package com.heyzap.sdk;

import android.widget.BaseAdapter;

public abstract class t extends BaseAdapter
{
}
