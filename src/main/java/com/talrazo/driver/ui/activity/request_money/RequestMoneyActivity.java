/*
 * Request money: sends an amount above zero as a request to be paid out of the wallet and lists
 * the requests made, or a placeholder while there are none. Tapping a pending request offers to
 * remove it. After a request is sent or removed the history is loaded again.
 */
package com.talrazo.driver.ui.activity.request_money;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.common.TwoLineAdapter;
import com.talrazo.driver.data.network.model.RequestDataResponse;
import com.talrazo.driver.ui.assist.AssistErrors;
import com.talrazo.driver.ui.assist.Json;

public class RequestMoneyActivity extends BaseActivity implements RequestMoneyIView {

    Toolbar toolbar;
    EditText etRequestAmt;
    RecyclerView rvRequestedData;
    LinearLayout llHistoryContainer;
    TextView tvHistoryPlaceholder;

    private final RequestMoneyPresenter<RequestMoneyActivity> presenter = new RequestMoneyPresenter<>();
    private TwoLineAdapter<RequestDataResponse.Data> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_request_money;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The first lambda fills a row's two text views, and the second handles a tap on a row.
        adapter = new TwoLineAdapter<>((request, amount, detail) -> {
            // The amount is turned into whole cents before formatting: 12.345 becomes
            // Math.round(1234.5), which is 1235.
            amount.setText(Json.money(Math.round(request.getAmount() * 100)));
            // Only the status PENDING is replaced by a localized label; any other status is shown
            // as the server sent it, followed by a middle dot and the creation time.
            detail.setText(("PENDING".equals(request.getStatus()) ? getString(R.string.request_money_pending)
                    : request.getStatus()) + " · " + request.getCreatedAt());
        }, request -> {
            // Requests that are not pending ignore taps, so only a pending request can be removed.
            if (!"PENDING".equals(request.getStatus())) return;
            // The request is removed only when the confirm button is pressed; the cancel button
            // just closes the dialog. After a removal the presenter loads the history again.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.request_money_remove)
                    .setNegativeButton(R.string.trips_cancel, null)
                    .setPositiveButton(R.string.request_money_remove_yes,
                            (dialog, which) -> presenter.removeRequestMoney(request.getId()))
                    .show();
        });
        rvRequestedData.setLayoutManager(new LinearLayoutManager(this));
        rvRequestedData.setAdapter(adapter);
        presenter.getRequestedData();
    }

    public void onViewClicked() {
        double amount;
        try {
            // A comma is accepted as the decimal mark, so "12,50" parses as 12.5. Blank or
            // non-numeric text throws and is counted as 0.
            amount = Double.parseDouble(etRequestAmt.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        // A zero, negative or unparseable amount is never sent and marks the field with an error
        // instead; a NaN value also fails the comparison.
        if (amount > 0) presenter.requestMoney(amount);
        else etRequestAmt.setError(getString(R.string.request_money_invalid));
    }

    @Override
    public void onSuccess(Object response) {
        // The field is cleared only after the server accepts the request, so a failed send leaves
        // the amount for another try.
        etRequestAmt.setText("");
        presenter.getRequestedData();
    }

    @Override
    public void onSuccess(RequestDataResponse response) {
        adapter.setItems(response.getData());
        // The count is read from the adapter after setItems, so the placeholder matches what the
        // list will actually show.
        boolean empty = adapter.getItemCount() == 0;
        // The placeholder and the history container are always set to opposite visibilities.
        tvHistoryPlaceholder.setVisibility(empty ? View.VISIBLE : View.GONE);
        llHistoryContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
