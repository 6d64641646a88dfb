/*
 * View contract for the card screen, reporting loaded cards, changed-card results, other successes
 * and errors.
 */
package com.talrazo.driver.ui.activity.card;

import com.talrazo.driver.base.MvpView;
import com.talrazo.driver.data.network.model.Card;

import java.util.List;

public interface CardIView extends MvpView {
    void onSuccess(Object object);
    @Override
    void onError(Throwable e);
    void onSuccessChangeCard(Object object);
    /**
     * Overloads onSuccess(Object). The argument's static type picks the method, so a List whose
     * static type is Object goes to the other overload.
     */
    void onSuccess(List<Card> cardArrayList);
}
