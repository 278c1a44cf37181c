// Stand-in for Audience Network's AdView: a plain, empty view of the banner's height. There is no
// ad service here, so loadAd reports an error to the listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.height * density)));
        setBackgroundColor(0xFFE0E0E0);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null)
            listener.onError(this, new AdError("No ad service: Audience Network is not available"));
    }

    public void destroy() {
        listener = null;
    }
}
