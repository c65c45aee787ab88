/*
 * Dialog in the LoadingDialog style whose content is an image running the loading_anm frame
 * animation. The view is built and the animation started in the constructor, so it is already
 * running when the dialog is shown.
 */
package com.calvatra.yiqian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvatra.yiqian.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setupView();
	}

	private void setupView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);

		ImageView loadingAnmImgView = (ImageView) view.findViewById(R.id.loading_anm_img);
		loadingAnmImgView.setBackgroundResource(R.drawable.loading_anm);
		AnimationDrawable loadingAnm = (AnimationDrawable) loadingAnmImgView.getBackground();
		loadingAnm.start();

		super.setContentView(view);
	}
}
