/*
 * Dialog button listener whose click handler takes no action.
 */
package com.lannovo.bbwdatingsite;

import android.content.DialogInterface;

final class AlertOkClickListener implements DialogInterface.OnClickListener {
    AlertOkClickListener() {
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
