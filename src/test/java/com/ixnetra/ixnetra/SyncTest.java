package com.ixnetra.ixnetra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixnetra.stub.GameServer;

import org.json.JSONObject;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixnetra.ixnetra.Screens.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and sync, the lock screen, the server's notification. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void firstSyncStoresWhatTheServerSendsAndOpensMain() {
        assertOpened(Main.class, launch());
        assertEquals(3, gameProps.count(gameProps.class));
        assertEquals(2, packageProps.count(packageProps.class));
        assertEquals(3, factProps.count(factProps.class));
        assertTrue(sp().getBoolean("isexpired", false));
        assertTrue(sp().getString("bg", "").endsWith("/uploads/games/icon.png"));
    }

    @Test
    public void versionBelowMinimumOpensUpdateWhoseButtonOpensTheLockUrl() throws Exception {
        JSONObject version = GameServer.data.getJSONObject("version").put("minVersioncode", 29);
        Intent update = launch();
        assertOpened(Update.class, update);
        Update screen = open(Update.class, update);
        assertEquals(version.getString("lockMessage"), ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
        assertEquals(version.getString("lockLinkText"), ((TextView) screen.findViewById(R.id.button3)).getText().toString());
        tap(screen, R.id.button3);
        Intent browser = next(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(version.getString("lockUrl"), browser.getDataString());
        assertTrue(sp().getBoolean("lock", false));
    }

    @Test
    public void offlineStartWithSavedLockOpensUpdateWithTheSavedTexts() {
        sp().edit().putBoolean("lock", true).putString("lock_message", "قفل").commit();
        GameServer.stop();
        Intent update = launch();
        assertOpened(Update.class, update);
        assertEquals("قفل", ((TextView) open(Update.class, update).findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void offlineStartWithoutLockOpensMainWithTheCachedGames() {
        launch();
        GameServer.stop();
        assertOpened(Main.class, launch());
    }

    @Test
    public void anUnreadableVersionConfigFallsBackToTheSavedLock() throws Exception {
        GameServer.data.getJSONObject("version").remove("minVersioncode");
        assertOpened(Main.class, launch());
    }

    @Test
    public void textAndImageNotificationsOpenLandingAtTheirCommand() throws Exception {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        GameServer.data.put("notification", new JSONObject().put("title", "بازی تازه").put("desc", "رنگ‌ها آمد")
                .put("command", "https://games.example/news"));
        launch();
        assertLandingAt("https://games.example/news", shadowOf(manager).getNotification(100));

        manager.cancelAll();
        GameServer.data.put("notification", new JSONObject().put("title", "عکس").put("command", "https://games.example/photo")
                .put("image", "https://games.example/uploads/games/icon.png"));
        launch();
        // Picasso posts the image notification once its image has loaded, after its batch delay.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(100) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertLandingAt("https://games.example/photo", shadowOf(manager).getNotification(100));
    }

    private static void assertLandingAt(String url, Notification notification) {
        assertNotNull(notification);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertOpened(Landing.class, intent);
        assertEquals(url, intent.getStringExtra("url"));
    }

    @Test
    public void resyncUpsertsGamesByFolderMarksChangedFilesNewAndDeletesDisabled() throws Exception {
        launch();
        GameServer.data.getJSONArray("games").getJSONObject(0).put("gamefile", "game2.zip").put("faname", "شکل‌های تازه");
        GameServer.data.getJSONArray("games").getJSONObject(1).put("disable", true);
        launch();
        assertEquals(2, gameProps.count(gameProps.class));
        gameProps shapes = gameProps.find(gameProps.class, "foldername = ?", "shapes").get(0);
        assertEquals(1, shapes.isnew);
        assertEquals("شکل‌های تازه", shapes.faname);
        assertEquals(Splash.URLADDRESS + "/uploads/games/shapes/game2.zip", shapes.gamefile);
        assertTrue(gameProps.find(gameProps.class, "foldername = ?", "colors").isEmpty());
        assertEquals(0, gameProps.find(gameProps.class, "foldername = ?", "rabbit").get(0).isnew);
    }

    @Test
    public void reportedCountersAreResetEvenWhenTheSyncAddsAGame() throws Exception {
        launch();
        gameProps shapes = gameProps.find(gameProps.class, "foldername = ?", "shapes").get(0);
        shapes.count = 4;
        shapes.save();
        sp().edit().putInt("totalOpens", 3).commit();
        GameServer.counters.clear();
        GameServer.data.getJSONArray("games").put(new JSONObject(GameServer.data.getJSONArray("games").getJSONObject(2).toString())
                .put("foldername", "moon").put("faname", "ماه"));
        assertOpened(Main.class, launch());
        assertEquals(4, gameProps.count(gameProps.class));
        assertEquals(4, (int) GameServer.counters.get("shapes"));
        assertEquals(3, (int) GameServer.counters.get("App"));
        assertEquals(0, gameProps.find(gameProps.class, "foldername = ?", "shapes").get(0).count);
        assertEquals(0, sp().getInt("totalOpens", -1));
        assertFalse(gameProps.find(gameProps.class, "foldername = ?", "moon").isEmpty());
    }
}
