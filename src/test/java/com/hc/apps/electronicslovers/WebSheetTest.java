package com.hc.apps.electronicslovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/* The web sheet, opened from an article card. */
public class WebSheetTest extends AppTest {
    // Opens the url as the app does, with a tap on an article card.
    private static WebSheetFragment open(HomeActivity activity, String url) throws Exception {
        // This list is of its own and not on screen, with one card. The tap goes through
        // ArticlesAdapter's listener.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The thumbnail url is empty, which only makes the image load fail.
        list.setAdapter(new ArticlesAdapter(activity, Collections.singletonList(new Article("An article", "", url)), 1));
        card(list, 0).performClick();
        waitFor(() -> true);
        // This is null when the app opened the url somewhere other than the sheet.
        return (WebSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("web_sheet");
    }

    @Test
    public void showsAPageOfTheSiteWithLoadingImageAndBanner() throws Exception {
        String url = "https://www.gadgetsite.example/esp32-deep-sleep/";
        WebSheetFragment sheet = open(start(), url);
        WebView web = sheet.getView().findViewById(R.id.web);
        View loading = sheet.getView().findViewById(R.id.loading_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client's callbacks are driven by hand. The loading view shows while the page loads,
        // and the web view shows once it is finished.
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        ViewGroup banner = sheet.getView().findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner's load leaves at least one log under the tag AUDIENCE_NETWORK.
        assertEquals("AUDIENCE_NETWORK", ShadowLog.getLogsForTag("AUDIENCE_NETWORK").get(0).tag);
        View bottomSheet = sheet.getDialog().findViewById(R.id.design_bottom_sheet);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bottomSheet.getLayoutParams().height);
        assertEquals(R.style.DialogAnimation, sheet.getDialog().getWindow().getAttributes().windowAnimations);
    }

    @Test
    public void otherPagesOpenInTheBrowser() throws Exception {
        HomeActivity activity = start();
        // These are not pages of the site. Both go to the browser with no sheet, so no banner is
        // loaded or logged.
        for (String url : new String[]{"https://shop.gadgetsite.example/kits/", "https://example.org/page"}) {
            assertNull(open(activity, url));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
        }
        assertTrue(ShadowLog.getLogsForTag("AUDIENCE_NETWORK").isEmpty());
    }

    @Test
    public void anEmptyUrlGivesTheErrorToast() throws Exception {
        // An empty url gives the error toast.
        open(start(), "");
        assertEquals("ERROR. Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
