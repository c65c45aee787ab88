/*
 * Inflates layout guide_fragment_2 and hands every tap on its guide_pass_2 view, as the clicked
 * View, to the Listener<View> given to setCallback; with no listener, taps do nothing.
 */
package com.calvatra.yiqian.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.fragment.BaseFragment;

public class GuideFragment2 extends BaseFragment {

    /**
     * Assigned in initViews and used by initListeners, which would fail on null if called before
     * it.
     */
    TextView passButton;
    private Listener<View> callback;

    @Override
    public void initViews(View root) {
        passButton = (TextView) root.findViewById(R.id.guide_pass_2);
    }

    @Override
    public void initListeners() {
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, not when this handler is registered, so
                // it can be set or replaced later.
                if (getCallback() != null) {
                    getCallback().onCallback(v);
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.guide_fragment_2, container, false);
        return setupView(root);
    }

    public Listener<View> getCallback() {
        return callback;
    }

    public void setCallback(Listener<View> callback) {
        this.callback = callback;
    }
}
