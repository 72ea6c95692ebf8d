/*
 * Asks the user to confirm leaving the coach, using a checkbox inside a dialog. The OK button
 * starts the request only when that box is ticked.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.evnovel.yd.R;

class RelieveClickListener implements View.OnClickListener {
	final ApplyResultFragment fragment;

	RelieveClickListener(ApplyResultFragment f) {
		fragment = f;
	}

	public void onClick(View v) {
		final CheckBox ensureBox = new CheckBox(fragment.getActivity());
		ensureBox.setButtonDrawable(R.drawable.radio_bg);
		ensureBox.setText(R.string.leave_confirm_msg);
		// The padding values are pixels, not density-independent units.
		ensureBox.setPadding(60, 10, 10, 10);

		new AlertDialog.Builder(fragment.getActivity())
			.setTitle(R.string.leave_confirm_title)
			.setView(ensureBox)
			.setPositiveButton(R.string.ok, new RelieveConfirmListener(this, ensureBox))
			.show();
	}
}
