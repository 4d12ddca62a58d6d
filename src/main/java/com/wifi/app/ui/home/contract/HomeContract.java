/*
 * Groups the home screen's view type, an interface with no methods.
 */
package com.wifi.app.ui.home.contract;

public interface HomeContract {

    interface HomeView {
    }
}
