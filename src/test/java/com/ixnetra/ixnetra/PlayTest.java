package com.ixnetra.ixnetra;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.ixnetra.ixnetra.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, the lists, playing a game, the science menu, the facts and Landing. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Before
    public void sync() {
        launch();
    }

    @Test
    public void mainCountsTheOpenAndItsButtonsOpenTheirScreens() {
        Main main = open(Main.class);
        assertEquals(1, sp().getInt("totalOpens", 0));
        tap(main, R.id.games);
        Intent games = next(main);
        assertOpened(GameList.class, games);
        assertEquals(0, games.getIntExtra("isstory", -1));
        tap(main, R.id.stories);
        assertEquals(1, next(main).getIntExtra("isstory", -1));
        tap(main, R.id.science);
        assertOpened(ScienceMenu.class, next(main));
        tap(main, R.id.settings);
        assertOpened(Settings.class, next(main));
    }

    @Test
    public void aFreeGameOpensGameManagerWithItsId() {
        GameList list = open(GameList.class, new Intent().putExtra("isstory", 0));
        tapItem(list, 0);
        Intent play = next(list);
        assertOpened(GameManager.class, play);
        assertEquals(game("shapes").getId().longValue(), play.getLongExtra("id", -1));
        GameList stories = open(GameList.class, new Intent().putExtra("isstory", 1));
        tapItem(stories, 0);
        assertEquals(game("rabbit").getId().longValue(), next(stories).getLongExtra("id", -1));
    }

    @Test
    public void aGameIsDownloadedOnceUnpackedCountedAndShown() throws Exception {
        Intent intent = new Intent().putExtra("id", game("shapes").getId());
        GameManager screen = open(GameManager.class, intent);
        File index = new File(app().getFilesDir(), "shapes/index.html");
        assertTrue(new File(app().getFilesDir(), "shapes/js/game.js").exists());
        assertEquals("file://" + index.getPath(), shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(1, game("shapes").count);

        Files.write(index.toPath(), "played".getBytes(StandardCharsets.UTF_8));
        open(GameManager.class, intent);
        assertEquals("played", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, game("shapes").count);

        gameProps shapes = game("shapes");
        shapes.isnew = 1;
        shapes.save();
        open(GameManager.class, intent);
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("<title>shapes"));
        assertEquals(0, game("shapes").isnew);
        assertEquals(3, game("shapes").count);
    }

    @Test
    public void aGameWithoutFileClosesWithAToast() {
        gameProps shapes = game("shapes");
        shapes.gamefile = "";
        shapes.save();
        assertTrue(open(GameManager.class, new Intent().putExtra("id", shapes.getId())).isFinishing());
        assertEquals("این بازی هنوز آماده نیست.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryOpensFactListOnceItsSoundEnds() {
        ScienceMenu menu = open(ScienceMenu.class);
        tap(menu, R.id.delicious);
        assertNull(next(menu));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TestMyApp.SOUND_MS + 50));
        Intent facts = next(menu);
        assertOpened(FactList.class, facts);
        assertEquals("خوشمزه", facts.getStringExtra("category"));
        tap(menu, R.id.back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aFreeFactOpensLandingAtItsPageButNotOffline() {
        FactList list = open(FactList.class, new Intent().putExtra("category", "دانستنی"));
        tapItem(list, 0);
        Intent page = next(list);
        assertOpened(Landing.class, page);
        assertEquals(FactList.factLink + "why-is-the-sky-blue", page.getStringExtra("url"));
        offline();
        tapItem(list, 0);
        assertNull(next(list));
        assertEquals("لطفا اینترنت همراه خود را روشن کنید.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void landingLoadsItsUrl() {
        Landing landing = open(Landing.class, new Intent().putExtra("url", "https://games.example/news"));
        assertEquals("https://games.example/news", shadowOf((WebView) landing.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** A paid game or fact: no token opens sign-up, an expired token purchase, a paid one the item. */
    @Test
    public void paidItemsFollowTheAccessRule() {
        Intent games = new Intent().putExtra("isstory", 0);
        Intent facts = new Intent().putExtra("category", "خوشمزه");
        GameList list = open(GameList.class, games);
        tapItem(list, 1);
        Intent signUp = next(list);
        assertOpened(Expired.class, signUp);
        assertEquals(false, signUp.getBooleanExtra("expired", true));
        FactList factList = open(FactList.class, facts);
        tapItem(factList, 0);
        assertEquals(false, next(factList).getBooleanExtra("expired", true));

        sp().edit().putString("token", "t").commit();
        list = open(GameList.class, games);
        tapItem(list, 1);
        Intent buy = next(list);
        assertOpened(Expired.class, buy);
        assertTrue(buy.getBooleanExtra("expired", false));
        factList = open(FactList.class, facts);
        tapItem(factList, 0);
        assertTrue(next(factList).getBooleanExtra("expired", false));

        // Paid: set here by test code alone; the stand-in answers every user unpaid.
        sp().edit().putBoolean("isexpired", false).commit();
        list = open(GameList.class, games);
        tapItem(list, 1);
        assertOpened(GameManager.class, next(list));
        factList = open(FactList.class, facts);
        tapItem(factList, 0);
        assertOpened(Landing.class, next(factList));
    }

    private static gameProps game(String folder) {
        return gameProps.find(gameProps.class, "foldername = ?", folder).get(0);
    }
}
