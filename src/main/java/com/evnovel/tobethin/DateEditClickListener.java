/*
 * Opens a date picker for the edited entry. The editor fragment is swapped out for a
 * DatePickerFragment seeded with the entry's date. A DatePickedListener passes the chosen date
 * back to the editor.
 */
package com.evnovel.tobethin;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnovel.yd.R;

class DateEditClickListener implements View.OnClickListener {
    final EditPhotoFragment owner;
    private final View photoView;

    DateEditClickListener(EditPhotoFragment owner, View view) {
        this.owner = owner;
        this.photoView = view;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment datePickerFragment = new DatePickerFragment(owner.entry.date, new DatePickedListener(this, photoView));

        FragmentTransaction fragmentTransaction = owner.getFragmentManager().beginTransaction();
        // The editor is removed rather than hidden, and the transaction goes on the back stack, so
        // popping it brings the editor back.
        fragmentTransaction.remove(owner);
        fragmentTransaction.add(R.id.fragment_container, datePickerFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();
    }
}
