package com.garvovex.unitysdk;

import android.app.Activity;

/**
 * Holds nothing but a log tag; all behaviour is the platform default.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
}
