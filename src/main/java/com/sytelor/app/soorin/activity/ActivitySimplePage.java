/*
 * A DrawerActivity subclass that adds nothing to what its parent does.
 */
package com.sytelor.app.soorin.activity;

public class ActivitySimplePage extends DrawerActivity {
}
