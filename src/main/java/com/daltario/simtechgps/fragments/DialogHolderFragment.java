/*
 * Holds a Dialog given through setDialog and returns it from c(Bundle). It returns null if
 * setDialog was never called.
 */
package com.daltario.simtechgps.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.h;

public class DialogHolderFragment extends h{

	private Dialog dialog = null;

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		return dialog;
	}

}
