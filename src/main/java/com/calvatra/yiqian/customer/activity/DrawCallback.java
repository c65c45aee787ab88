/*
 * Runs HandPwdEditActivity's two-step gesture setup from each drawn code, keeping the first valid
 * drawing in firstDraw and firstPassword until a second one confirms or resets it.
 */
package com.calvatra.yiqian.customer.activity;

import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.widget.hand.HandDrawline;

/**
 * HandPwdEditActivity's drawings: fewer than four points are refused; the first valid one shows in
 * the preview and is asked for again; a second one like it is saved as the gesture lock
 * (user.handPwd, user.hasHandPwd) and closes the screen, one unlike it starts over.
 */
class DrawCallback implements HandDrawline.GestureCallBack {

	private final HandPwdEditActivity activity;

	DrawCallback(HandPwdEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGestureCodeInput(String inputCode) {
		// An invalid drawing changes no state, so on the second step the first drawing still waits
		// to be matched.
		if (!activity.isValidPassword(inputCode)) {
			activity.handText.setText("至少连接4个点，请重新绘制");
		} else if (activity.firstDraw) {
			activity.firstDraw = false;
			activity.firstPassword = inputCode;
			activity.setIndicatorPath(inputCode);
			activity.handText.setText("请再次绘制手势密码");
		} else if (inputCode.equals(activity.firstPassword)) {
			activity.userPrefs = PreferenceHelper.open(activity, "user");
			activity.userPrefs.putString("handPwd", inputCode);
			activity.userPrefs.putBoolean("hasHandPwd", true);
			AndroidUtil.showToast(activity, "手势密码设置成功");
			activity.finish();
			// Returns before clearDrawlineState because the screen is finishing.
			return;
		} else {
			activity.firstDraw = true;
			activity.firstPassword = null;
			// The empty path clears the preview of the rejected first drawing.
			activity.setIndicatorPath("");
			activity.handText.setText("与上次绘制不一致，请重新绘制");
		}
		// Every other outcome clears the drawn line with a delay of 500, so the user briefly sees
		// it.
		activity.handLockView.clearDrawlineState(500);
	}

	@Override
	public void checkedSuccess() {
	}

	@Override
	public void checkedFail() {
	}
}
