/*
 * A themed dialog with its own layout whose title, message and two buttons all start hidden and
 * show only once set. The message and button setters return the dialog so calls can chain, while
 * setTitle overrides the Dialog method and returns nothing. Each button's click goes through a
 * DialogButtonClickListener that wraps this dialog and the caller's listener.
 */
package com.obvolia.dawgs.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvolia.dawgs.R;

public final class CustomDialog extends Dialog
{
    TextView titleView;
    TextView messageView;
    Button positiveButton;
    Button negativeButton;
    
    public CustomDialog(Context context)
    {
        super(context, R.style.Theme_CustomDialog );
        this.setContentView(R.layout.dawgdialog);

        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside( false );
        
        this.titleView = (TextView) findViewById(R.id.cTitle);
        this.messageView = (TextView) findViewById(R.id.cMessage);

        this.positiveButton = (Button) findViewById(R.id.cPositive);
        this.negativeButton = (Button) findViewById(R.id.cNegative);
        
        // View.GONE takes no layout room, so a part that is never set leaves no empty gap, for
        // example a dialog with a message but no title.
        this.titleView.setVisibility( View.GONE );
        this.messageView.setVisibility( View.GONE );
        this.positiveButton.setVisibility( View.GONE );
        this.negativeButton.setVisibility( View.GONE );
    }

    public CustomDialog setMessage(CharSequence message)
    {
        this.messageView.setVisibility( View.VISIBLE );
        this.messageView.setText(message);
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        this.negativeButton.setVisibility( View.VISIBLE );
        this.negativeButton.setText(text);
        this.negativeButton.setOnClickListener(new DialogButtonClickListener(this, listener));

        return this;
    }

    public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
    {
        this.positiveButton.setVisibility( View.VISIBLE );
        this.positiveButton.setText(text);
        this.positiveButton.setOnClickListener(new DialogButtonClickListener(this, listener));

        return this;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        this.titleView.setVisibility( View.VISIBLE );
        this.titleView.setText(title);
    }
}
