/*
 * Called once the message dialog's only button is pressed.
 */
package com.garlavel.dialog;

public interface IFMessageDialogListener {
    void onConfirm();
}
