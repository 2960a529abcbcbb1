package com.garlavel.dialog;

/**
 * Answer of the exit dialog.
 */
public interface IFExitListener {
    void onExit();

    void onCancel();
}
