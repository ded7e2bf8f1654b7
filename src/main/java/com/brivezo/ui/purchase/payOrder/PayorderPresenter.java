/*
 * Implements the pay-order Presenter on top of BasePresenterImpl, typed to the contract's View,
 * with queryData as its one contract method.
 */
package com.brivezo.ui.purchase.payOrder;

import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.ui.mvp.BasePresenterImpl;

public class PayorderPresenter extends BasePresenterImpl<PayorderContract.View> implements PayorderContract.Presenter {

    @Override
    public void queryData(PayOrderExtra extra) {

    }
}
