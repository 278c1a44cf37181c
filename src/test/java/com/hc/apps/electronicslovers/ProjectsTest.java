/*
 * Tests the Projects screen: the featured and all lists following the projects collection,
 * placeholders when offline, the add button appearing once the app bar collapses, and the form
 * behind it. startOnProjects and addWithForm wrap the navigation and dialog steps that several
 * tests share, and AppTest's waitFor polls the main looper until each expected state appears.
 */
package com.hc.apps.electronicslovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/* The Projects screen, opening a project and adding one. */
public class ProjectsTest extends AppTest {
    /**
     * Waits for projects_recycleList, which exists only once ProjectsFragment's view is attached.
     */
    private static HomeActivity startOnProjects() throws Exception {
        HomeActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_projects);
        waitFor(() -> activity.findViewById(R.id.projects_recycleList) != null);
        return activity;
    }

    // Fills addProject's form with the title and a link, and taps Add.
    private static void addWithForm(String title) throws Exception {
        // The latest dialog is the form that addProject showed, so a tap on the button must come
        // first.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.input_title)).setText(title);
        ((EditText) form.findViewById(R.id.input_link)).setText("https://www.gadgetsite.example/x/");
        // The positive button runs addProject's listener, and the dialog then dismisses itself,
        // which the wait below checks.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !form.isShowing());
    }

    @Test
    public void featuredAndAllProjectsFollowTheCollectionAndOpen() throws Exception {
        // Lamp is not featured and Rover is: the all list shows both in the order they were added,
        // and the featured list shows only Rover.
        add("projects", "title", "Lamp", "category", "Arduino", "name", "Lena", "link", "https://www.gadgetsite.example/lamp/", "featured", false);
        add("projects", "title", "Rover", "category", "Robotics", "name", "Omar", "link", "https://www.gadgetsite.example/rover/", "featured", true);
        HomeActivity activity = startOnProjects();
        RecyclerView featured = activity.findViewById(R.id.projects_recyclerview);
        RecyclerView all = activity.findViewById(R.id.projects_recycleList);
        waitFor(() -> texts(all, R.id.project_title).equals(Arrays.asList("Lamp", "Rover")));
        assertEquals(Collections.singletonList("Rover"), texts(featured, R.id.project_title));
        assertEquals(Arrays.asList("Arduino", "Robotics"), texts(all, R.id.project_category));
        // The creator line is the name field after the word by.
        assertEquals(Arrays.asList("by Lena", "by Omar"), texts(all, R.id.creator_name));

        // Clock has no category or link, and it must still be listed, making three cards.
        add("projects", "title", "Clock", "name", "Ana", "featured", false);
        waitFor(() -> texts(all, R.id.project_title).size() == 3);

        // Rover is the only featured card, at position 0.
        card(featured, 0).performClick();
        // Opening a project starts a view intent with its link; Robolectric records the intent
        // instead of launching it.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.gadgetsite.example/rover/", browser.getDataString());
    }

    @Test
    public void offlineTheLoadingCardsStay() throws Exception {
        goOffline();
        // The document exists, but offline the screen should not show it.
        add("projects", "title", "Lamp", "featured", true);
        HomeActivity activity = startOnProjects();
        waitFor(() -> true);
        // Eight placeholder cards in each list.
        assertEquals(Collections.nCopies(8, "Loading... Please wait."),
                texts(activity.findViewById(R.id.projects_recyclerview), R.id.project_title));
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.projects_recycleList)).getAdapter().getItemCount());
    }

    @Test
    public void theButtonShowsOnceCollapsedAndAddsAProject() throws Exception {
        HomeActivity activity = startOnProjects();
        View fab = activity.findViewById(R.id.fab);
        RecyclerView featured = activity.findViewById(R.id.projects_recyclerview);
        RecyclerView all = activity.findViewById(R.id.projects_recycleList);
        // With an empty collection, the loaded list has no cards.
        waitFor(() -> all.getAdapter().getItemCount() == 0);
        // The button stays hidden while the app bar is expanded.
        assertTrue(fab.getVisibility() != View.VISIBLE);
        ((AppBarLayout) activity.findViewById(R.id.main_appbar)).setExpanded(false, false);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);

        fab.performClick();
        // An empty title gives the toast and adds nothing, as the single title listed later
        // confirms.
        addWithForm("");
        assertEquals("A project needs a title", ShadowToast.getTextOfLatestToast());
        fab.performClick();
        addWithForm("Robot Dog");
        waitFor(() -> texts(all, R.id.project_title).equals(Collections.singletonList("Robot Dog")));
        // A project added through the form is not featured.
        assertEquals(0, featured.getAdapter().getItemCount());
    }
}
