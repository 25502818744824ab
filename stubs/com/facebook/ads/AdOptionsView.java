// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    /**
     * Both ad arguments are ignored here; the real view is bound to the native ad and its layout.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        setText("AdChoices");
    }
}
