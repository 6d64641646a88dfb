/*
 * Shows the message thread of one job, identified by the code extra, and sends new messages. While
 * the activity is resumed, a poll fetches messages every 4 s and appends each unseen one as a
 * bubble. The same poll enables or disables input from the server's can_send flag. Sending posts
 * the text and then polls at once, so the sent message shows after any earlier one not yet seen.
 */
package com.talrazo.driver.ui.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.talrazo.driver.R;
import com.talrazo.driver.data.network.AssistClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Chat with the customer about a job. It polls for new messages and appends
 * them as text bubbles into the scroll container; the server decides through
 * {@code can_send} whether sending is allowed.
 */
public class AssistChatActivity extends AppCompatActivity {

    private static final String EXTRA_CODE = "code";

    private LinearLayout llMessages;
    private ScrollView scroll;
    private EditText etMessage;
    private MaterialButton btnSend;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::load;

    private String code;
    /**
     * Highest message id shown so far. It starts at 0, so a message without an id, read as 0, is
     * never shown.
     */
    private long lastId;
    /**
     * Starts true so input works before the first response arrives.
     */
    private boolean canSend = true;

    public static Intent intent(Context ctx, String code) {
        return new Intent(ctx, AssistChatActivity.class).putExtra(EXTRA_CODE, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_chat);
        code = getIntent().getStringExtra(EXTRA_CODE);

        llMessages = findViewById(R.id.llMessages);
        scroll = findViewById(R.id.scroll);
        etMessage = findViewById(R.id.etMessage);
        btnSend = findViewById(R.id.btnSend);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnSend.setOnClickListener(v -> send());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first avoids running two poll loops.
        handler.removeCallbacks(poll);
        handler.post(poll);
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

    private void load() {
        // lastId is passed along as the point after which messages are wanted.
        disposables.add(AssistClient.get().messages(code, lastId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Sending is allowed unless the server says otherwise.
                    canSend = !r.has("can_send") || Json.bool(r, "can_send");
                    btnSend.setEnabled(canSend);
                    etMessage.setEnabled(canSend);

                    for (JsonElement e : Json.arr(r, "data")) {
                        JsonObject m = e.getAsJsonObject();
                        long id = Json.num(m, "id", 0L);
                        // Also drops duplicates and relies on ascending ids. Example: with lastId
                        // 10 and ids 9, 11, 12, only 11 and 12 are appended and lastId ends at 12.
                        if (id <= lastId) continue;
                        lastId = id;
                        append(m);
                    }
                    // The next poll runs in 4 s after both success and failure, while resumed;
                    // one pending poll at most, as a poll may still be in flight after a send.
                    handler.removeCallbacks(poll);
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) handler.postDelayed(poll, 4000);
                }, e -> {
                    Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_SHORT).show();
                    handler.removeCallbacks(poll);
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) handler.postDelayed(poll, 4000);
                }));
    }

    private void append(JsonObject m) {
        TextView tv = new TextView(this);
        tv.setTextAppearance(R.style.Ds_Text_Body);
        tv.setText(Json.str(m, "body", ""));
        int pad = dp(12);
        tv.setPadding(pad, dp(8), pad, dp(8));

        // Messages from the provider, by sender_type or the mine flag, align to the end; all
        // others align to the start.
        boolean mine = "PROVIDER".equals(Json.str(m, "sender_type")) || Json.bool(m, "mine");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = mine ? Gravity.END : Gravity.START;
        lp.bottomMargin = dp(6);
        tv.setBackgroundResource(R.drawable.bg_assist_card);
        tv.setTextColor(ContextCompat.getColor(this, R.color.ds_text_primary));

        llMessages.addView(tv, lp);
        // Posted so the scroll happens after the new bubble has been laid out.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    private void send() {
        String body = etMessage.getText().toString().trim();
        // Blank text, or a chat the server has closed to sending, sends nothing.
        if (body.isEmpty() || !canSend) return;

        JsonObject payload = new JsonObject();
        payload.addProperty("body", body);
        // Disabled during the request so the same text cannot be sent twice.
        btnSend.setEnabled(false);

        disposables.add(AssistClient.get().sendMessage(code, payload)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> {
                    btnSend.setEnabled(true);
                    etMessage.setText("");
                    // Polling from lastId shows the sent message after any unseen earlier one.
                    handler.removeCallbacks(poll);
                    load();
                }, e -> {
                    btnSend.setEnabled(true);
                    Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
                }));
    }

    private int dp(int v) {
        // Converts dp to pixels, e.g. 12 dp at density 2.0 gives 24 px.
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
