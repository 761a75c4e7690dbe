/*
 * Dialog button listener whose click handler takes no action.
 */
package com.lannovo.bbwdatingsite;

import android.content.DialogInterface;

final class APIHelper$19 implements DialogInterface.OnClickListener {
    APIHelper$19() {
    }

    public void onClick(DialogInterface dialog, int id) {
    }
}
