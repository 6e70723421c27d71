/*
 * An empty DrawerActivity subclass that inherits all of its behaviour.
 */
package com.sytelor.app.soorin.activity;

public class LoginActivity extends DrawerActivity {
}
