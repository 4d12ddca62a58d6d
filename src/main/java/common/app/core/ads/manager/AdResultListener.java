package common.app.core.ads.manager;

import c.c.d.b.s;

/** Told when a native ad ("xxl") load ends. */
public interface AdResultListener {

    void onLoaded();

    void onLoadFailed(s adError);
}
