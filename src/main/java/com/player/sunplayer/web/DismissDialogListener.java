/*
 * Click listener that only dismisses its dialog; the stored AlipayPrompt is kept but never read
 * here.
 */
package com.player.sunplayer.web;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AlipayPrompt prompt;

	DismissDialogListener(AlipayPrompt prompt) {
		this.prompt = prompt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
