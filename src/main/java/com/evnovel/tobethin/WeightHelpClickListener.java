/*
 * Shows the weight help dialog when the setup screen's help button is pressed. Confirm opens the
 * store through StoreLinkClickListener, and cancel only closes the dialog. Both button handlers
 * are given this listener so they can reach its fragment.
 */
package com.evnovel.tobethin;

import android.app.AlertDialog;
import android.view.View;

import com.evnovel.yd.R;

class WeightHelpClickListener implements View.OnClickListener {
    final FirstPageFragment fragment;

    WeightHelpClickListener(FirstPageFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.weight_help_title)
                .setMessage(R.string.weight_help_msg)
                .setPositiveButton(R.string.weight_help_confirm, new StoreLinkClickListener(this))
                .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                .show();

    }
}
