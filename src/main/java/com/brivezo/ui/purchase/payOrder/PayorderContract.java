/*
 * Pairs a pay-order View, which adds nothing to BaseView, with a Presenter that takes a
 * PayOrderExtra to query data.
 */
package com.brivezo.ui.purchase.payOrder;

import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.ui.mvp.BasePresenter;
import com.brivezo.ui.mvp.BaseView;

public class PayorderContract {
    interface View extends BaseView {
    }

    interface Presenter extends BasePresenter<View> {
        void queryData(PayOrderExtra extra);
    }
}
