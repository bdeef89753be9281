/*
 * Dialog button listener that dismisses the dialog whose button was clicked, whatever button index
 * is reported.
 */
package com.obvolia.dawgs;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final ld_ActivityDawgs activity;

    DismissListener(ld_ActivityDawgs activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
