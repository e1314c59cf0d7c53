/*
 * Contract with init and close hooks, a back check and a UI listener setter.
 */
package com.obravex.common.listener;

public interface IFrameworkCallback {
    void onInit();

    void setUIListener(IUIEventListener listener);

    void onClose();

    boolean canBack();
}
