/*
 * Runs the home screen for an assist account. It loads the account profile to decide the
 * availability state and which buttons are enabled. While the screen is resumed it polls every
 * five seconds for the active job and, when ONLINE, also pushes the cached location and refreshes
 * incoming offers. Availability changes, offer accepts and declines go through AssistClient as
 * RxJava calls run on io and delivered on the main thread, so fields are only read and written on
 * the main thread. A single busy flag keeps those three mutating calls from overlapping, and going
 * ONLINE is refused until a location fix is cached.
 */
package com.talrazo.driver.ui.assist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talrazo.driver.R;
import com.talrazo.driver.data.network.AssistClient;
import com.talrazo.driver.ui.activity.document.DocumentActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AssistHomeActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult to tell this location prompt apart from
     * any other permission result.
     */
    private static final int REQ_LOCATION = 41;
    /**
     * Delay between poll ticks; each tick re-posts itself with this delay, so rounds start roughly
     * at 0, 5000 and 10000 ms after resume.
     */
    private static final long POLL_MS = 5000L;

    /**
     * Holds every in-flight request; cleared in onDestroy so no callback touches the views of a
     * destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bound to the main looper, so tick runs on the UI thread alongside the Rx callbacks and
     * shared fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FusedLocationProviderClient fused;

    private TextView tvStatus;
    private TextView tvStatusHint;
    private TextView tvEarnings;
    private TextView tvJobsCount;
    private TextView tvOffersState;
    private TextView tvActiveTitle;
    private TextView tvActiveSubtitle;
    private MaterialButton btnAvailability;
    private MaterialButton btnPause;
    private MaterialButton btnOpenJob;
    private MaterialButton btnEarnings;
    private LinearLayout llOffers;
    private LinearLayout cardActiveJob;

    /**
     * Last known availability, compared below against ONLINE, PAUSED, BUSY and OFFLINE; it starts
     * OFFLINE until refreshMe reads the profile, so no offers are polled before that.
     */
    private String availability = "OFFLINE";
    /**
     * Code of the job shown in the active card; null means none, and then the open-job button does
     * nothing.
     */
    private String activeCode;
    /**
     * True while an availability, accept or decline request is in flight; each of those returns
     * early while it is set and clears it in both success and error callbacks.
     */
    private boolean busy;

    /**
     * Cached coordinates from the last non-null fix; both stay null until one arrives, which
     * blocks going ONLINE and makes postLocation retry ensureLocation.
     */
    private Double lat;
    private Double lng;

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance to the front and drops screens above
     * it instead of stacking a new copy.
     */
    public static Intent intent(Context context) {
        Intent i = new Intent(context, AssistHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_home);

        fused = LocationServices.getFusedLocationProviderClient(this);

        tvStatus = findViewById(R.id.tvStatus);
        tvStatusHint = findViewById(R.id.tvStatusHint);
        tvEarnings = findViewById(R.id.tvEarnings);
        tvJobsCount = findViewById(R.id.tvJobsCount);
        tvOffersState = findViewById(R.id.tvOffersState);
        tvActiveTitle = findViewById(R.id.tvActiveTitle);
        tvActiveSubtitle = findViewById(R.id.tvActiveSubtitle);
        btnAvailability = findViewById(R.id.btnAvailability);
        btnPause = findViewById(R.id.btnPause);
        btnOpenJob = findViewById(R.id.btnOpenJob);
        btnEarnings = findViewById(R.id.btnEarnings);
        llOffers = findViewById(R.id.llOffers);
        cardActiveJob = findViewById(R.id.cardActiveJob);

        btnAvailability.setOnClickListener(v -> toggleAvailability());
        // Toggles between PAUSED and ONLINE: any state other than PAUSED targets PAUSED, and
        // leaving PAUSED goes through the location check in setAvailability.
        btnPause.setOnClickListener(v -> {
            String next = "PAUSED".equals(availability) ? "ONLINE" : "PAUSED";
            setAvailability(next);
        });
        btnOpenJob.setOnClickListener(v -> {
            if (activeCode != null) {
                startActivity(AssistJobActivity.intent(this, activeCode));
            }
        });
        btnEarnings.setOnClickListener(v -> startActivity(AssistEarningsActivity.intent(this)));

        // Asked once at creation so a fix is usually cached before the user tries to go online.
        ensureLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Profile and earnings load once per resume; the poll loop handles the repeating calls.
        refreshMe();
        loadEarnings();
        // Removing first keeps a single poll chain if onResume runs again without an onPause in
        // between, and posting runs the first tick at once instead of after five seconds.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    protected void onPause() {
        // Stops the loop while the screen is not in front; requests already in flight still
        // complete.
        handler.removeCallbacks(poll);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both steps are needed: removeCallbacks stops future ticks, and clear disposes the
        // pending requests.
        handler.removeCallbacks(poll);
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Kept as a field so the same Runnable instance can be removed from the handler.
     */
    private final Runnable poll = this::tick;

    /**
     * Runs one poll round. The location push and offer refresh happen only while ONLINE, so PAUSED
     * and BUSY skip offers, but the active job is checked in every state; the method then
     * schedules itself again.
     */
    private void tick() {
        if ("ONLINE".equals(availability)) {
            postLocation();
            loadOffers();
        }
        loadActiveJob();
        handler.postDelayed(poll, POLL_MS);
    }

    private void ensureLocation() {
        // Without fine location the system prompt is shown and the method stops;
        // onRequestPermissionsResult calls back here once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
            return;
        }
        // Only the last known fix is read, so lat and lng change only when this runs again; the
        // success listener is bound to this activity's lifecycle.
        fused.getLastLocation().addOnSuccessListener(this, this::onLocation);
    }

    private void onLocation(Location location) {
        // getLastLocation can deliver null when the device has no recent fix; the cached values
        // are then left as they were.
        if (location == null) {
            return;
        }
        lat = location.getLatitude();
        lng = location.getLongitude();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested under REQ_LOCATION, so the first result entry decides;
        // a denial or an empty result leaves location unset.
        if (requestCode == REQ_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ensureLocation();
        }
    }

    private void refreshMe() {
        // Reads the account state, stores the profile's availability with OFFLINE passed as the
        // fallback, then redraws the status area; a failure only shows a toast and keeps the
        // previous availability.
        disposables.add(AssistClient.get().me()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(me -> {
                    availability = Json.str(Json.obj(me, "profile"), "availability", "OFFLINE");
                    applyAvailabilityUi(me);
                }, e -> toast(AssistErrors.message(e))));
    }

    /**
     * Derives whether availability may be changed from approval, documents, units and categories,
     * then sets the texts and buttons for the current state.
     */
    private void applyAvailabilityUi(JsonObject me) {
        boolean approved = Json.bool(me, "approved");
        boolean docsBlocked = Json.bool(me, "documents_incomplete")
                || Json.bool(me, "documents_expired");
        String docsMsg = Json.str(me, "documents_message");
        JsonObject profile = Json.obj(me, "profile");
        JsonArray units = Json.arr(me, "units");
        // One unit that is both approved and active is enough; the loop keeps going but can only
        // set the flag to true.
        boolean hasUnit = false;
        for (JsonElement el : units) {
            JsonObject u = el.getAsJsonObject();
            if (Json.bool(u, "approved") && Json.bool(u, "active")) {
                hasUnit = true;
            }
        }
        // All four conditions must hold. For example, an approved account with an active unit but
        // an empty category_codes list still gives false.
        boolean canSetAvailability = approved && hasUnit && !docsBlocked
                && Json.arr(profile, "category_codes").size() > 0;

        switch (availability) {
            case "ONLINE":
                tvStatus.setText(R.string.assist_online);
                tvStatusHint.setText(R.string.assist_waiting_offers);
                btnAvailability.setText(R.string.assist_go_offline);
                btnPause.setVisibility(View.VISIBLE);
                btnPause.setText(R.string.assist_pause);
                break;
            case "PAUSED":
                tvStatus.setText(R.string.assist_paused);
                tvStatusHint.setText("Você não recebe novos chamados enquanto estiver pausado.");
                btnAvailability.setText(R.string.assist_go_offline);
                btnPause.setVisibility(View.VISIBLE);
                btnPause.setText(R.string.assist_resume);
                break;
            case "BUSY":
                tvStatus.setText(R.string.assist_busy);
                tvStatusHint.setText("Finalize o atendimento atual para mudar a disponibilidade.");
                // BUSY disables the button, and the final check below skips BUSY, so the button
                // stays disabled until another state arrives.
                btnAvailability.setEnabled(false);
                btnPause.setVisibility(View.GONE);
                break;
            default:
                tvStatus.setText(R.string.assist_offline);
                // A document message from the server takes priority over the generic hints, but
                // only when a document block is flagged and the message is non-empty.
                if (docsBlocked && docsMsg != null && !docsMsg.isEmpty()) {
                    tvStatusHint.setText(docsMsg);
                } else {
                    tvStatusHint.setText(canSetAvailability
                            ? "Fique online para receber chamados próximos."
                            : getString(R.string.assist_profile_setup));
                }
                btnAvailability.setEnabled(canSetAvailability);
                btnAvailability.setText(R.string.assist_go_online);
                btnPause.setVisibility(View.GONE);
                break;
        }

        // Re-evaluates enabling for every state but BUSY: ONLINE and PAUSED are always enabled so
        // the user can go offline, while OFFLINE follows canSetAvailability. Example: OFFLINE with
        // no approved unit gives false || false, so the button is disabled.
        if (!"BUSY".equals(availability)) {
            btnAvailability.setEnabled(canSetAvailability || !"OFFLINE".equals(availability));
        }
    }

    private void toggleAvailability() {
        // Any state other than ONLINE or PAUSED, including an unrecognised one, asks to go ONLINE.
        if ("ONLINE".equals(availability) || "PAUSED".equals(availability)) {
            setAvailability("OFFLINE");
        } else {
            setAvailability("ONLINE");
        }
    }

    private void setAvailability(String value) {
        // Drops taps while another mutating request runs, without any feedback.
        if (busy) {
            return;
        }
        // Going ONLINE needs coordinates; without them the user is told and the location lookup is
        // retried instead of sending the request.
        if ("ONLINE".equals(value) && (lat == null || lng == null)) {
            toast("Ative a localização para ficar online.");
            ensureLocation();
            return;
        }
        busy = true;
        JsonObject body = new JsonObject();
        body.addProperty("availability", value);
        // Other targets still carry coordinates when a fix is cached and omit them otherwise.
        if (lat != null && lng != null) {
            body.addProperty("latitude", lat);
            body.addProperty("longitude", lng);
        }
        disposables.add(AssistClient.get().availability(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    busy = false;
                    // The server's reported availability wins over the requested value, and
                    // refreshMe then redraws the buttons from the full account state.
                    availability = Json.str(profile, "availability", value);
                    refreshMe();
                }, e -> {
                    busy = false;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                            .setMessage(AssistErrors.message(e));
                    // The error kind picks the dialog action: a documents error offers the
                    // document screen, a setup error offers the setup screen, and anything else
                    // gets a plain OK.
                    if (AssistErrors.needsDocuments(e)) {
                        dialog.setPositiveButton(R.string.assist_documents_open, (d, w) ->
                                startActivity(new Intent(this, DocumentActivity.class)
                                        .putExtra("isFromSettings", true)
                                        .putExtra("setting", "isClick")))
                                .setNegativeButton(R.string.assist_cancel, null);
                    } else if (AssistErrors.needsSetup(e)) {
                        dialog.setPositiveButton(R.string.assist_setup_open, (d, w) ->
                                startActivity(AssistSetupActivity.intent(this)))
                                .setNegativeButton(R.string.assist_cancel, null);
                    } else {
                        dialog.setPositiveButton(android.R.string.ok, null);
                    }
                    dialog.show();
                }));
    }

    private void postLocation() {
        // With no fix yet nothing is sent, and ensureLocation is retried on each ONLINE tick until
        // one is cached.
        if (lat == null || lng == null) {
            ensureLocation();
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("latitude", lat);
        body.addProperty("longitude", lng);
        disposables.add(AssistClient.get().location(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // The location reply can report an active job; its code fills the card with a
                    // generic subtitle until loadActiveJob supplies full details. Errors are
                    // ignored and the next tick tries again.
                    String code = Json.str(r, "active_job");
                    if (code != null) {
                        activeCode = code;
                        showActive(code, null);
                    }
                }, e -> {
                }));
    }

    private void loadOffers() {
        // An error replaces the empty-state text with the error message but leaves any cards from
        // the previous load on screen.
        disposables.add(AssistClient.get().offers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderOffers, e -> {
                    tvOffersState.setVisibility(View.VISIBLE);
                    tvOffersState.setText(AssistErrors.message(e));
                }));
    }

    private void renderOffers(JsonObject response) {
        // The list is rebuilt from scratch on each load, so removed offers disappear and none are
        // duplicated.
        JsonArray data = Json.arr(response, "data");
        llOffers.removeAllViews();
        if (data.size() == 0) {
            tvOffersState.setVisibility(View.VISIBLE);
            tvOffersState.setText(R.string.assist_no_offers);
            return;
        }
        tvOffersState.setVisibility(View.GONE);
        for (JsonElement el : data) {
            llOffers.addView(offerCard(el.getAsJsonObject()));
        }
    }

    /**
     * Builds one offer card in code: a title, a meta block of distance, seconds left, origin
     * address and current amount, and accept and decline buttons that split the row equally by
     * weight.
     */
    private View offerCard(JsonObject offer) {
        JsonObject request = Json.obj(offer, "request");
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.bg_assist_card);
        int pad = dp(16);
        card.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(8);
        card.setLayoutParams(lp);

        TextView title = new TextView(this);
        title.setTextAppearance(R.style.Ds_Text_H3);
        JsonObject category = Json.obj(request, "category");
        title.setText(Json.str(category, "name", "Chamado") + " · " + Json.str(request, "code", ""));
        card.addView(title);

        TextView meta = new TextView(this);
        meta.setTextAppearance(R.style.Ds_Text_Body_Secondary);
        Double distance = Json.dbl(offer, "distance_km");
        // Seconds left is a snapshot from this load; it refreshes only when the next poll rebuilds
        // the cards.
        long seconds = Json.num(offer, "seconds_left", 0L);
        JsonObject origin = Json.obj(request, "origin");
        JsonObject amounts = Json.obj(request, "amounts");
        // A missing distance makes the first line start with the separator, for example " · "
        // followed by the expiry text.
        meta.setText((distance != null ? String.format(getString(R.string.assist_km), distance) : "")
                + " · " + String.format(getString(R.string.assist_expires), seconds)
                + "\n" + Json.str(origin, "address", "")
                + "\n" + Json.money(Json.num(amounts, "current_cents", 0L)));
        card.addView(meta);

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setPadding(0, dp(12), 0, 0);

        MaterialButton accept = new MaterialButton(this, null, R.attr.materialButtonStyle);
        accept.setText(R.string.assist_accept);
        // A missing offer_id falls back to 0, which accept and decline reject through their
        // offerId <= 0 check.
        accept.setOnClickListener(v -> accept(Json.num(offer, "offer_id", 0L)));
        actions.addView(accept, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));

        MaterialButton decline = new MaterialButton(this, null, R.attr.materialButtonOutlinedStyle);
        decline.setText(R.string.assist_decline);
        decline.setOnClickListener(v -> decline(Json.num(offer, "offer_id", 0L)));
        LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        dlp.setMarginStart(dp(8));
        actions.addView(decline, dlp);
        card.addView(actions);
        return card;
    }

    private void accept(long offerId) {
        // Ignores invalid ids and taps made while another request is running.
        if (offerId <= 0 || busy) {
            return;
        }
        busy = true;
        disposables.add(AssistClient.get().acceptOffer(offerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(job -> {
                    busy = false;
                    String code = Json.str(job, "code");
                    // On success the job screen opens only when the reply carries a code, and
                    // refreshMe runs either way so availability reflects the accepted job.
                    if (code != null) {
                        startActivity(AssistJobActivity.intent(this, code));
                    }
                    refreshMe();
                }, e -> {
                    busy = false;
                    new AlertDialog.Builder(this)
                            .setMessage(AssistErrors.message(e))
                            .setPositiveButton("OK", null)
                            .show();
                }));
    }

    private void decline(long offerId) {
        if (offerId <= 0 || busy) {
            return;
        }
        busy = true;
        // Declines are sent with an empty body.
        JsonObject body = new JsonObject();
        disposables.add(AssistClient.get().declineOffer(offerId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    busy = false;
                    // Reloading offers right away removes the declined card without waiting for
                    // the next tick.
                    loadOffers();
                }, e -> {
                    busy = false;
                    toast(AssistErrors.message(e));
                }));
    }

    private void loadActiveJob() {
        // Asks for active jobs and uses only the first element of data; an empty list clears
        // activeCode and hides the card. Errors are ignored and retried on the next tick.
        disposables.add(AssistClient.get().jobs("active", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    JsonArray data = Json.arr(page, "data");
                    if (data.size() == 0) {
                        activeCode = null;
                        cardActiveJob.setVisibility(View.GONE);
                        return;
                    }
                    JsonObject job = data.get(0).getAsJsonObject();
                    activeCode = Json.str(job, "code");
                    showActive(activeCode, job);
                }, e -> {
                }));
    }

    /**
     * job is null when the code comes from the location reply, and the subtitle then shows the
     * busy label instead of status and category.
     */
    private void showActive(String code, JsonObject job) {
        cardActiveJob.setVisibility(View.VISIBLE);
        tvActiveTitle.setText(code);
        if (job != null) {
            tvActiveSubtitle.setText(Json.str(job, "status_label", "") + " · "
                    + Json.str(Json.obj(job, "category"), "name", ""));
        } else {
            tvActiveSubtitle.setText(getString(R.string.assist_busy));
        }
    }

    private void loadEarnings() {
        // Fetches the day's totals once per resume; net_cents goes through Json.money and jobs is
        // shown as a plain count. Errors leave the previous values on screen.
        disposables.add(AssistClient.get().earnings("day")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(earnings -> {
                    JsonObject totals = Json.obj(earnings, "totals");
                    tvEarnings.setText(Json.money(Json.num(totals, "net_cents", 0L)));
                    tvJobsCount.setText(String.valueOf(Json.num(totals, "jobs", 0L)));
                }, e -> {
                }));
    }

    /**
     * Converts density-independent units to pixels, rounding to the nearest whole pixel; at
     * density 2.0, dp(16) gives 32, and at 1.5, dp(8) gives 12.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Long toast used for errors and the location prompt.
     */
    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
