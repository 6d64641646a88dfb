/*
 * The main screen. The drawer shows the profile, loaded again each time the drawer opens, and
 * opens the screens nothing else opens (the wallet with the profile's transactions, the assist setup and the documents), help and logout.
 * The current trip is polled: offline shows the offline panel, an incoming request its panel, an
 * accepted trip its place in the header with a call to the rider (and becomes
 * MvpApplication.DATUM), a finished unrated trip the rating sheet; while online the location is sent and a swipe goes offline. It
 * also hosts the assist sheets: the offer it was opened with, the active job's panel, and the
 * rating of a completed job not yet rated.
 */
package com.talrazo.driver.ui.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrazo.driver.MvpApplication;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.common.call.VoiceCallHelper;
import com.talrazo.driver.common.swipe_button.SwipeButton;
import com.talrazo.driver.data.network.AssistClient;
import com.talrazo.driver.data.network.model.Datum;
import com.talrazo.driver.data.network.model.Help;
import com.talrazo.driver.data.network.model.Settings;
import com.talrazo.driver.data.network.model.Transaction;
import com.talrazo.driver.data.network.model.TripResponse;
import com.talrazo.driver.data.network.model.UserResponse;
import com.talrazo.driver.ui.activity.card.CardActivity;
import com.talrazo.driver.ui.activity.change_password.ChangePasswordActivtiy;
import com.talrazo.driver.ui.activity.document.DocumentActivity;
import com.talrazo.driver.ui.activity.instant_ride.InstantRideActivity;
import com.talrazo.driver.ui.activity.invite.InviteActivity;
import com.talrazo.driver.ui.activity.invite_friend.InviteFriendActivity;
import com.talrazo.driver.ui.activity.notification_manager.NotificationManagerActivity;
import com.talrazo.driver.ui.activity.request_money.RequestMoneyActivity;
import com.talrazo.driver.ui.activity.wallet_detail.WalletDetailActivity;
import com.talrazo.driver.ui.activity.your_trips.YourTripActivity;
import com.talrazo.driver.ui.assist.AssistActiveFragment;
import com.talrazo.driver.ui.assist.AssistErrors;
import com.talrazo.driver.ui.assist.AssistHomeActivity;
import com.talrazo.driver.ui.assist.AssistOfferFragment;
import com.talrazo.driver.ui.assist.AssistRatingFragment;
import com.talrazo.driver.ui.assist.AssistSetupActivity;
import com.talrazo.driver.ui.assist.Json;
import com.talrazo.driver.ui.bottomsheetdialog.rating.RatingDialogFragment;
import com.talrazo.driver.ui.fragment.incoming_request.IncomingRequestFragment;
import com.talrazo.driver.ui.fragment.offline.OfflineFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements MainIView, AssistOfferFragment.Host,
        NavigationView.OnNavigationItemSelectedListener {

    /** The assist offer (its JSON) that the incoming alert opens this screen with. */
    public static final String EXTRA_ASSIST_OFFER = "assist_offer";
    private static final int REQ_LOCATION = 42;
    private static final long POLL_MS = 5000L;
    private static final List<String> ON_TRIP = Arrays.asList("ACCEPTED", "STARTED", "ARRIVED", "PICKEDUP", "DROPPED");
    private static final List<String> PICKED_UP = Arrays.asList("PICKEDUP", "DROPPED");

    FrameLayout container;
    ImageView menu;
    DrawerLayout drawerLayout;
    LinearLayout topLayout;
    LinearLayout lnrLocationHeader;
    TextView lblLocationType;
    TextView lblLocationName;
    FrameLayout offlineContainer;
    NavigationView navView;
    ImageView gps;
    ImageView navigationImg;
    SwipeButton sbChangeStatus;

    private final MainPresenter<MainActivity> presenter = new MainPresenter<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::checkStatus;
    private FusedLocationProviderClient fused;
    private Location location;
    private String supportPhone;
    /** The wallet transactions the profile carries, which the drawer's wallet entry shows. */
    private ArrayList<Transaction> walletTransactions = new ArrayList<>();
    /** Tags of the fragments shown: the offline panel, the trip request, the assist sheet. */
    private String offlineTag, requestTag, assistTag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        fused = LocationServices.getFusedLocationProviderClient(this);
        navView.setNavigationItemSelectedListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                presenter.getProfile();
            }
        });
        findViewById(R.id.call_img).setOnClickListener(v -> callRider());
        sbChangeStatus.setText(getString(R.string.main_go_offline));
        sbChangeStatus.setOnActiveListener(() -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("service_status", "OFFLINE");
            presenter.providerAvailable(params);
        });
        presenter.getProfile();
        presenter.getSettings();
        readLocation();
        showOffer(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showOffer(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkStatus();
        onAssistJobChanged();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(poll);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        disposables.clear();
        super.onDestroy();
    }

    /** Asks for the current trip now, and again every POLL_MS. */
    public void checkStatus() {
        handler.removeCallbacks(poll);
        presenter.getTrip(new HashMap<>());
        handler.postDelayed(poll, POLL_MS);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.gps:
                readLocation();
                break;
            case R.id.navigation_img:
                navigate();
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_assist:
                startActivity(AssistHomeActivity.intent(this));
                break;
            case R.id.nav_assist_setup:
                startActivity(AssistSetupActivity.intent(this));
                break;
            case R.id.nav_documents:
                startActivity(new Intent(this, DocumentActivity.class)
                        .putExtra("isFromSettings", true)
                        .putExtra("setting", "isClick"));
                break;
            case R.id.nav_instant_ride:
                startActivity(new Intent(this, InstantRideActivity.class));
                break;
            case R.id.nav_your_trips:
                startActivity(new Intent(this, YourTripActivity.class));
                break;
            case R.id.nav_wallet:
                startActivity(new Intent(this, WalletDetailActivity.class)
                        .putExtra(WalletDetailActivity.EXTRA_TRANSACTIONS, walletTransactions));
                break;
            case R.id.nav_request_money:
                startActivity(new Intent(this, RequestMoneyActivity.class));
                break;
            case R.id.nav_cards:
                startActivity(new Intent(this, CardActivity.class));
                break;
            case R.id.nav_notifications:
                startActivity(new Intent(this, NotificationManagerActivity.class));
                break;
            case R.id.nav_invite_friends:
                startActivity(new Intent(this, InviteFriendActivity.class));
                break;
            case R.id.nav_invite:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.nav_change_password:
                startActivity(new Intent(this, ChangePasswordActivtiy.class));
                break;
            case R.id.nav_help:
                presenter.help();
                break;
            case R.id.nav_logout:
                presenter.logout(new HashMap<>());
                break;
        }
        return true;
    }

    @Override
    public void onSuccess(UserResponse user) {
        walletTransactions = user.getWalletTransactions();
        View header = navView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.lblName)).setText(
                getString(R.string.full_name, user.getFirstName(), user.getLastName()));
        ((TextView) header.findViewById(R.id.lblEmail)).setText(user.getEmail());
        Glide.with(this).load(user.getPicture())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_user_placeholder)
                        .error(R.drawable.ic_user_placeholder).dontAnimate())
                .into((ImageView) header.findViewById(R.id.imgProfile));
    }

    @Override
    public void onSuccessProviderAvailable(Object o) {
        checkStatus();
    }

    @Override
    public void onSuccess(TripResponse response) {
        boolean online = "ACTIVE".equals(response.getServiceStatus());
        String account = response.getAccountStatus();
        offlineTag = swap(R.id.offline_container, offlineTag, online ? null : "offline:" + account,
                OfflineFragment.newInstance(account));

        List<Datum> requests = response.getRequests();
        Datum datum = requests == null || requests.isEmpty() ? null : requests.get(0);
        String status = datum == null ? null : datum.getStatus();
        boolean incoming = "SEARCHING".equals(status);
        requestTag = swap(R.id.container, requestTag, incoming ? "request:" + datum.getId() : null,
                incoming ? IncomingRequestFragment.newInstance(datum) : null);

        boolean onTrip = ON_TRIP.contains(status);
        MvpApplication.DATUM = onTrip ? datum : null;
        lnrLocationHeader.setVisibility(onTrip ? View.VISIBLE : View.GONE);
        if (onTrip) {
            boolean pickedUp = PICKED_UP.contains(status);
            lblLocationType.setText(pickedUp ? R.string.main_drop : R.string.main_pickup);
            lblLocationName.setText(pickedUp ? datum.getDAddress() : datum.getSAddress());
        }
        sbChangeStatus.setVisibility(online && datum == null ? View.VISIBLE : View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        if ("COMPLETED".equals(status) && !fm.isStateSaved() && fm.findFragmentByTag("rating:" + datum.getId()) == null) {
            RatingDialogFragment.newInstance(datum).show(fm, "rating:" + datum.getId());
        }
        if (online && location != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
            presenter.getTripLocationUpdate(params);
        }
    }

    @Override
    public void onSuccess(Settings settings) {
        supportPhone = settings.getSupportPhone();
    }

    @Override
    public void onSuccess(Help help) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_help)
                .setMessage(getString(R.string.main_help_message, help.getSupportEmail()))
                .setNegativeButton(R.string.assist_back, null);
        if (supportPhone != null) {
            dialog.setPositiveButton(R.string.main_call_support, (d, w) ->
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportPhone))));
        }
        dialog.show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }

    // ---- assist sheets

    @Override
    public void onAssistSheetDone() {
        assistTag = swap(R.id.container, assistTag, null, null);
        onAssistJobChanged();
    }

    /** Shows the active assist job's panel, else the rating of a completed job not yet rated. */
    @Override
    public void onAssistJobChanged() {
        disposables.add(AssistClient.get().jobs("active", 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    JsonObject job = first(r);
                    if (job != null) {
                        showAssist("active:" + Json.str(job, "code"), AssistActiveFragment.newInstance(job));
                    } else {
                        loadUnratedJob();
                    }
                }, this::onError));
    }

    private void loadUnratedJob() {
        disposables.add(AssistClient.get().jobs("history", 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    JsonObject job = first(r);
                    boolean unrated = job != null && "COMPLETED".equals(Json.str(job, "status"))
                            && !Json.bool(job, "rated");
                    showAssist(unrated ? "rating:" + Json.str(job, "code") : null,
                            unrated ? AssistRatingFragment.newInstance(job) : null);
                }, this::onError));
    }

    private static JsonObject first(JsonObject list) {
        JsonArray data = Json.arr(list, "data");
        return data.size() == 0 ? null : data.get(0).getAsJsonObject();
    }

    private void showOffer(Intent intent) {
        String offer = intent.getStringExtra(EXTRA_ASSIST_OFFER);
        if (offer == null) return;
        intent.removeExtra(EXTRA_ASSIST_OFFER);
        JsonObject o = JsonParser.parseString(offer).getAsJsonObject();
        assistTag = swap(R.id.container, assistTag, "offer:" + Json.num(o, "offer_id", 0L),
                AssistOfferFragment.newInstance(o));
    }

    /** While an offer sheet is open it stays: it calls onAssistSheetDone when it ends. */
    private void showAssist(String tag, Fragment fragment) {
        if (assistTag == null || !assistTag.startsWith("offer:")) {
            assistTag = swap(R.id.container, assistTag, tag, fragment);
        }
    }

    /** Replaces the fragment tagged oldTag with fragment tagged newTag (none when null). */
    private String swap(int containerId, String oldTag, String newTag, Fragment fragment) {
        if (Objects.equals(oldTag, newTag)) return oldTag;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment old = oldTag == null ? null : fm.findFragmentByTag(oldTag);
        if (old != null) transaction.remove(old);
        if (newTag != null) transaction.add(containerId, fragment, newTag);
        transaction.commitAllowingStateLoss();
        return newTag;
    }

    // ---- location

    private void readLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_LOCATION);
            return;
        }
        fused.getLastLocation().addOnSuccessListener(this, fix -> {
            if (fix != null) location = fix;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readLocation();
        }
    }

    /** Calls the rider of the trip in progress. */
    private void callRider() {
        Datum datum = MvpApplication.DATUM;
        if (datum == null) return;
        VoiceCallHelper.start(this, String.valueOf(datum.getId()), true, getString(R.string.full_name,
                datum.getUser().getFirstName(), datum.getUser().getLastName()), String.valueOf(datum.getUserId()));
    }

    /** Opens navigation to the trip's place: the pickup, or the drop once the rider is on board. */
    private void navigate() {
        Datum datum = MvpApplication.DATUM;
        if (datum == null) return;
        boolean pickedUp = PICKED_UP.contains(datum.getStatus());
        Double lat = pickedUp ? datum.getDLatitude() : datum.getSLatitude();
        Double lng = pickedUp ? datum.getDLongitude() : datum.getSLongitude();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + lat + "," + lng)));
    }
}
