/*
 * Provides the shared skeleton for the app's page fragments. onCreateView delegates to the
 * subclass's createContentView, which passes its inflated view through setupView so that views are
 * bound before listeners are attached. The login helpers read and write the application-wide
 * initialized flag, and dismissLoading hides the optional loadingView.
 */
package com.calvatra.yiqian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.widget.LoadingView;

/**
 * Base page fragment for common style.
 */
public abstract class BaseFragment extends Fragment {
    protected LoadingView loadingView;
    protected PopupWindow popupWindow;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public abstract void initViews(View rootView);

    public abstract void initListeners();

    /**
     * Runs initViews before initListeners because listeners use the views bound in the first step,
     * then returns the same view.
     */
    protected View setupView(View contentView) {
        initViews(contentView);
        initListeners();
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    protected void setLoginState(boolean isLogin) {
        // Dereferences getActivity(), so the fragment must be attached, and the cast fails unless
        // the application is an InsuranceApplication.
        InsuranceApplication app = (InsuranceApplication) getActivity().getApplication();
        app.setInitialized(isLogin);
    }

    protected boolean isLoggedIn() {
        InsuranceApplication app = (InsuranceApplication) getActivity().getApplication();
        return app.getInitialized();
    }

    /**
     * dismiss loading
     */
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }


}
