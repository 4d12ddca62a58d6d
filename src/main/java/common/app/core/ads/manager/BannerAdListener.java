package common.app.core.ads.manager;

import c.c.d.b.c_2;

/** Told what a shown native ad does. */
public interface BannerAdListener {

    void onAdShown(c_2 adInfo);

    void onAdClosed(c_2 adInfo);

    void onAdClicked(c_2 adInfo);
}
