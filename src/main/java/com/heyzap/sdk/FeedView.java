/*
 * Sets up a ListView. Each of the three constructors runs the same private setup: focusable items,
 * scrolling cache on, no fading edge or divider, a transparent selector and a click listener of
 * type u. a(List) later builds a new s from the items, keeps it in field a and passes it to
 * setAdapter, so each call replaces the previous list.
 */
package com.heyzap.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class FeedView extends ListView
{
    private Bundle c = null;
    
    protected t a;

    private boolean b = true;
    
    public FeedView(Context context)
    {
        super(context);
        a();
    }

    public FeedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        a();
    }

    public FeedView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        a();
    }

    public final void a(List items)
    {
        a = new s(getContext(), items);
        setFastScrollEnabled(true);
        setAdapter(a);
    }
    
    private void a()
    {
        setItemsCanFocus(true);
        setScrollingCacheEnabled(true);
        setVerticalFadingEdgeEnabled(false);

        setOnItemClickListener(new u(this, (byte) 0));

        setDividerHeight(0);
        setSelector(android.R.color.transparent);
    }
}
