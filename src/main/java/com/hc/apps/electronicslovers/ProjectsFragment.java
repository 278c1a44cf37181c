/*
 * Shows projects in two lists: a horizontal row at the top and a vertical list below. onCreateView
 * fills the shared projectList with eight placeholder cards and attaches adapters to show them. It
 * then calls getProjects and registers two Firestore snapshot listeners, one for unfeatured and
 * one for featured projects, and each of their events reruns getProjects. When the network is up,
 * getProjects reads the whole projects collection, rebuilds both lists and sets new adapters:
 * featured projects in the top row, all projects below. onDestroyView removes both listeners.
 */
package com.hc.apps.electronicslovers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ProjectsFragment extends Fragment  {
    private RecyclerView projectsRecyclerView, projectsRecyclerView2;
    /**
     * Holds every fetched project, featured ones included, and holds the placeholders until the
     * first successful fetch.
     */
    private List<Project> projectList = new ArrayList<>();
    /**
     * The subset of fetched projects whose featured flag is true. It feeds the top row after a
     * fetch.
     */
    private List<Project> featuredList = new ArrayList<>();
    private static final String TAG = "PROJECTS_FRAGMENT//";
    private FloatingActionButton Fab;
    /**
     * Kept so onDestroyView can unregister both snapshot listeners.
     */
    private ListenerRegistration projectsListener, featuredListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_projects, null);
        Fab = view.findViewById(R.id.fab);
        projectsRecyclerView = view.findViewById(R.id.projects_recyclerview);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        projectsRecyclerView.setLayoutManager(mLayoutManager);
        projectList.clear();
        // Eight identical placeholder cards fill the top row until the first fetch replaces them.
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));
        projectList.add(new Project("Loading... Please wait.", "", "",
                "Check your internet connection",""));

        ProjectsAdapter mAdapter = new ProjectsAdapter(getContext(), projectList, 1);
        projectsRecyclerView.setAdapter(mAdapter);

        projectsRecyclerView2 = view.findViewById(R.id.projects_recycleList);
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getContext());
        projectsRecyclerView2.setLayoutManager(mLayoutManager2);
        // if the fab exists, animate it.
        if (Fab != null){
            AppBarLayout mAppBarLayout;
            mAppBarLayout = view.findViewById(R.id.main_appbar);
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    // An offset of 0 means the app bar is fully expanded, so the fab hides. Any
                    // scroll away from that shows it.
                    if (i == 0) {
                        Fab.hide();
                    } else {
                        Fab.show();
                    }
                }
            });
            // we hide it by default
            Fab.hide();
            // set adapter for the other list
            ProjectsAdapter mAdapterer = new ProjectsAdapter(getContext(), projectList, 2);
            projectsRecyclerView2.setAdapter(mAdapterer);
            // handle clicks on the fab.
            Fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).addProject();
                }
            });
        }
        // fetch the projects
        getProjects();
        /* fetch from firebase everytime there is a change in our projects collection of unfeatured/featured projects */
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The snapshot contents and any error are ignored. Every event, failures included, just
        // triggers a full re-read of the collection.
        projectsListener = db.collection("projects").whereEqualTo("featured", false)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots,
                                        @Nullable FirebaseFirestoreException e) {
                        getProjects();
                    }
                });
        featuredListener = db.collection("projects").whereEqualTo("featured", true)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots,
                                        @Nullable FirebaseFirestoreException e) {
                        getProjects();
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops later events from calling getProjects after the views it
        // updates have gone.
        projectsListener.remove();
        featuredListener.remove();
        super.onDestroyView();
    }
    // get data from firestore
    public void getProjects() {
        // When offline, nothing is fetched and both lists keep what they showed, placeholders or
        // earlier data. isNetworkAvailable has already shown the toast.
        if (isNetworkAvailable()){
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            // Reads the whole collection whichever listener triggered the call, and splits
            // featured from unfeatured on the client.
            db.collection("projects").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        // The lists are cleared only inside the success branch, so a failed read
                        // leaves the displayed cards as they were.
                        projectList.clear();
                        featuredList.clear();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Project project = new Project(document.getString("title"),
                                    document.getString("image"), document.getString("category"),
                                    document.getString("name"), document.getString("link"),
                                    document.getBoolean("featured"));
                            // Featured projects go into both lists. For example, five documents
                            // with two featured give two cards in the top row and five in the
                            // lower list.
                            if (project.isFeatured()) {
                                featuredList.add(project);
                            }
                            projectList.add(project);
                        }
                        // New layout managers and adapters are set each time instead of notifying
                        // the old adapters. This moves the top row from the placeholder list to
                        // featuredList, and both lists redraw from the refilled data.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                        projectsRecyclerView.setLayoutManager(mLayoutManager);
                        ProjectsAdapter mAdapter = new ProjectsAdapter(getContext(), featuredList, 1);
                        projectsRecyclerView.setAdapter(mAdapter);
                        ProjectsAdapter mAdapterer = new ProjectsAdapter(getContext(), projectList, 2);
                        projectsRecyclerView2.setAdapter(mAdapterer);
                    } else {
                        // A failed read is only logged and the screen is left unchanged.
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });
        }
    }
    // check if network is available; shows a toast when offline.
    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists and reports connected. Otherwise it
        // shows the offline toast and returns false. A NullPointerException, such as a null
        // activity or service, is caught and counted as available, so the fetch goes ahead.
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // The outer test already holds inside this branch, so this branch returns true.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                showToast("You're Offline. Please connect to the internet!");
                // The outer test failed to reach this branch, so it returns false after the toast.
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return true;
        }
    }
    public void showToast(String msg){
        // The long toast is shown on the hosting activity.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
}
