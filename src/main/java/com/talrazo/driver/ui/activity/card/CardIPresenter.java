/*
 * Presenter contract that loads the cards and changes or deletes one card by id.
 */
package com.talrazo.driver.ui.activity.card;

import com.talrazo.driver.base.MvpPresenter;

public interface CardIPresenter<V extends CardIView> extends MvpPresenter<V> {

    void card();
    void changeCard(String id);
    void deleteCard(String id);
}
