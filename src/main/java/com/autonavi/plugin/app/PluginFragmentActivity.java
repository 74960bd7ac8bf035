package com.autonavi.plugin.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity of the app: tells PageHelper whenever it comes to the front.
 */
public class PluginFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageHelper.setLastActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageHelper.setLastActivity(this);
    }
}
