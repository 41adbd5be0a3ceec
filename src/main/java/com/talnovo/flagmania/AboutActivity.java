package com.talnovo.flagmania;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app name, version, developer and thanks.
 */
public class AboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
    }
}
