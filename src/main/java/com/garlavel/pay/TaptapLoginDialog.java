/*
 * Shows a full-screen TapTap login prompt that the user cannot leave by touching outside or
 * pressing back. Tapping its button starts the channel login and closes the dialog. The open
 * dialog is held in a static field so it can be closed from anywhere through dismissDialog.
 */
package com.garlavel.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class TaptapLoginDialog extends Dialog {
    private ImageButton _btnLogin;
    public static TaptapLoginDialog _instance;

    /**
     * Each call builds a new dialog and overwrites _instance.
     */
    public static void showDialog(Context context){
        _instance = new TaptapLoginDialog(context);
        _instance.setCanotBackPress();
        _instance.setCanceledOnTouchOutside(false);
        _instance.show();
    }

    public static void dismissDialog(){
        if(_instance == null)
        {
            return;
        }
        _instance.dismiss();
        // Clearing the field makes repeated dismiss calls a no-op.
        _instance = null;
    }

    public TaptapLoginDialog(Context context) {
        super(context, R.style.garlavel_exit_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garlavel_taptap_login);

        _btnLogin = findViewById(R.id.garlavel_btn_taptap_login);
        _btnLogin.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.garlavel_btn_taptap_login)
            {
                IFChannelPayManager.getInstance().loginAccount();
                TaptapLoginDialog.dismissDialog();
            }
        }
    };

    /**
     * Returning true consumes every key event, including back, so the dialog closes only through
     * its login button or dismissDialog.
     */
    public void setCanotBackPress(){
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }}); 
    }
}
