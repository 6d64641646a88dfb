/*
 * Presenter contract that submits a card using a nonce string.
 */
package com.talrazo.driver.ui.activity.add_card;

import com.talrazo.driver.base.MvpPresenter;

public interface AddCardIPresenter<V extends AddCardIView> extends MvpPresenter<V> {

    void addCard(String nonce);
}
