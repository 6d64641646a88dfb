/*
 * Adds a card: the form is checked (an invalid one shows the form's own errors), the card gateway
 * turns the card into a nonce, and the nonce is saved on the server; the screen closes on success.
 */
package com.talrazo.driver.ui.activity.add_card;

import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.braintreepayments.cardform.view.CardForm;
import com.talrazo.cardgateway.CardGateway;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

public class AddCardActivity extends BaseActivity implements AddCardIView {

    CardForm cardForm;
    Button submit;
    Toolbar toolbar;

    private final AddCardPresenter<AddCardActivity> presenter = new AddCardPresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_card;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account_card_add);
        toolbar.setNavigationOnClickListener(v -> finish());
        cardForm.cardRequired(true).expirationRequired(true).cvvRequired(true).setup(this);
    }

    void onViewClicked() {
        if (!cardForm.isValid()) {
            cardForm.validate();
            return;
        }
        presenter.addCard(CardGateway.tokenize(cardForm.getCardNumber()));
    }

    @Override
    public void onSuccess(Object object) {
        Toast.makeText(this, R.string.account_card_added, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
