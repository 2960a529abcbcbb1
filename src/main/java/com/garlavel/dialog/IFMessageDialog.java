package com.garlavel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one confirm button. Must be called on the UI thread.
 */
public class IFMessageDialog {

    public static void showMessage(Activity activity, String message, final IFMessageDialogListener listener) {
        // Not cancelable, so only the button closes it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .show();
    }
}
