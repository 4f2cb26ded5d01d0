/*
 * Activity that only shows the main layout when created; it keeps no state and handles no input.
 */
package com.garreno.geopalmapicons;

import android.app.Activity;
import android.os.Bundle;

import app.icons.MainLayoutIds;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MainLayoutIds.main_layout);
    }

}
