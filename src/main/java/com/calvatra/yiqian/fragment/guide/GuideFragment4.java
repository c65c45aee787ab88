/*
 * Inflates layout guide_fragment_4 and sends taps on both its guide_pass_4 and guide_pass_jump
 * views to the single Listener<View> set through setCallback. Because the clicked View is what
 * gets passed, the listener tells the two apart by that view, for example by its id.
 */
package com.calvatra.yiqian.fragment.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.fragment.BaseFragment;

public class GuideFragment4 extends BaseFragment {

    /**
     * Both fields are assigned in initViews and dereferenced in initListeners, so initViews has to
     * run first.
     */
    TextView passButton;
    TextView skipButton;
    private Listener<View> callback;

    @Override
    public void initViews(View root) {
        passButton = (TextView) root.findViewById(R.id.guide_pass_4);
        skipButton = (TextView) root.findViewById(R.id.guide_pass_jump);
    }

    @Override
    public void initListeners() {
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so setting it after initListeners still
                // works.
                if (getCallback() != null) {
                    getCallback().onCallback(v);
                }
            }
        });
        // Same forwarding as the pass view; only the View argument shows which one was tapped.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() != null) {
                    getCallback().onCallback(v);
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.guide_fragment_4, container, false);
        return setupView(root);
    }

    public Listener<View> getCallback() {
        return callback;
    }

    public void setCallback(Listener<View> callback) {
        this.callback = callback;
    }
}
