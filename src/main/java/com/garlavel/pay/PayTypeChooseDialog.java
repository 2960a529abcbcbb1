package com.garlavel.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.garlavel.config.model.IFIapInfo;
import com.garlavel.pay.handler.IPayTypeListener;

import java.util.Locale;

/**
 * Lets the user pick how to pay for one product. A choice gives onChoosed; back, an outside touch
 * or the cancel button give onChooseCanceled, once.
 */
public class PayTypeChooseDialog {
    private static final String TAG = "PayTypeChooseDialog";

    // Items in list order.
    private static final String[] PAY_TYPE_NAMES = {"微信支付", "支付宝", "花呗分期"};
    private static final IFPayType[] PAY_TYPES = {IFPayType.Wechat, IFPayType.Alipay, IFPayType.Alipay_Pcredit};

    public static void showDialog(final Activity activity, final IFIapInfo iapInfo, final IPayTypeListener listener) {
        // Callers may answer from any thread, the dialog needs the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = String.format(Locale.US, "%s  ￥%.2f", iapInfo.getProductName(), iapInfo.getProductPrice());

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setItems(PAY_TYPE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list dismisses the dialog itself, which is no cancel.
                        Log.d(TAG, "pay type chosen: " + PAY_TYPES[which].getValue());
                        listener.onChoosed(PAY_TYPES[which]);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through the cancel listener below, like back.
                        dialog.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "pay type choose canceled");
                        listener.onChooseCanceled();
                    }
                });
                builder.show();
            }
        });
    }
}
