/*
 * Stand-in for the UnionPay plugin's pay screen (com.unionpay, not served on Maven Central): it
 * takes no payment. It closes at once with the answer that UPPayAssistEx put in its intent
 * ("cancel" unless a test asked otherwise) as the "pay_result" extra.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = getIntent().getStringExtra(UPPayAssistEx.EXTRA_ANSWER);
        Intent data = new Intent();
        data.putExtra("pay_result", answer != null ? answer : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
