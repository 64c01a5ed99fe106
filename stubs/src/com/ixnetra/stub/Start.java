/*
 * STAND-IN of the launcher: starts the app as a device's launcher would, under Robolectric, against
 * the stand-in of the game's server. Run by the README's start command (mvn test -Dtest=Start).
 */
package com.ixnetra.stub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnetra.ixnetra.Splash;
import com.ixnetra.ixnetra.factProps;
import com.ixnetra.ixnetra.gameProps;
import com.ixnetra.ixnetra.packageProps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;

/**
 * Launches Splash as a device launcher would, but under Robolectric a started activity is only
 * recorded and not run, so the test builds the next screen itself, then prints the stored games,
 * packages, facts and preference values.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, launch).setup();
        Shadows.shadowOf(getMainLooper()).idle();
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("== screen reached: " + (next == null ? "Splash" : next.getComponent().getShortClassName()));
        if (next != null) {
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            Shadows.shadowOf(getMainLooper()).idle();
            System.out.println("   showing: " + screen.getClass().getSimpleName() + ", finishing: " + screen.isFinishing());
        }
        for (gameProps game : gameProps.listAll(gameProps.class))
            System.out.println("   " + (game.isstory ? "story" : "game ") + ": " + game.faname + " (" + game.foldername + ", "
                    + (game.isfree ? "free" : "paid") + ")");
        for (packageProps pack : packageProps.listAll(packageProps.class))
            System.out.println("   package: " + pack.name + ", " + pack.pricelabel);
        for (factProps fact : factProps.listAll(factProps.class))
            System.out.println("   fact: " + fact.getTitle());
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(splash.get());
        System.out.println("   isexpired: " + sp.getBoolean("isexpired", true) + ", lastupdate: " + sp.getString("lastupdate", ""));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
