/*
 * Shows an incoming assistance offer on the ride-request layout, with a countdown, a looping alert
 * tone and accept/decline buttons. The offer travels as a JSON string argument; initView parses
 * it, fills the labels, starts the timer and prepares the player, and onStart starts playback.
 * Every ending — timer expiry, accept success or failure, decline success — goes through done.
 * done runs at most once: it stops the timer and tone, cancels the pending push alert and calls
 * Host.onAssistSheetDone on the activity. onDestroyView stops the timer and tone and drops
 * requests; onDestroy releases the player.
 */
package com.talrazo.driver.ui.assist;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseFragment;
import com.talrazo.driver.common.fcm.MyFireBaseMessagingService;
import com.talrazo.driver.data.network.AssistClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Folha com a oferta de chamado de assistência — reaproveita o layout da corrida com
 * contador, alerta sonoro e ações aceitar/recusar.
 * Após a decisão (ou o tempo esgotar) o host é avisado.
 */
public class AssistOfferFragment extends BaseFragment {

    /**
     * Implemented by the hosting activity; this fragment only ever calls onAssistSheetDone.
     */
    public interface Host {
        void onAssistSheetDone();

        void onAssistJobChanged();
    }

    private static final String ARG_OFFER = "offer";

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stays 0 when offer_id is missing, and accept and decline ignore taps while it is not
     * positive.
     */
    private long offerId;
    private CountDownTimer countDownTimer;
    private MediaPlayer player;
    private boolean busy;
    /**
     * Keeps done from running twice, e.g. the timer ending after an accept callback, and stops
     * onStart from restarting the tone.
     */
    private boolean finished;

    private Button btnAccept, btnReject;

    public static AssistOfferFragment newInstance(JsonObject offer) {
        AssistOfferFragment f = new AssistOfferFragment();
        Bundle b = new Bundle();
        // A Bundle has no putter for JsonObject, so the offer is stored as its JSON text and
        // parsed back in initView.
        b.putString(ARG_OFFER, offer.toString());
        f.setArguments(b);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_incoming_request;
    }

    @Override
    public View initView(View view) {
        // getArguments is expected to hold ARG_OFFER, which only newInstance sets.
        JsonObject offer = new Gson().fromJson(getArguments().getString(ARG_OFFER), JsonObject.class);
        JsonObject request = Json.obj(offer, "request");
        offerId = Json.num(offer, "offer_id", 0L);

        TextView lblCount = view.findViewById(R.id.lblCount);
        TextView lblUserName = view.findViewById(R.id.lblUserName);
        TextView lblScheduleDate = view.findViewById(R.id.lblScheduleDate);
        TextView lblLocationName = view.findViewById(R.id.lblLocationName);
        TextView lblDrop = view.findViewById(R.id.lblDrop);
        btnAccept = view.findViewById(R.id.btnAccept);
        btnReject = view.findViewById(R.id.btnReject);

        view.findViewById(R.id.ratingUser).setVisibility(View.GONE);

        // Cabeçalho: nome da categoria como título e a distância + valor como linha de dados,
        // reaproveitando os campos do layout de corrida.
        lblUserName.setText(Json.str(Json.obj(request, "category"), "name",
                getString(R.string.assist_offer_default_title)));
        // distance_km is optional: present it gives "<km text> · <money>", absent just the money.
        Double distance = Json.dbl(offer, "distance_km");
        long cents = Json.num(Json.obj(request, "amounts"), "current_cents", 0L);
        String meta = (distance != null
                ? String.format(getString(R.string.assist_km), distance) + " · "
                : "") + Json.money(cents);
        lblScheduleDate.setText(meta);
        lblScheduleDate.setVisibility(View.VISIBLE);

        // Endereços: origem e, quando houver, destino.
        lblLocationName.setText(Json.str(Json.obj(request, "origin"), "address", ""));
        JsonObject destination = Json.obj(request, "destination");
        if (destination != null) {
            // The destination row's parent is made visible only when a destination exists;
            // otherwise the layout's default applies.
            lblDrop.setText(Json.str(destination, "address", ""));
            ((View) lblDrop.getParent()).setVisibility(View.VISIBLE);
        }

        btnAccept.setText(R.string.assist_accept);
        btnReject.setText(R.string.assist_decline);
        btnAccept.setOnClickListener(v -> accept());
        btnReject.setOnClickListener(v -> decline());

        // The default is 30 seconds with a floor of 1, so 0 or a negative value still runs 1 s; 45
        // runs 45000 ms with one tick per second.
        long seconds = Math.max(1L, Json.num(offer, "seconds_left", 30L));
        lblCount.setText(String.valueOf(seconds));
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29999 ms left shows "29".
                lblCount.setText(String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                stopTone();
                done();
            }
        };
        countDownTimer.start();

        // The player is only prepared here, once for all views; playback starts in onStart.
        if (player == null) player = createTone(requireContext());
        return view;
    }

    private void accept() {
        if (busy || offerId <= 0) return;
        setBusy(true);
        disposables.add(AssistClient.get().acceptOffer(offerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(job -> {
                    setBusy(false);
                    done();
                }, e -> {
                    setBusy(false);
                    // The error dialog is shown before done, so the message remains visible after
                    // the host is notified.
                    showError(e);
                    // Em caso de erro a folha também é encerrada.
                    done();
                }));
    }

    private void decline() {
        if (busy || offerId <= 0) return;
        setBusy(true);
        disposables.add(AssistClient.get().declineOffer(offerId, new JsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    setBusy(false);
                    done();
                }, e -> {
                    setBusy(false);
                    // On decline failure done is not called: the buttons are enabled again and the
                    // timer keeps running, so the driver can retry or let it expire.
                    showError(e);
                }));
    }

    private void setBusy(boolean value) {
        busy = value;
        btnAccept.setEnabled(!value);
        btnReject.setEnabled(!value);
    }

    private void showError(Throwable e) {
        // After the fragment is detached there is no activity to host a dialog, so the error is
        // dropped.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(AssistErrors.message(e))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void done() {
        if (finished) return;
        finished = true;
        if (countDownTimer != null) countDownTimer.cancel();
        stopTone();
        if (getContext() != null) {
            // Cancels the push alert for the offer once the sheet is done.
            MyFireBaseMessagingService.cancelIncomingAlert(getContext());
        }
        if (getActivity() instanceof Host) {
            ((Host) getActivity()).onAssistSheetDone();
        }
    }

    private void stopTone() {
        // Pausing keeps the player prepared; only onDestroy releases it.
        if (player != null && player.isPlaying()) player.pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The pending push alert is cleared each time the sheet becomes visible.
        if (getContext() != null) MyFireBaseMessagingService.cancelIncomingAlert(getContext());
        // The tone starts only when it is not already playing, no request is in flight and the
        // sheet is not done.
        if (player != null && !player.isPlaying() && !busy && !finished) player.start();
    }

    private static MediaPlayer createTone(Context context) {
        // Plays a packaged resource URI as a looping sound with ringtone usage; on any exception
        // it falls back to MediaPlayer.create with R.raw.alert_tone, which gets neither these
        // attributes nor looping, after releasing the first player. If that also returns null,
        // every player use is null-guarded.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mp.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert_tone));
            mp.setLooping(true);
            mp.prepare();
            return mp;
        } catch (Exception ignored) {
            mp.release();
            return MediaPlayer.create(context, R.raw.alert_tone);
        }
    }

    @Override
    public void onDestroyView() {
        // Timer and tone stop with the view; the player itself survives until onDestroy so it is
        // released exactly once.
        if (countDownTimer != null) countDownTimer.cancel();
        stopTone();
        // A request that clear drops never clears busy.
        disposables.clear();
        busy = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
