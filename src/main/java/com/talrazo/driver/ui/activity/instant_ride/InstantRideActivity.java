/*
 * Instant ride: the driver takes a rider on the spot. Text typed as the destination searches
 * places; picking one estimates the fare and, once confirmed, requests the ride for the rider's
 * phone (typed, or read from a scanned code), which then shows as the current trip on the main
 * screen. The phone's done key estimates again with the picked destination.
 */
package com.talrazo.driver.ui.activity.instant_ride;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.common.TwoLineAdapter;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.driver.data.network.model.EstimateFare;
import com.talrazo.driver.data.network.model.Place;
import com.talrazo.driver.data.network.model.TripResponse;
import com.talrazo.driver.ui.assist.AssistErrors;
import com.talrazo.driver.ui.assist.Json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InstantRideActivity extends BaseActivity implements InstantRideIView {

    Toolbar toolbar;
    EditText etDestination;
    LinearLayout llPhoneNumberContainer;
    EditText etPhoneNumber;
    RecyclerView rvLocation;
    CardView cvLocationsContainer;
    ImageView countryImage;
    TextView tvCountryCode;

    private final InstantRidePresenter<InstantRideActivity> presenter = new InstantRidePresenter<>();
    private TwoLineAdapter<Place> adapter;
    /** The picked place; null while none is picked or the text was changed since. */
    private Place destination;

    @Override
    public int getLayoutId() {
        return R.layout.activity_instant_ride;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        adapter = new TwoLineAdapter<>((place, name, address) -> {
            name.setText(place.getName());
            address.setText(place.getAddress());
        }, this::pick);
        rvLocation.setLayoutManager(new LinearLayoutManager(this));
        rvLocation.setAdapter(adapter);
        etDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (destination != null && s.toString().equals(destination.getName())) return;
                destination = null;
                String query = s.toString().trim();
                if (query.isEmpty()) cvLocationsContainer.setVisibility(View.GONE);
                else presenter.getCompositeDisposable().add(APIClient.getAPIClient().getPlaces(query)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(InstantRideActivity.this::showPlaces, InstantRideActivity.this::onError));
            }
        });
        etPhoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            estimate();
            return true;
        });
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.ivResetDest) {
            etDestination.setText("");
        } else {
            new IntentIntegrator(this).setPrompt(getString(R.string.instant_ride_scan_prompt)).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) etPhoneNumber.setText(result.getContents());
    }

    private void pick(Place place) {
        destination = place;
        etDestination.setText(place.getName());
        cvLocationsContainer.setVisibility(View.GONE);
        estimate();
    }

    private void estimate() {
        if (etPhoneNumber.getText().toString().trim().isEmpty()) {
            etPhoneNumber.setError(getString(R.string.instant_ride_phone_required));
        } else if (destination == null) {
            etDestination.setError(getString(R.string.instant_ride_destination_required));
        } else {
            presenter.estimateFare(params());
        }
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("d_latitude", destination.getLatitude());
        params.put("d_longitude", destination.getLongitude());
        params.put("d_address", destination.getName() + ", " + destination.getAddress());
        params.put("country_code", tvCountryCode.getText().toString());
        params.put("mobile", etPhoneNumber.getText().toString().trim());
        return params;
    }

    private void showPlaces(List<Place> places) {
        adapter.setItems(places);
        cvLocationsContainer.setVisibility(places.isEmpty() || destination != null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSuccess(EstimateFare estimateFare) {
        Map<String, Object> params = params();
        new AlertDialog.Builder(this)
                .setTitle(R.string.instant_ride_confirm)
                .setMessage(getString(R.string.instant_ride_fare, destination.getName(),
                        Json.money(Math.round(estimateFare.getEstimatedFare() * 100)), estimateFare.getDistance()))
                .setNegativeButton(R.string.trips_cancel, null)
                .setPositiveButton(R.string.instant_ride_request, (dialog, which) -> presenter.requestInstantRide(params))
                .show();
    }

    @Override
    public void onSuccess(TripResponse tripResponse) {
        Toast.makeText(this, R.string.instant_ride_started, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
