/*
 * An Application subclass that stores itself in a static field during onCreate so other code can
 * reach it through getInstance. It builds a single Volley RequestQueue the first time a request is
 * added and sends every request through it. It also gives the API base address from resources and
 * a helper that hides the soft keyboard.
 */
package com.sytelor.app.soorin.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.urna.news.R;

/**
 * The application: one Volley queue for the app's requests and the address of its server.
 */
public class General extends Application {

    private static General instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this has run.
        instance = this;
    }

    public static General getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on first use rather than in onCreate, so an app that sends no request
        // never creates one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }

    /** The server's address, from the api_url string resource. */
    public String getApiUrl() {
        return getString(R.string.api_url);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view supplies a window token that still belongs to
            // the activity's window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
