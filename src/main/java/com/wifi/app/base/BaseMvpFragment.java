/*
 * Fragment base that builds its presenter and model by reflection from the type arguments a
 * subclass gives BaseMvpFragment. Each subclass must therefore extend it directly, naming concrete
 * classes that have no-argument constructors. Subclasses connect the two in initPresenter. The
 * startActivity helpers open a page by class from this fragment's activity.
 */
package com.wifi.app.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the MVP fragments. onCreateView inflates the layout, makes the presenter P and the
 * model M from the subclass's type arguments, then calls initPresenter, initView and initData.
 */
public abstract class BaseMvpFragment<P, M> extends Fragment {

    protected P presenter;
    protected M model;
    protected View rootView;

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // When the direct superclass is not parameterized, getGenericSuperclass returns a plain
        // Class and this cast throws; a type variable as argument fails the Class cast in
        // newInstance instead.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        presenter = newInstance(types[0]);
        model = newInstance(types[1]);
        // Presenter and model exist before any hook runs, so initPresenter can connect them.
        initPresenter();
        initView();
        initData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Type type) {
        try {
            return (T) ((Class<?>) type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }
}
