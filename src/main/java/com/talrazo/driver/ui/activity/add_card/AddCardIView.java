/*
 * View callbacks for adding a card: success with a result object, or an error.
 */
package com.talrazo.driver.ui.activity.add_card;

import com.talrazo.driver.base.MvpView;

public interface AddCardIView extends MvpView{

       void onSuccess(Object object);

      @Override
      void onError(Throwable e);

    }
