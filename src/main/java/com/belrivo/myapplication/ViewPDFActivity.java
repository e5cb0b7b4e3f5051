package com.belrivo.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the PDF at the address in the extra "FileName" to the device's viewer, then closes.
 */
public class ViewPDFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fileName = getIntent().getStringExtra("FileName");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileName)));
        finish();
    }
}
