/*
 * A DrawerActivity subclass with no members of its own.
 */
package com.sytelor.app.soorin.activity;

public class ListingActivity extends DrawerActivity {
}
