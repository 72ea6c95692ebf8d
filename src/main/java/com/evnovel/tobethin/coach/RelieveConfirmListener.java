/*
 * Handles OK in the leave dialog: if the box is ticked, it starts a RelieveTask for the result
 * fragment; otherwise the dialog just closes.
 */
package com.evnovel.tobethin.coach;

import android.content.DialogInterface;
import android.widget.CheckBox;

class RelieveConfirmListener implements DialogInterface.OnClickListener {
	final RelieveClickListener parent;
	private final CheckBox checkBox;

	RelieveConfirmListener(RelieveClickListener r, CheckBox c) {
		parent = r;
		checkBox = c;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (checkBox.isChecked()) {
			new RelieveTask(parent.fragment).execute(new Void[0]);
		}
	}
}
