/*
 * Inflates layout guide_fragment_3 and makes its pass_background view clickable, passing each tap
 * on to the Listener<View> stored by setCallback; taps are dropped while that listener is null.
 */
package com.calvatra.yiqian.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.fragment.BaseFragment;

public class GuideFragment3 extends BaseFragment {

    /**
     * Filled in initViews; initListeners calls setOnClickListener on it, so initViews must come
     * first.
     */
    TextView backgroundView;
    private Listener<View> callback;

    @Override
    public void initViews(View root) {
        backgroundView = (TextView) root.findViewById(R.id.pass_background);
    }

    @Override
    public void initListeners() {
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap rather than at registration, so a listener attached after
                // initListeners still receives the clicked view.
                if (getCallback() != null) {
                    getCallback().onCallback(v);
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.guide_fragment_3, container, false);
        return setupView(root);
    }

    public Listener<View> getCallback() {
        return callback;
    }

    public void setCallback(Listener<View> callback) {
        this.callback = callback;
    }
}
