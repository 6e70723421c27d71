/*
 * A DrawerActivity subclass with no members of its own.
 */
package com.sytelor.app.soorin.activity;

public class ProfileActivity extends DrawerActivity {
}
