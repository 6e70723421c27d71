/*
 * The home screen runs the parent's onCreate first. It then adds a toolbar titled with the app
 * name and fills the drawer menu.
 */
package com.sytelor.app.soorin.activity;

import android.os.Bundle;

import ir.urna.news.R;

public class MainActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateToolbar(this, getString(R.string.app_name));
        buildDrawerMenu();
    }
}
