/*
 * Starts HomeActivity straight away and then finishes itself, so no splash layout is ever set and
 * Back from HomeActivity does not return here.
 */
package com.lorrovan.weatheraccu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
