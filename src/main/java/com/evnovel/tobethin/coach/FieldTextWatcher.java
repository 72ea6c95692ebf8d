/*
 * A text watcher bound to one coach fragment whose three callbacks do nothing.
 */
package com.evnovel.tobethin.coach;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Added to every bound field of a coach form. The forms read their fields when a button is
 * pressed, so typing needs no work here.
 */
class FieldTextWatcher implements TextWatcher {
	/**
	 * The fragment is stored, but none of the methods below reads it.
	 */
	final BaseCoachFragment fragment;

	FieldTextWatcher(BaseCoachFragment f) {
		fragment = f;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
