/*
 * Shows the driver's earnings for a chosen period of day, week or month. It fetches the summary
 * through AssistClient off the main thread and renders it on the main thread as totals plus one
 * row per job. The period field is shared state: select writes it, then load reads it to build the
 * request. Every subscription goes into disposables, which is cleared before each load, so only
 * the last period chosen renders, and when the activity is destroyed.
 */
package com.talrazo.driver.ui.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrazo.driver.R;
import com.talrazo.driver.data.network.AssistClient;
import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AssistEarningsActivity extends AppCompatActivity {

    public static Intent intent(Context context) {
        return new Intent(context, AssistEarningsActivity.class);
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView tvNet, tvSummary;
    private LinearLayout llJobs;
    private MaterialButton btnDay, btnWeek, btnMonth;
    /**
     * Starts as "day", so the first load in onCreate asks for the day view. No button is styled
     * until select runs for the first time.
     */
    private String period = "day";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_earnings);
        tvNet = findViewById(R.id.tvNet);
        tvSummary = findViewById(R.id.tvSummary);
        llJobs = findViewById(R.id.llJobs);
        btnDay = findViewById(R.id.btnDay);
        btnWeek = findViewById(R.id.btnWeek);
        btnMonth = findViewById(R.id.btnMonth);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        btnDay.setOnClickListener(v -> select("day"));
        btnWeek.setOnClickListener(v -> select("week"));
        btnMonth.setOnClickListener(v -> select("month"));
        // This first fetch uses the default period.
        load();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any request still in flight, so render and the toast callback cannot
        // run against views after destruction.
        disposables.clear();
        super.onDestroy();
    }

    private void select(String value) {
        // The period must be set before load, because load reads the field when it builds the
        // request.
        period = value;
        stylePeriod(btnDay, "day".equals(value));
        stylePeriod(btnWeek, "week".equals(value));
        stylePeriod(btnMonth, "month".equals(value));
        load();
    }

    /**
     * The selected button gets full opacity and no outline. The others get 0.7 alpha and a stroke
     * width of 2 pixels.
     */
    private void stylePeriod(MaterialButton button, boolean selected) {
        button.setAlpha(selected ? 1f : 0.7f);
        button.setStrokeWidth(selected ? 0 : 2);
    }

    private void load() {
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // because render and Toast touch views. Any failure becomes a toast whose text comes from
        // AssistErrors.message.
        disposables.clear();
        disposables.add(AssistClient.get().earnings(period)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render,
                        e -> Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show()));
    }

    private void render(JsonObject earnings) {
        JsonObject totals = Json.obj(earnings, "totals");
        // Each missing total falls back to 0 before it is formatted.
        tvNet.setText(Json.money(Json.num(totals, "net_cents", 0L)));
        tvSummary.setText(Json.num(totals, "jobs", 0L) + " atendimento(s)\n"
                + "Bruto " + Json.money(Json.num(totals, "gross_cents", 0L))
                + " · Comissão " + Json.money(Json.num(totals, "commission_cents", 0L)) + "\n"
                + "A receber " + Json.money(Json.num(totals, "payout_due_cents", 0L))
                + " · Comissão em dinheiro " + Json.money(Json.num(totals, "commission_owed_cents", 0L)));
        // Old rows are removed first, so switching periods replaces the list instead of adding to
        // it.
        llJobs.removeAllViews();
        JsonArray jobs = Json.arr(earnings, "jobs");
        // An empty job list shows a single placeholder, and the return skips the row loop.
        if (jobs.size() == 0) {
            TextView empty = new TextView(this);
            empty.setTextAppearance(R.style.Ds_Text_Body_Secondary);
            empty.setText("Nenhum atendimento no período.");
            llJobs.addView(empty);
            return;
        }
        for (JsonElement el : jobs) {
            JsonObject job = el.getAsJsonObject();
            TextView row = new TextView(this);
            row.setTextAppearance(R.style.Ds_Text_Body);
            row.setBackgroundResource(R.drawable.bg_assist_card);
            // Converts 12dp to pixels; at density 2.0 this is 24px of padding and a 12px bottom
            // margin.
            int pad = Math.round(getResources().getDisplayMetrics().density * 12f);
            row.setPadding(pad, pad, pad, pad);
            // The amount uses net_cents, then final_cents if net_cents is missing, then 0.
            row.setText(Json.str(job, "code", "") + " · " + Json.str(job, "category_name", "")
                    + "\n" + Json.money(Json.num(job, "net_cents", Json.num(job, "final_cents", 0L))));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = pad / 2;
            llJobs.addView(row, lp);
        }
    }
}
