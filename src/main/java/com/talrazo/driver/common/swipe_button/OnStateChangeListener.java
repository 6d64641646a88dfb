/*
 * Callback that receives a boolean flag each time the reported active state changes.
 */
package com.talrazo.driver.common.swipe_button;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
