/*
 * Progress dialog that is indeterminate and shows the fixed message "Retrieving...", set up as
 * soon as it is constructed.
 */
package com.obvolia.dawgs;

import android.app.ProgressDialog;
import android.content.Context;

public final class RetrievingDialog extends ProgressDialog {
    public RetrievingDialog(Context context) {
        super(context);

        setIndeterminate(true);
        setMessage("Retrieving...");
    }
}
