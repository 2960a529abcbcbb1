package com.garlavel.pay.handler;

import com.garlavel.pay.IFPayType;

/**
 * Result of PayTypeChooseDialog: one of the two calls, once.
 */
public interface IPayTypeListener {
    public void onChoosed(IFPayType payType);

    public void onChooseCanceled();
}
