/*
 * Hosts one screen fragment at a time in fragment_container and offers a form for adding projects.
 * The navigation listener and the first start both go through showFragment, which replaces
 * whatever fragment is already there. addProject builds a dialog from add_project, copies the
 * form's fields into a map, refuses an empty title and otherwise writes the map to Firestore.
 */
package com.hc.apps.electronicslovers;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

/* The launcher activity: the Articles and Projects screens, switched by the bottom navigation. */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than nav_projects gives a new ArticlesFragment, and each
                // selection builds a new fragment instance.
                showFragment(item.getItemId() == R.id.nav_projects ? new ProjectsFragment() : new ArticlesFragment());
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
        // Only on a fresh start: after re-creation the fragment manager restores the fragment that
        // was shown, and adding another here would replace it.
        if (savedInstanceState == null)
            showFragment(new ArticlesFragment());
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment already in the container, so only one screen's views are
        // attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    // Asks for a new project and adds it, not featured, to the Firestore projects collection.
    public void addProject() {
        final View form = getLayoutInflater().inflate(R.layout.add_project, null);
        // fields and inputs are parallel arrays: the i-th document key is read from the i-th
        // EditText, so both must keep the same order and length; for example, link comes from
        // input_link.
        final String[] fields = {"title", "category", "name", "link", "image"};
        final int[] inputs = {R.id.input_title, R.id.input_category, R.id.input_name, R.id.input_link, R.id.input_image};
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_project)
                .setView(form)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> project = new HashMap<>();
                        // Every value is trimmed text, so an empty input is stored as an empty
                        // string and is never left out of the map.
                        for (int i = 0; i < fields.length; i++)
                            project.put(fields[i], ((EditText) form.findViewById(inputs[i])).getText().toString().trim());
                        // A title of only spaces trims to empty and gets the toast; the dialog
                        // still closes, and nothing is written.
                        if (project.get("title").toString().isEmpty()) {
                            Toast.makeText(HomeActivity.this, R.string.empty_title, Toast.LENGTH_LONG).show();
                            return;
                        }
                        project.put("featured", false);
                        FirebaseFirestore.getInstance().collection("projects").add(project);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
