/*
 * Stores the index picked in a choice dialog on the owner's current choice record, flags the
 * record and its day as having data, and shows the matching text.
 */
package com.evnovel.tobethin.input;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
	final InputScreen owner;
	private final String[] choices;
	
	ChoiceDialogListener(InputScreen owner, String[] choices){
		this.owner = owner;
		this.choices = choices;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picked index is both the stored value and the index into choices, so choices must
		// list the items in the same order as the dialog.
		owner.choiceRecord.value = which; 
		owner.choiceRecord.changed = true;
		owner.choiceRecord.dayRef.get().hasEntries = true;
		owner.choiceLabel.setText(choices[which]);
	}
}
