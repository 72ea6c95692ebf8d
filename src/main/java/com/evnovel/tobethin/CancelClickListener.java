/*
 * Negative-button handler of the weight help dialog; it does nothing, so pressing cancel only
 * closes the dialog.
 */
package com.evnovel.tobethin;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final WeightHelpClickListener helpListener;

    CancelClickListener(WeightHelpClickListener helpListener) {
        this.helpListener = helpListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
