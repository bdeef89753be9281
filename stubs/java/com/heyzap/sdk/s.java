// Stand-in for the Heyzap SDK's feed list adapter: one text row per item.
package com.heyzap.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class s extends t
{
    private final Context a;

    private final List<?> b;

    public s(Context context, List<?> items)
    {
        a = context;
        b = items;
    }

    @Override
    public int getCount()
    {
        return b.size();
    }

    @Override
    public Object getItem(int position)
    {
        return b.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(a);
        row.setText(String.valueOf(b.get(position)));
        return row;
    }
}
