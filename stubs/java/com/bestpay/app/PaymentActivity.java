/*
 * Stand-in for the Bestpay SDK's pay screen (com.bestpay.app, not served on Maven Central): it
 * takes no payment and closes at once with the result code that PaymentTask put in its intent
 * (RESULT_CANCELED unless a test asked otherwise); a failure carries a "result" extra.
 */
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int answer = getIntent().getIntExtra(PaymentTask.EXTRA_ANSWER, RESULT_CANCELED);
        Intent data = new Intent();
        data.putExtra("result", answer == RESULT_OK ? "paid" : answer == RESULT_CANCELED ? "cancelled" : "failed");
        setResult(answer, data);
        finish();
    }
}
