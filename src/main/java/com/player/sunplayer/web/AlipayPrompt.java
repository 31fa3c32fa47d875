/*
 * Shows a one-button notice and hands itself to both listener classes, so the follow-up waits
 * until the dialog closes.
 */
package com.player.sunplayer.web;

import android.app.AlertDialog;

import com.player.sunplayer.R;

/**
 * Tells the user that Alipay is about to open; once the dialog is dismissed, Alipay is launched.
 */
public class AlipayPrompt {
    final WebFragment fragment;

    public AlipayPrompt(WebFragment fragment) {
        this.fragment = fragment;
    }

    public void show() {
        // An OnDismissListener runs however the dialog closes, by button, back or outside tap, not
        // only on confirm.
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(R.string.alipay_prompt)
                .setPositiveButton(R.string.confirm, new DismissDialogListener(this))
                .setOnDismissListener(new LaunchAlipayOnDismissListener(this))
                .show();
    }
}
