/*
 * When the dialog is dismissed, asks the package manager for the launch intent of one fixed
 * package and starts it from the prompt's fragment. Any exception is swallowed, so a failed launch
 * does nothing.
 */
package com.player.sunplayer.web;

import android.content.DialogInterface;
import android.content.Intent;

class LaunchAlipayOnDismissListener implements
		DialogInterface.OnDismissListener {
	final AlipayPrompt prompt;

	LaunchAlipayOnDismissListener(AlipayPrompt prompt) {
		this.prompt = prompt;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {

			Intent intent = prompt.fragment.getActivity().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
			prompt.fragment.startActivity(intent);

		} catch (Exception e) {
		}
	}
}
