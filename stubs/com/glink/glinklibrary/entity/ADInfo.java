// Stand-in for the glink ad SDK's ad settings: the container that an ad shows in.
package com.glink.glinklibrary.entity;

import android.view.ViewGroup;

public class ADInfo {

    private ViewGroup adView;

    public void setAdView(ViewGroup adView) { this.adView = adView; }

    public ViewGroup getAdView() { return adView; }
}
