/*
 * Builds and shows a two-button confirm dialog whose message is a string resource; the confirm
 * button runs the caller's listener and the cancel button only dismisses.
 */
package com.player.sunplayer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.player.sunplayer.R;

public class DialogUtils {

    public static void showConfirmDialog(Context mContext, int resId,
                                         final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(resId);
        // The caller's listener decides what confirming does.
        builder.setPositiveButton(R.string.confirm, onClickListener);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
