/*
 * Empty subclass; all pay-result handling comes from WXPayHandlerActivity.
 */
package com.brivezo.android.wxapi;

import com.brivezo.payment.wxpay.WXPayHandlerActivity;

public class WXPayEntryActivity extends WXPayHandlerActivity {
}
