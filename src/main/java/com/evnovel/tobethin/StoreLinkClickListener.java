/*
 * Confirm-button handler of the weight help dialog. It starts StoreActivity from the setup
 * fragment's activity and passes a fixed "init" extra.
 */
package com.evnovel.tobethin;

import android.content.DialogInterface;
import android.content.Intent;

import com.evnovel.tobethin.store.StoreActivity;

class StoreLinkClickListener implements DialogInterface.OnClickListener {
    final WeightHelpClickListener helpListener;

    StoreLinkClickListener(WeightHelpClickListener helpListener) {
        this.helpListener = helpListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.helpListener.fragment.getActivity(), StoreActivity.class);
        intent.putExtra("init", "dretec_bs_157");
        this.helpListener.fragment.startActivity(intent);
    }
}
