/*
 * Bottom sheet dialog that shows the page named by its "url" argument. URLs that pass the site
 * check load in an in-sheet WebView, with a loading animation until the page finishes and a banner
 * ad below it. Any other URL goes to an external viewer, and the sheet then dismisses itself.
 * onStart stretches the sheet to full height and sets its peek height. The WebView pauses and
 * resumes with the fragment, and onDestroy releases the ad.
 */
package com.hc.apps.electronicslovers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class WebSheetFragment extends BottomSheetDialogFragment {
    private WebView web;
    private ImageView loadingView;
    private AdView adView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_bottom_sheet, null);
        ImageView gifImageView = view.findViewById(R.id.loading_view);
        Glide.with(getActivity())
                .load(R.drawable.new_load)
                .centerCrop()
                .into(gifImageView);
        // The fragment must be created with an arguments Bundle. A missing Bundle makes this line
        // throw, while a missing "url" key gives null and leads to the error toast.
        String pageUrl = this.getArguments().getString("url");
        web = view.findViewById(R.id.web);
        if (pageUrl != null && !pageUrl.isEmpty()){
            // A URL stays in the app only if it contains the main site string and not the shop
            // string. Shop pages and all other hosts open externally.
            if (!(pageUrl.contains("shop.gadgetsite")) && pageUrl.contains("gadgetsite.example")){
                // app enabled web browsing.
            } else {
                // anywhere except the site itself opens in a browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(pageUrl));
                getActivity().startActivity(i);
                // dismissed once shown, as the sheet can't be dismissed while it is being created
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                return view;
            }
            web.loadUrl(pageUrl);
            // The client hides the WebView while a page loads and shows it when the load finishes.
            web.setWebViewClient(new CustomWebViewClient());
            AudienceNetworkAds.initialize(getActivity());
            // Creates a 50dp-high banner placed in banner_container below the page.
            adView = new AdView(getActivity(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = view.findViewById(R.id.banner_container);
            // Only load errors are logged; the other ad callbacks do nothing.
            adView.setAdListener(new AdListener(){
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("AUDIENCE_NETWORK",adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            adContainer.addView(adView);
            // Request audience network to load an ad into the AdView.
            adView.loadAd();

            // This is the same view as gifImageView. It is assigned here so the WebView client can
            // hide it once a page finishes.
            loadingView = view.findViewById(R.id.loading_view);
            Glide.with(getActivity()).load(R.drawable.new_load).into(loadingView);
            web.getSettings().setJavaScriptEnabled(true);
        } else {
            // A null or empty URL shows a toast and leaves the sheet with nothing loaded and no ad
            // created.
            Toast.makeText(getActivity(), "ERROR. Please check your internet connection",
                    Toast.LENGTH_LONG).show();
        }
        return view;
    }
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hides the WebView at the start of every page load, leaving the loading animation in
            // view.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The loading animation is hidden on the first finished page and is not shown again
            // for later loads in the same sheet.
            loadingView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view,url);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (dialog != null) {
            bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            // Making the design_bottom_sheet container match its parent lets the sheet grow to
            // full screen height.
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final View view = getView();
        final View finalBottomSheet = bottomSheet;
        // Posted so it runs after layout, when the measured height is known. The parent's
        // CoordinatorLayout params carry the BottomSheetBehavior.
        view.post(new Runnable() {
            @Override public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params =
                        (CoordinatorLayout.LayoutParams)(parent).getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior)params.getBehavior();
                // peek at the full height of the content
                behavior.setPeekHeight(view.getMeasuredHeight());
                ((View) finalBottomSheet.getParent()).setBackgroundColor(0);
            }
        });
    }

    // pause and resume the webview together with the fragment.
    @Override
    public void onResume() {
        // The WebView's own pause and resume follow the fragment, so page activity stops while the
        // sheet is not in the foreground.
        web.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        web.onPause();
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // handles the sliding up/down animation when the dialog fragment is loaded and exited.
        WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();
        // Applies the DialogAnimation style to the dialog window, which exists by the time
        // onActivityCreated runs.
        params.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroy() {
        // adView is null when the URL was empty or was opened externally, because the ad is
        // created only on the in-app path.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
