/*
 * Confirmation dialog in the InsuranceTipDialog style with positive and negative buttons whose
 * click listeners callers set. The constructor inflates its own layout and installs it through
 * super.setContentView, while the three overridden setContentView methods do nothing, so callers
 * cannot replace that content.
 */
package com.calvatra.yiqian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvatra.yiqian.R;

public class UnboundDialog extends Dialog {

	private Button positiveButton ;
    private Button negativeButton ;

    public UnboundDialog(Context context) {
        super(context, R.style.InsuranceTipDialog);
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
    }



    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }



  	@Override
  	public void setContentView(View view) {
  	}



  	private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.unbound_dialog, null);
        positiveButton = (Button) view.findViewById(R.id.positive_unbound_button);
        negativeButton = (Button) view.findViewById(R.id.negative_unbound_button);

        super.setContentView(view);
    }

    /**
     * Can be called right after construction, since the buttons are found in the constructor.
     */
    public void setPositiveListener(View.OnClickListener listener){
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener){
        negativeButton.setOnClickListener(listener);
    }

}
