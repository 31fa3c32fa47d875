package android.support.v7.app.b_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's dialog builder under a name that no package serves. It hands
 * on to android.app.AlertDialog.Builder.
 */
public class a_2 {
    private final AlertDialog.Builder builder;

    public a_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public a_2 a(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public a_2 a(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public a_2 b(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialog c() {
        return builder.show();
    }
}
