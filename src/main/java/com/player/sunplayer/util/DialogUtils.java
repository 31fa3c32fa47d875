package com.player.sunplayer.util;

import android.content.Context;
import android.content.DialogInterface;

import com.player.sunplayer.R;

public class DialogUtils {

    /**
     * The cancel listener only dismisses the dialog. onClickListener is passed together with
     * R.string.confirm, and resId is passed on as is.
     */
    public static void showConfirmDialog(Context mContext, int resId,
                                         final DialogInterface.OnClickListener onClickListener) {
        android.support.v7.app.b_2.a_2 builder = new android.support.v7.app.b_2.a_2(mContext);
        builder.a(resId);
        builder.a(R.string.confirm, onClickListener);
        builder.b(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.c();
    }

}
