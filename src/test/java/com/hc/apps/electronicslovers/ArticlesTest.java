package com.hc.apps.electronicslovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/* Categories, articles page after page, choosing a category, reading an article. */
public class ArticlesTest extends AppTest {
    /**
     * Compared with equals against the latest toast, so it must match the app's message exactly.
     */
    private static final String ERROR = "ERROR. Please check your internet connection";

    // The titles of a category's posts on the site stand-in, in the site's order.
    private static List<String> posts(String category) throws Exception {
        // Each tsv line holds a category, a tab, then the title; only the second column is kept.
        List<String> titles = new ArrayList<>();
        // The tab after the name keeps the prefix exact, so a line for ESP32 does not match a
        // category named ESP.
        for (String line : Files.readAllLines(Paths.get("stubs/site/posts.tsv")))
            if (line.startsWith(category + "\t"))
                titles.add(line.split("\t")[1]);
        return titles;
    }

    @Test
    public void categoriesFollowTheCollection() throws Exception {
        add("categories", "title", "Arduino", "color", "#D32F2F");
        HomeActivity activity = start();
        final RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
        // Waits for the first document to show alone, so the adds that follow test updates to a
        // list that is already shown.
        waitFor(() -> texts(categories, R.id.card_text).equals(Collections.singletonList("Arduino")));
        add("categories", "title", "ESP32", "img_url", "https://img.example/e.png");
        add("categories", "title", "Robotics");
        waitFor(() -> texts(categories, R.id.card_text).size() >= 3);
        // The size check stops as soon as three cards exist; this one extra idle pass lets any
        // later update settle before the order is checked.
        waitFor(() -> true);
        assertEquals(Arrays.asList("Arduino", "ESP32", "Robotics"), texts(categories, R.id.card_text));
    }

    @Test
    public void articlesOfEveryPageThenAnotherCategoryThenAnArticle() throws Exception {
        add("categories", "title", "Arduino");
        add("categories", "title", "ESP32");
        HomeActivity activity = start();
        final RecyclerView articles = activity.findViewById(R.id.articles_recycler_view);
        final List<String> arduino = posts("Arduino");
        // The first category, Arduino, is shown without a tap, so its posts load on start.
        waitFor(() -> texts(articles, R.id.article_title).equals(arduino));

        // another category
        final RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
        // Both category cards must exist before card 1, ESP32, can be bound and clicked.
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        card(categories, 1).performClick();
        // Checked without waiting: the heading changes on the click itself, before any posts load.
        assertEquals("ESP32", ((TextView) activity.findViewById(R.id.articles_heading)).getText().toString());
        final List<String> esp32 = posts("ESP32");
        waitFor(() -> texts(articles, R.id.article_title).equals(esp32));

        // an article
        card(articles, 2).performClick();
        // The sheet is added by a fragment transaction that runs only when the looper idles, hence
        // the wait.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("web_sheet") != null);
        WebSheetFragment sheet = (WebSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("web_sheet");
        assertEquals("https://www.gadgetsite.example/esp32-deep-sleep/", sheet.getArguments().getString("url"));
    }

    @Test
    public void offlineShowsTheToastAndFetchesNothing() throws Exception {
        goOffline();
        HomeActivity activity = start();
        RecyclerView articles = activity.findViewById(R.id.articles_recycler_view);
        // A single idle pass; offline, nothing should replace the placeholder cards.
        waitFor(() -> true);
        assertEquals("You're Offline. Please connect to the internet!", ShadowToast.getTextOfLatestToast());
        // Six placeholder cards, all with the same loading title, are the only items.
        assertEquals(Collections.nCopies(6, "Loading...  Please wait"), texts(articles, R.id.article_title));
    }

    @Test
    public void aFailingSiteGivesTheErrorToast() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Status 500 with length -1 sends no body, so every request fails on its status.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Set after pointAtSite has run, so only this test uses the failing server; the next
        // @Before sets the property back.
        System.setProperty("site.url", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            HomeActivity activity = start();
            waitFor(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        } finally {
            // In finally, so the server stops even when a wait times out.
            failing.stop(0);
        }
    }
}
