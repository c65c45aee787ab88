/* Stand-in for the QQ SDK's answer callback (com.tencent.tauth, see Tencent): implemented by the app. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
