/*
 * Shows one assistance job, looked up by its code, and keeps it current by polling every five
 * seconds while the screen is in the foreground. The poll Runnable calls load. On success load
 * hands the job to render, which redraws every field, picks the cards and buttons that fit the
 * current status and schedules the next poll; on error it shows the message and also reschedules.
 * The driver's actions post to AssistClient and then either re-render from the returned job or
 * reload. They share the busy flag so that only one action request runs at a time. status,
 * nextStep and pinRequired are assigned only in render, so every action works on the last rendered
 * snapshot.
 */
package com.talrazo.driver.ui.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.talrazo.driver.R;
import com.talrazo.driver.data.network.AssistClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Detalhes do chamado de assistência do prestador: avança o status, envia orçamento,
 * confirma o pagamento em dinheiro, devolve o chamado à fila e abre o chat.
 */
public class AssistJobActivity extends AppCompatActivity {

    private static final String EXTRA_CODE = "code";
    /**
     * Used by both the success and the error path of load, so a failing server is retried every
     * five seconds instead of polling stopping.
     */
    private static final long POLL_MS = 5000;

    /**
     * Holds every in-flight request; onDestroy clears it so that no callback reaches the views
     * after the activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, which removeCallbacks needs in order to find and cancel a
     * pending post.
     */
    private final Runnable poll = this::load;

    private String code;
    private String status;
    private String nextStep;

    private TextView tvStatus, tvCode, tvCategory, tvVehicle, tvOrigin, tvDestination, tvProblem,
            tvAmount, tvPayment, tvError;
    private LinearLayout cardPin, cardQuote;
    private EditText etPin, etQuoteReason, etQuoteLabel, etQuoteAmount;
    private MaterialButton btnNext, btnPin, btnQuote, btnCash, btnRelease, btnChat;

    /**
     * busy is true from sending a mutating request until its callback; each action returns early
     * while it is set, so a double tap sends only once.
     */
    private boolean pinRequired, busy;

    /**
     * Builds the launch intent; onCreate closes the screen at once when this code extra is null or
     * empty.
     */
    public static Intent intent(Context context, String code) {
        return new Intent(context, AssistJobActivity.class).putExtra(EXTRA_CODE, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_job);

        code = getIntent().getStringExtra(EXTRA_CODE);
        // Without a code there is nothing to fetch, so the screen finishes before any view lookup
        // or listener setup.
        if (code == null || code.isEmpty()) {
            finish();
            return;
        }

        tvStatus = findViewById(R.id.tvStatus);
        tvCode = findViewById(R.id.tvCode);
        tvCategory = findViewById(R.id.tvCategory);
        tvVehicle = findViewById(R.id.tvVehicle);
        tvOrigin = findViewById(R.id.tvOrigin);
        tvDestination = findViewById(R.id.tvDestination);
        tvProblem = findViewById(R.id.tvProblem);
        tvAmount = findViewById(R.id.tvAmount);
        tvPayment = findViewById(R.id.tvPayment);
        tvError = findViewById(R.id.tvError);
        cardPin = findViewById(R.id.cardPin);
        cardQuote = findViewById(R.id.cardQuote);
        etPin = findViewById(R.id.etPin);
        etQuoteReason = findViewById(R.id.etQuoteReason);
        etQuoteLabel = findViewById(R.id.etQuoteLabel);
        etQuoteAmount = findViewById(R.id.etQuoteAmount);
        btnNext = findViewById(R.id.btnNext);
        btnCash = findViewById(R.id.btnCash);
        btnRelease = findViewById(R.id.btnRelease);
        btnPin = findViewById(R.id.btnPin);
        btnQuote = findViewById(R.id.btnQuote);
        btnChat = findViewById(R.id.btnChat);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnNext.setOnClickListener(v -> advance());
        btnPin.setOnClickListener(v -> advanceWithPin());
        btnQuote.setOnClickListener(v -> sendQuote());
        btnCash.setOnClickListener(v -> confirmCash());
        btnRelease.setOnClickListener(v -> release());
        btnChat.setOnClickListener(v ->
                startActivity(AssistChatActivity.intent(this, code)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single polling chain if a delayed poll is still pending; post
        // runs load immediately so data refreshes on return.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    protected void onPause() {
        // Only the pending poll is cancelled; a request already in flight still delivers to render
        // or the error path, which schedule no new poll while paused.
        handler.removeCallbacks(poll);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        disposables.clear();
        super.onDestroy();
    }

    private void load() {
        // Polling does not check busy, so a fetch may run alongside an action request.
        disposables.add(AssistClient.get().job(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, e -> {
                    // The last rendered values stay on screen; only the error line is added until
                    // a later fetch succeeds.
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(AssistErrors.message(e));
                    // Mantém um único ciclo de consulta agendado.
                    handler.removeCallbacks(poll);
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) handler.postDelayed(poll, POLL_MS);
                }));
    }

    private void render(JsonObject job) {
        tvError.setVisibility(View.GONE);
        status = Json.str(job, "status", "");
        // nextStep is read with no default, and advance returns early when it is null.
        nextStep = Json.str(job, "next_step");
        pinRequired = Json.bool(job, "pin_required");

        // A label from the server wins; AssistStatusLabels.label(status) is the fallback.
        tvStatus.setText(Json.str(job, "status_label", AssistStatusLabels.label(status)));
        tvCode.setText(Json.str(job, "code", code));
        tvCategory.setText(Json.str(Json.obj(job, "category"), "name", ""));

        JsonObject vehicle = Json.obj(job, "vehicle");
        // Example: plate "XYZ9999", brand "Fiat", model "Uno" gives "XYZ9999 · Fiat Uno".
        tvVehicle.setText(vehicle == null ? ""
                : Json.str(vehicle, "plate", "") + " · "
                + Json.str(vehicle, "brand", "") + " " + Json.str(vehicle, "model", ""));

        JsonObject origin = Json.obj(job, "origin");
        tvOrigin.setText("Origem: " + Json.str(origin, "address", ""));
        JsonObject destination = Json.obj(job, "destination");
        // Destination is optional; with no destination object the line is hidden rather than left
        // showing old text.
        tvDestination.setVisibility(destination == null ? View.GONE : View.VISIBLE);
        if (destination != null) {
            tvDestination.setText("Destino: " + Json.str(destination, "address", ""));
        }
        tvProblem.setText(Json.str(job, "problem_description", ""));

        JsonObject amounts = Json.obj(job, "amounts");
        // Amounts are integer cents, 0 when missing, and Json.money formats them for display.
        long current = Json.num(amounts, "current_cents", 0L);
        tvAmount.setText(Json.money(current));
        tvPayment.setText(Json.str(job, "payment_mode_label", "")
                + " · " + Json.str(job, "payment_status_label", ""));

        // PIN: exibido quando exigido e o prestador já chegou.
        boolean showPin = pinRequired && "ARRIVED".equals(status);
        cardPin.setVisibility(showPin ? View.VISIBLE : View.GONE);
        // Orçamento só após a chegada/execução.
        boolean canQuote = canQuote(status);
        cardQuote.setVisibility(canQuote ? View.VISIBLE : View.GONE);

        // Botão "próximo estado" — quando há PIN pendente, a própria confirmação
        // de PIN avança; quando o PIN não é exigido, oferece o botão sem PIN.
        if (nextStep == null || nextStep.isEmpty()) {
            // With no next step there is no transition to offer from this screen.
            btnNext.setVisibility(View.GONE);
        } else if (showPin && "ASSESSING".equals(nextStep)) {
            // O botão principal aguarda o PIN; o botão do PIN o envia.
            btnNext.setVisibility(View.GONE);
        } else {
            // Example: status ARRIVED with pin_required true and next_step ASSESSING hides this
            // button, and only the PIN card advances; with pin_required false the same step shows
            // here.
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setText(AssistStatusLabels.action(nextStep));
        }

        // The cash button appears only for a CASH job that is COMPLETED or UNDER_REVIEW and not
        // yet PAID; once the server reports PAID, the next render hides it.
        boolean cashPending = "CASH".equals(Json.str(job, "payment_mode"))
                && ("COMPLETED".equals(status) || "UNDER_REVIEW".equals(status))
                && !"PAID".equals(Json.str(job, "payment_status"));
        btnCash.setVisibility(cashPending ? View.VISIBLE : View.GONE);

        // Devolver à fila: apenas com o chamado aceito ou a caminho.
        boolean releasable = "ACCEPTED".equals(status) || "EN_ROUTE".equals(status);
        btnRelease.setVisibility(releasable ? View.VISIBLE : View.GONE);

        // Example: 3 unread messages gives "<assist_chat text> (3)"; 0 or missing shows the plain
        // label.
        long unread = Json.num(job, "unread_messages", 0L);
        btnChat.setText(unread > 0
                ? getString(R.string.assist_chat) + " (" + unread + ")"
                : getString(R.string.assist_chat));

        // Mantém um único ciclo de consulta agendado.
        handler.removeCallbacks(poll);
        // render runs after polls and after status updates, so any render while resumed restarts
        // the five-second wait from that moment.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) handler.postDelayed(poll, POLL_MS);
    }

    /**
     * These are the statuses in which the quote card is shown.
     */
    private boolean canQuote(String s) {
        return "ASSESSING".equals(s) || "IN_SERVICE".equals(s) || "LOADED".equals(s)
                || "IN_TRANSIT".equals(s) || "AT_DESTINATION".equals(s);
    }

    private void advance() {
        // A null nextStep means no render has set a step yet, or the server sent none.
        if (nextStep == null || busy) return;
        // Iniciar a vistoria exige o PIN quando o chamado o exige.
        if ("ASSESSING".equals(nextStep) && pinRequired) {
            // Instead of sending anything, reveals the PIN card so the driver enters the
            // customer's PIN, which btnPin then submits.
            cardPin.setVisibility(View.VISIBLE);
            toast("Informe o PIN do cliente para iniciar.");
            return;
        }
        sendStatus(nextStep, null, null);
    }

    private void advanceWithPin() {
        // Example: "123" is rejected, and "1234" is sent as status ASSESSING with that pin; the
        // busy check happens inside sendStatus.
        String pin = etPin.getText().toString().trim();
        if (pin.length() < 4) {
            toast("Digite o PIN informado pelo cliente.");
            return;
        }
        sendStatus("ASSESSING", pin, null);
    }

    private void release() {
        // Release goes through a confirmation; only the positive button sends status SEARCHING.
        new AlertDialog.Builder(this)
                .setMessage("Devolver este chamado à fila? Outro prestador poderá aceitá-lo.")
                .setPositiveButton("Devolver", (d, w) -> sendStatus("SEARCHING", null, null))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Body is {"status": target}, plus "pin" and "reason" only when those arguments are non-null.
     */
    private void sendStatus(String target, String pin, String reason) {
        if (busy) return;
        busy = true;
        JsonObject body = new JsonObject();
        body.addProperty("status", target);
        if (pin != null) body.addProperty("pin", pin);
        if (reason != null) body.addProperty("reason", reason);

        disposables.add(AssistClient.get().updateStatus(code, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(job -> {
                    busy = false;
                    // A response flagged released or ok is treated as the job leaving this driver,
                    // so the screen closes; any other response is taken as the updated job and
                    // re-rendered.
                    if (Json.bool(job, "released") || Json.bool(job, "ok")) {
                        toast("Chamado devolvido à fila.");
                        finish();
                    } else {
                        render(job);
                    }
                }, e -> {
                    // busy is cleared before the dialog so the driver can retry right away.
                    busy = false;
                    new AlertDialog.Builder(this)
                            .setMessage(AssistErrors.message(e))
                            .setPositiveButton("OK", null)
                            .show();
                }));
    }

    private void sendQuote() {
        // Checked before parsing so a tap during another request does nothing, not even validation
        // toasts.
        if (busy) return;
        String reason = etQuoteReason.getText().toString().trim();
        String label = etQuoteLabel.getText().toString().trim();
        // A decimal comma becomes a dot, so "12,50" parses as 12.5 and becomes 1250 cents;
        // Math.round absorbs binary error, e.g. 0.29 * 100 = 28.999… rounds to 29. Empty input or
        // "1.234,56" (turned into "1.234.56") throws and shows the toast.
        String raw = etQuoteAmount.getText().toString().trim().replace(",", ".");
        long cents;
        try {
            cents = Math.round(Double.parseDouble(raw) * 100d);
        } catch (NumberFormatException e) {
            toast("Informe o valor do item.");
            return;
        }
        // The reason needs at least 5 characters after trimming, the item label must be non-empty,
        // and the value must be above zero; "0,00" is rejected here.
        if (reason.length() < 5 || label.isEmpty() || cents <= 0) {
            toast("Preencha motivo, item e valor.");
            return;
        }

        busy = true;
        // Body is {"reason": …, "items": [{"label": …, "cents": …}]}, always with exactly one
        // item.
        JsonObject item = new JsonObject();
        item.addProperty("label", label);
        item.addProperty("cents", cents);
        JsonArray items = new JsonArray();
        items.add(item);

        JsonObject body = new JsonObject();
        body.addProperty("reason", reason);
        body.add("items", items);

        disposables.add(AssistClient.get().proposeQuote(code, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(q -> {
                    busy = false;
                    toast("Orçamento enviado. Aguarde a resposta do cliente.");
                    // The fields are cleared only on success, so a failed send keeps the driver's
                    // input for a retry.
                    etQuoteReason.setText("");
                    etQuoteLabel.setText("");
                    etQuoteAmount.setText("");
                    // Reloads at once rather than waiting for the next poll.
                    load();
                }, e -> {
                    busy = false;
                    new AlertDialog.Builder(this)
                            .setMessage(AssistErrors.message(e))
                            .setPositiveButton("OK", null)
                            .show();
                }));
    }

    private void confirmCash() {
        // busy is only checked here; it is set in the positive button, so cancelling the dialog
        // leaves it unchanged.
        if (busy) return;
        new AlertDialog.Builder(this)
                .setMessage("Confirmar que recebeu o pagamento em dinheiro?")
                .setPositiveButton("Confirmar", (d, w) -> {
                    busy = true;
                    disposables.add(AssistClient.get().confirmCash(code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(p -> {
                                busy = false;
                                toast("Pagamento em dinheiro confirmado.");
                                // Reloads so that the cash button hides once the server reports
                                // the payment as PAID.
                                load();
                            }, e -> {
                                busy = false;
                                new AlertDialog.Builder(this)
                                        .setMessage(AssistErrors.message(e))
                                        .setPositiveButton("OK", null)
                                        .show();
                            }));
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
