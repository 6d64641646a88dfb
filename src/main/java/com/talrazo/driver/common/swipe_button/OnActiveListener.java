/*
 * Single no-argument callback for code that reacts when activation is signalled.
 */
package com.talrazo.driver.common.swipe_button;

public interface OnActiveListener {
    void onActive();
}
