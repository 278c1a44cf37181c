/*
 * Tests the start on the Articles screen and the switches to Projects and back, through the bottom
 * navigation. After each switch it checks that the screen that was left has been detached and that
 * its lists were not given new adapters when their collections changed.
 */
package com.hc.apps.electronicslovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

/* The start, on the Articles screen, and the navigation between the screens. */
public class HomeActivityTest extends AppTest {
    @Test
    public void startsOnArticlesAndNavigatesToProjects() throws Exception {
        add("categories", "title", "Arduino", "img_url", "https://img.example/a.png", "color", "#D32F2F");
        add("categories", "title", "ESP32", "img_url", "https://img.example/e.png", "color", "#388E3C");
        final HomeActivity activity = start();
        final RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
        waitFor(() -> texts(categories, R.id.card_text).size() == 2);
        assertEquals(Arrays.asList("Arduino", "ESP32"), texts(categories, R.id.card_text));
        // The heading shows the first category without a tap.
        assertEquals("Arduino", ((TextView) activity.findViewById(R.id.articles_heading)).getText().toString());

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_projects);
        // projects_recycleList exists only once ProjectsFragment's view is attached, so its
        // presence marks the switch as done.
        waitFor(() -> activity.findViewById(R.id.projects_recycleList) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProjectsFragment);
        // null shows that the Articles views were removed, not just hidden.
        assertEquals(null, activity.findViewById(R.id.categories_recycler_view));

        // a screen that was left no longer follows its collections
        RecyclerView.Adapter shown = categories.getAdapter();
        // Added while the old categories list is detached; it must keep its adapter.
        add("categories", "title", "Robotics");
        final RecyclerView projects = activity.findViewById(R.id.projects_recycleList);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_articles);
        waitFor(() -> activity.findViewById(R.id.categories_recycler_view) != null);
        // Read after leaving Projects, just before a project is added to that left screen's
        // collection.
        RecyclerView.Adapter listed = projects.getAdapter();
        add("projects", "title", "Lamp", "featured", false);
        // One idle pass gives any listener that is still registered a chance to run.
        waitFor(() -> true);
        // assertSame requires the very same adapter objects, so a left screen's list must not be
        // given a new adapter.
        assertSame(shown, categories.getAdapter());
        assertSame(listed, projects.getAdapter());
    }
}
