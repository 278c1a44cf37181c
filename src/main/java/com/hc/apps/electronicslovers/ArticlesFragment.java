/*
 * Shows a category's articles by scraping a site's category pages with jsoup and lists the
 * categories themselves from a Firestore "categories" collection in a horizontal strip. The
 * fetched categories go to CategoriesAdapter, whose clicks call showTheArticles. That method
 * starts getDataFromWebsite, which runs two background tasks: one scrapes a single "/page/N" and
 * one reads the total page count. Each scraped page comes back through updateArticles, which adds
 * it to the list and calls showTheArticles again for the next page until current_page passes
 * no_of_pages. The paging state lives in current_page, no_of_pages, previous_list and
 * current_category.
 */
package com.hc.apps.electronicslovers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticlesFragment extends Fragment {

    private static final String TAG = "ARTICLES_FRAGMENT//";
    // The site's address; the system property site.url points the app at another one.
    private static final String SITE = "https://www.electronics-site.example";

    private View rootView;
    /**
     * Only ever passed to the loading path in onCreateView, which clears it before placeholders
     * are shown.
     */
    private List<Article> articles = new ArrayList<>();
    /**
     * Filled by getCategoriesFromFirebase and handed by reference to CategoriesAdapter, so the
     * adapter reads this same list.
     */
    private List<MainCard> categories = new ArrayList<>();

    private RecyclerView.Adapter CategoriesAdapter;
    private RecyclerView CategoriesRecyclerView;
    private RecyclerView ArticlesRecyclerView;
    /**
     * Collects every page fetched for the current category; the adapter is built on this list, so
     * later pages show up through notifyDataSetChanged alone.
     */
    private List<Article> previous_list = new ArrayList<>();

    private getDataFromUrlTask urlTask;
    private getTotalNumberOfPagesTask numberOfPagesTask;
    private ListenerRegistration categoriesListener;

    /**
     * Compared with the heading text to tell whether a page belongs to the category already shown
     * or to a newly picked one.
     */
    private MainCard current_category;

    /**
     * current_page is 0 before anything is shown, becomes 1 once the placeholder adapter is set,
     * and after that is the number of the next page to fetch. no_of_pages starts at 8 and is
     * replaced by the count the page-count task reports.
     */
    public int no_of_pages = 8, current_page = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Detaches the listeners before cancelling, so neither task calls back into a destroyed
        // fragment.
        if(urlTask != null) {
            urlTask.setListener(null);
            urlTask.cancel(true);
        }
        if(numberOfPagesTask != null) {
            numberOfPagesTask.setListener(null);
            numberOfPagesTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the Firestore snapshot listener registered in onCreateView.
        categoriesListener.remove();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any fetch in progress; onResume starts it again from current_page.
        if(urlTask != null) {
            urlTask.setListener(null);
            urlTask.cancel(true);
        }
        if(numberOfPagesTask != null) {
            numberOfPagesTask.setListener(null);
            numberOfPagesTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unless current_page is 1, fetches current_page of the last category again, picking up
        // paging that onPause interrupted.
        if(current_page != 1)
            showTheArticles(current_category);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_articles, null);

        // Firebase has to be initialized before FirebaseFirestore.getInstance is called below.
        FirebaseApp.initializeApp(getContext());

        CategoriesRecyclerView = rootView.findViewById(R.id.categories_recycler_view);
        CategoriesRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        CategoriesRecyclerView.setLayoutManager(linearLayoutManager);
        getCategoriesFromFirebase();

        ArticlesRecyclerView = rootView.findViewById(R.id.articles_recycler_view);
        ArticlesRecyclerView.setHasFixedSize(true);
        ArticlesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        articles.clear();
        // The task captures current_page while it is still 0, so this first request is for
        // "/page/0"; its result arrives only after onCreateView has returned.
        if(isNetworkAvailable())
            getDataFromWebsite(System.getProperty("site.url", SITE) + "/category/" + "arduino");

        current_category = new MainCard("Arduino", "htent/uploads/2015/05/ArduinoZero-1.png?resize=397%2C374&ssl=1&quality=70&strip=all");

        TextView articles_heading = rootView.findViewById(R.id.articles_heading);
        articles_heading.setText("Arduino");

        // Fills the list with six placeholder rows and sets current_page to 1, so the first real
        // page lands in the current_page == 1 branch of updateArticles.
        updateArticles(articles, true);

        FirebaseFirestore db1 = FirebaseFirestore.getInstance();
        // The listener fires on each change to the collection and reruns the one-shot query, which
        // rebuilds the adapter with the new list.
        categoriesListener = db1.collection("categories")
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        categories.clear();
                        getCategoriesFromFirebase();
                    }
                });

        return rootView;
    }

    /**
     * Reads each document's "title", "img_url" and "color" into a MainCard and sets a new
     * CategoriesAdapter; when the query fails it only logs, keeping whatever adapter is already
     * set.
     */
    void getCategoriesFromFirebase() {
        categories.clear();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("categories")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            categories.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                MainCard newCategory = new MainCard(document.getString("title"), document.getString("img_url"), document.getString("color"));
                                categories.add(newCategory);
                            }

                            CategoriesAdapter = new CategoriesAdapter(getContext(), categories, ArticlesFragment.this);
                            CategoriesRecyclerView.setAdapter(CategoriesAdapter);
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }


    /**
     * Called on a category click, from onResume and after each page arrives. Only when the picked
     * title differs from current_category does it collapse the app bar and reset to placeholders;
     * then it fetches page current_page.
     */
    public void showTheArticles(MainCard this_category) {

        // Cancelled AsyncTasks skip onPostExecute, so a page from the old request can't be added
        // to the list.
        if(urlTask != null)
            urlTask.cancel(true);
        if(numberOfPagesTask != null)
            numberOfPagesTask.cancel(true);

        TextView tempTextView = rootView.findViewById(R.id.articles_heading);
        // The heading is changed before the comparison below, and updateArticles later compares
        // this new heading with the old current_category.
        tempTextView.setText(this_category.getTitle());

        String myUrlTemp = System.getProperty("site.url", SITE) + "/category/" + this_category.getTitle();

        if(!tempTextView.getText().toString().equals(current_category.getTitle())) {
            AppBarLayout ablTemp = rootView.findViewById(R.id.main_appbar);
            ablTemp.setExpanded(false);
            // Shows placeholders through updateArticles, which also resets current_page to 1 and
            // empties previous_list before the fetch below reads current_page.
            if(current_page != 0)
                updateArticles(new ArrayList<Article>(), true);
        }

        if(isNetworkAvailable())
            getDataFromWebsite(myUrlTemp);

        // Assigned last so that the comparisons above and in the placeholder update still see the
        // old category.
        current_category = this_category;
    }

    /**
     * Starts the scrape of page current_page of myUrl and a separate count of its pages.
     */
    void getDataFromWebsite(String myUrl) {

        urlTask = new getDataFromUrlTask(myUrl, current_page, no_of_pages, getActivity());
        urlTask.setListener(new getDataFromUrlTask.getDataFromUrlTaskListner() {
            @Override
            public void onArticlesReceived(List<Article> incoming_articles) {
                // A null result (offline) or an empty page ends the chain, since updateArticles is
                // then not called and no further page is requested.
                if(incoming_articles != null && !incoming_articles.isEmpty()) {
                    updateArticles(incoming_articles, false);
                }
                else {
                    Log.e(TAG, "ERROR 404 ERROR 404 ERROR 404 ERROR 404 ERROR 404 ERROR 404 ERROR 404 ");
                }
            }
        });
        urlTask.execute();

        numberOfPagesTask = new getTotalNumberOfPagesTask(myUrl);
        numberOfPagesTask.setListener(new getTotalNumberOfPagesTask.getTotalNumberOfPagesTaskListner() {
            @Override
            public void onNumberOfPagesReceived(Integer nop) {
                // Sets the paging limit used by updateArticles, e.g. 5 means pages up to 5 are
                // fetched.
                no_of_pages = nop;
            }
        });
        numberOfPagesTask.execute();


        new getTotalNumberOfPagesTask(myUrl).execute();
    }

    /**
     * With isLoading true it shows six placeholder rows. Otherwise it either starts a fresh list
     * for a new category or appends a page and asks showTheArticles for the next one.
     */
    public void updateArticles(List<Article> incoming_articles, boolean isLoading) {
        if(!isLoading) {
            TextView tempTextView = rootView.findViewById(R.id.articles_heading);

            // The heading differs from current_category only while a switch is in progress, inside
            // showTheArticles: the placeholders are shown and paging restarts at 1.
            if (!(tempTextView.getText().toString().equals(current_category.getTitle()))) {
                previous_list.clear();
                current_page = 1;

                ArticlesAdapter adapter = new ArticlesAdapter(getActivity(), incoming_articles, current_page);
                ArticlesRecyclerView.setAdapter(adapter);
            } else {
                // Only reached from onCreateView's placeholder call, before any real page has come
                // back.
                if(current_page == 0) {
                    ArticlesAdapter adapter = new ArticlesAdapter(getActivity(), incoming_articles, 1);
                    ArticlesRecyclerView.setAdapter(adapter);
                    current_page = 1;
                } else {
                    // Example: with no_of_pages 3, page 1 builds the adapter and moves to 2, page
                    // 2 only notifies and moves to 3, and page 3 moves to 4, which stops the
                    // chain.
                    previous_list.addAll(incoming_articles);
                    if(current_page == 1) {
                        // The placeholder adapter is swapped for one on previous_list, so the
                        // placeholders disappear once real articles arrive.
                        ArticlesAdapter adapter = new ArticlesAdapter(getActivity(), previous_list, 1);
                        ArticlesRecyclerView.setAdapter(adapter);
                    } else {
                        ArticlesRecyclerView.getAdapter().notifyDataSetChanged();
                    }

                    ++current_page;
                    if(current_page <= no_of_pages)
                        showTheArticles(current_category);
                }

            }

        } else {
            List<Article> loading_patch = new ArrayList<>();
            // Clears the caller's list; the placeholders go into a separate list that is passed
            // back in with isLoading false.
            incoming_articles.clear();
            loading_patch.add(new Article("Loading...  Please wait", "http://image_url.com",""));
            loading_patch.add(new Article("Loading...  Please wait", "http://image_url.com",""));
            loading_patch.add(new Article("Loading...  Please wait", "http://image_url.com",""));
            loading_patch.add(new Article("Loading...  Please wait", "http://image_url.com",""));
            loading_patch.add(new Article("Loading...  Please wait", "http://image_url.com",""));
            loading_patch.add(new Article("Loading...  Please wait", "http://image_url.com",""));
            updateArticles(loading_patch, false);
        }
    }


    public void showToast(final String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    // Checks if there is a connection to the internet
    private boolean isNetworkAvailable() {
        try {
            // Shows a long toast whenever there is no connected network.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return networkInfo != null && networkInfo.isConnected();
            else
                showToast("You're Offline. Please connect to the internet!");
            return (networkInfo != null && networkInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            // getActivity() may be null once the fragment is detached; the catch then reports a
            // connection and lets the caller go ahead.
            return true;
        }
    }


    /**
     * Static, so a running task holds only its Context and listener rather than the fragment;
     * results reach the fragment only through the listener.
     */
    private static class getDataFromUrlTask extends AsyncTask<List<Article>, Void, List<Article>> {

        private String myUrl;
        private int current_page, total_pages;
        private Context context;

        getDataFromUrlTask(String myUrl, int current_page, int total_pages, Context context) {
            this.myUrl = myUrl;
            this.total_pages = total_pages;
            this.current_page = current_page;
            this.context = context;
        }

        private getDataFromUrlTaskListner listener;

        public interface getDataFromUrlTaskListner {
            void onArticlesReceived(List<Article> articles);
        }

        @SafeVarargs
        @Override
        protected final List<Article> doInBackground(List<Article>... incoming_list) {

            String articleTitle, articleThumbnailUrl, articlePageUrl;
            Elements extractedElements = null;
            Document document = null;

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                List<Article> returningList = new ArrayList<>();
                boolean pageNotFound = false;
                try {
                    // Each failure branch leaves document null, so no articles are parsed.
                    document = Jsoup.connect(myUrl + "/page/" + current_page).get();
                } catch (HttpStatusException e) {
                    // A 404 marks the page as missing, which skips parsing and the error toast and
                    // returns an empty list.
                    if(e.getStatusCode() == 404){
                        pageNotFound = true;
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // publishProgress runs onProgressUpdate on the main thread, which is where the
                    // toast can be shown.
                    publishProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress();
                }
                if(!pageNotFound) {
                    if (document != null)
                        extractedElements = document.select("li.list-post");
                    // Each "li.list-post" element gives one Article: the text and link of its
                    // "h2.entry-title" and the "data-src" of its "a.penci-image-holder".
                    if (extractedElements != null) {
                        for (Element element : extractedElements) {
                            articleTitle = element.select("h2.entry-title").text();
                            articlePageUrl = element
                                    .select("h2.entry-title")
                                    .select("a")
                                    .attr("href");
                            articleThumbnailUrl = element
                                    .select("a.penci-image-holder")
                                    .attr("data-src");
                            returningList.add(new Article(articleTitle, articleThumbnailUrl, articlePageUrl));
                        }
                    } else
                        publishProgress();
                }
                return returningList;
            }
            return null;
        }

        // The error toast, shown on the main thread.
        @Override
        protected void onProgressUpdate(Void... values) {
            // When document is null after an I/O failure, doInBackground publishes progress twice,
            // so this toast can be shown twice.
            Toast.makeText(context, "ERROR. Please check your internet connection", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(List<Article> s) {
            // The listener is null after onPause or onDestroy, which drops the result.
            if(listener != null) {
                listener.onArticlesReceived(s);
            }
        }

        void setListener(getDataFromUrlTaskListner listener) {
            this.listener = listener;
        }
    }

    /**
     * Reads page 1 of a category and reports how many pages it has.
     */
    private static class getTotalNumberOfPagesTask extends AsyncTask<Void, Void, Integer> {

        String myUrl;

        getTotalNumberOfPagesTask(String myUrl) {
            this.myUrl = myUrl;
        }

        private getTotalNumberOfPagesTaskListner listener;

        public interface getTotalNumberOfPagesTaskListner {
            void onNumberOfPagesReceived(Integer articles);
        }


        @Override
        protected Integer doInBackground(Void... param) {

            // Stays 1 when the page can't be loaded or has no pagination links.
            int total_pages = 1;
            Document document;

            try {
                document = Jsoup.connect(myUrl + "/page/1").get();
                Elements divsTemp = document.select("a.page-numbers");
                if (divsTemp.size() != 0) {
                    // Uses the text of the second-to-last "a.page-numbers" link; with links "1",
                    // "2", "7", "Next" it gives 7, and non-numeric text falls to the catch and
                    // returns 1.
                    total_pages = Integer.parseInt(divsTemp.get(divsTemp.size() - 2).text());
                }
            } catch (HttpStatusException e) {
                if(e.getStatusCode() == 404){
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return total_pages;
        }

        @Override
        protected void onPostExecute(Integer s) {
            if(listener != null) {
                listener.onNumberOfPagesReceived(s);
            }
        }

        void setListener(getTotalNumberOfPagesTaskListner listener) {
            this.listener = listener;
        }
    }
}
