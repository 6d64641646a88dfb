/*
 * Wallet detail: lists the wallet transactions it is opened with (extra "transactions", the
 * profile's wallet transactions), each with its amount and date.
 */
package com.talrazo.driver.ui.activity.wallet_detail;

import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.common.TwoLineAdapter;
import com.talrazo.driver.data.network.model.Transaction;
import com.talrazo.driver.ui.assist.AssistErrors;
import com.talrazo.driver.ui.assist.Json;

import java.util.ArrayList;

/**
 * View half of the wallet detail pair: initView attaches the presenter, and the presenter calls
 * straight back into setAdapter with the list it was given, so nothing is fetched here.
 */
public class WalletDetailActivity extends BaseActivity implements WalletDetailIView {

    /**
     * The extra must hold an ArrayList of Transaction, because initView casts the Serializable
     * back to that type without a check.
     */
    public static final String EXTRA_TRANSACTIONS = "transactions";

    RecyclerView rvWalletDetailData;

    private final WalletDetailPresenter<WalletDetailActivity> presenter = new WalletDetailPresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        presenter.onAttach(this);
        // A missing extra gives null, which goes on unchanged through the presenter into the
        // adapter's setItems.
        presenter.setAdapter((ArrayList<Transaction>) getIntent().getSerializableExtra(EXTRA_TRANSACTIONS));
    }

    @Override
    public void setAdapter(ArrayList<Transaction> transactionHistoryList) {
        TwoLineAdapter<Transaction> adapter = new TwoLineAdapter<>((transaction, description, detail) -> {
            description.setText(transaction.getDescription());
            // The amount is scaled to cents and rounded before formatting, e.g. 12.5 becomes 1250
            // and shows "R$ 12,50 · " followed by the raw creation date.
            detail.setText(Json.money(Math.round(transaction.getAmount() * 100)) + " · " + transaction.getCreatedAt());
        }, null);
        adapter.setItems(transactionHistoryList);
        rvWalletDetailData.setLayoutManager(new LinearLayoutManager(this));
        rvWalletDetailData.setAdapter(adapter);
    }

    @Override
    public void onError(Throwable e) {
        // Any error is shown as a long toast with the text AssistErrors gives.
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
