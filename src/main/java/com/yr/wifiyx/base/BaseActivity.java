package com.yr.wifiyx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the tool pages. A page's onCreate calls initPage, which sets the layout and then runs
 * the hooks in order: initView, initListener, initData, onPageShow.
 */
public abstract class BaseActivity extends Activity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public abstract int getLayoutId();

    public void initPage() {
        setContentView(getLayoutId());
        initView();
        initListener();
        initData();
        onPageShow();
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    public void onPageShow() {
    }
}
