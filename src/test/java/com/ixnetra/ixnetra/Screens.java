package com.ixnetra.ixnetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixnetra.stub.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a person would: open a screen, tap, type, and see where the app went. */
class Screens {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** The launch: Splash syncs with the stand-in; returns the screen it opened. */
    static Intent launch() {
        return next(open(Splash.class, new Intent(Intent.ACTION_MAIN)));
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Taps the item at position of a TwoWayGridView (a scroll view around a grid of cells). */
    static void tapItem(Activity screen, int position) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.gridView)).getChildAt(0);
        grid.getChildAt(position).performClick();
        idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Signs up and verifies cell through the app's own screens, which store the token and sync again. */
    static void signUpAndVerify(String cell, String password) {
        Signup signup = open(Signup.class);
        type(signup, R.id.family, "احمدی");
        type(signup, R.id.email, cell);
        type(signup, R.id.text, password);
        tap(signup, R.id.send_btn);
        VerifyCell verify = open(VerifyCell.class, next(signup));
        type(verify, R.id.code, GameServer.texts.get(cell));
        tap(verify, R.id.send_btn);
        next(open(Splash.class, next(verify)));
    }
}
