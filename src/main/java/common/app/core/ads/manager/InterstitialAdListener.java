package common.app.core.ads.manager;

import c.c.d.b.s;

/** Told when an interstitial ("cp_video") load ends. */
public interface InterstitialAdListener {

    void onLoaded();

    void onLoadFailed(s adError);
}
