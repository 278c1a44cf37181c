package com.hc.apps.electronicslovers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import site.ElectronicsSite;

/* What the tests share: the site stand-in, Firestore documents, the start and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so the site starts once per test JVM and every later test reuses its url.
     */
    private static String site;

    @Before
    public void pointAtSite() throws Exception {
        if (site == null)
            site = ElectronicsSite.start("stubs/site/posts.tsv");
        // This is set again before each test, because a test may point site.url elsewhere, as the
        // failing-site test does.
        System.setProperty("site.url", site);
    }

    // Adds a document of the given fields and values to a collection of the Firestore stand-in.
    static void add(String collection, Object... fieldsAndValues) {
        Map<String, Object> document = new HashMap<>();
        // Arguments come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last name.
        for (int i = 0; i < fieldsAndValues.length; i += 2)
            document.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        FirebaseFirestore.getInstance().collection(collection).add(document);
    }

    // Leaves the device with no active network.
    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means the device has no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // Starts the app as its launcher does, with the activity that the manifest names.
    static HomeActivity start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Starting from the launch intent checks the manifest's launcher. asSubclass throws
        // ClassCastException if that activity is not a HomeActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(HomeActivity.class), launcher).setup().get();
    }

    // Runs the main looper until the condition holds, for at most ten seconds.
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            // This runs the main-looper tasks that are due, including results posted from
            // background threads, before each check.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call())
                return;
            // The real sleep lets background work such as network calls go on.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // One last check after the deadline, so a condition that turns true at the very end still
        // passes. waitFor(() -> true) only idles once.
        assertTrue("timed out", condition.call());
    }

    // The texts that a list's cards show in the view of the given id, each card bound in turn.
    static List<String> texts(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++)
            texts.add(((TextView) card(list, i).findViewById(textId)).getText().toString());
        return texts;
    }

    @SuppressWarnings("unchecked")
    static View card(RecyclerView list, int position) {
        // A fresh holder is made and bound each time, so the card shows the adapter's current data
        // whatever the RecyclerView has laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
