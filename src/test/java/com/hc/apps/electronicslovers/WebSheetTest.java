package com.hc.apps.electronicslovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/* Job 6: the web sheet, opened with a "url" argument through the activity's fragment manager. */
public class WebSheetTest extends AppTest {
    private static WebSheetFragment open(HomeActivity activity, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebSheetFragment sheet = new WebSheetFragment();
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), "web_sheet");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    @Test
    public void showsAPageOfTheSiteWithLoadingImageAndBanner() throws Exception {
        String url = "https://www.gadgetsite.example/esp32-deep-sleep/";
        WebSheetFragment sheet = open(start(), url);
        WebView web = sheet.getView().findViewById(R.id.web);
        View loading = sheet.getView().findViewById(R.id.loading_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        ViewGroup banner = sheet.getView().findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("AUDIENCE_NETWORK", ShadowLog.getLogsForTag("AUDIENCE_NETWORK").get(0).tag);
        View bottomSheet = sheet.getDialog().findViewById(R.id.design_bottom_sheet);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bottomSheet.getLayoutParams().height);
        assertEquals(R.style.DialogAnimation, sheet.getDialog().getWindow().getAttributes().windowAnimations);
    }

    @Test
    public void otherPagesOpenInTheBrowser() throws Exception {
        HomeActivity activity = start();
        for (String url : new String[]{"https://shop.gadgetsite.example/kits/", "https://example.org/page"}) {
            WebSheetFragment sheet = open(activity, url);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
            assertFalse(sheet.isAdded());
        }
    }

    @Test
    public void anEmptyUrlGivesTheErrorToast() throws Exception {
        open(start(), "");
        assertEquals("ERROR. Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
