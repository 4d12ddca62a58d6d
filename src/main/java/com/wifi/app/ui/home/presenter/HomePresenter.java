/*
 * Keeps the home view and model passed to attach; a later attach replaces both.
 */
package com.wifi.app.ui.home.presenter;

import com.wifi.app.ui.home.contract.HomeContract;
import com.wifi.app.ui.home.model.HomeModel;

public class HomePresenter {

    private HomeContract.HomeView view;
    private HomeModel model;

    public void attach(HomeContract.HomeView view, HomeModel model) {
        this.view = view;
        this.model = model;
    }
}
