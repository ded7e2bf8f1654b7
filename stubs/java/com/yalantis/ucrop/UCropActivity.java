/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop, see UCrop): it shows nothing and does not
 * crop. It copies the input image to the output address and closes with RESULT_OK and the output
 * address, or with UCrop.RESULT_ERROR and the failure.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Intent result = new Intent();
        try {
            if (input == null || output == null) {
                throw new IOException("Both input and output Uri must be specified");
            }
            copy(input, output);
            // Only the output address is put back; uCrop's own screen also puts the crop's aspect
            // ratio, width, height and offsets in the result, so readers of those extras get their
            // defaults here.
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(UCrop.EXTRA_ERROR, e);
            setResult(UCrop.RESULT_ERROR, result);
        }
        finish();
    }

    private void copy(Uri input, Uri output) throws IOException {
        InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath())
                : getContentResolver().openInputStream(input);
        if (in == null) {
            throw new IOException("Cannot read " + input);
        }
        try {
            OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output);
            if (out == null) {
                throw new IOException("Cannot write " + output);
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
