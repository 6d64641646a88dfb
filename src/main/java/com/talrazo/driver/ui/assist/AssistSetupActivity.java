/*
 * Runs the assistance setup screen. It loads the driver's profile, the category catalogue and the
 * reference lists in one combined request, then builds the screen as code-made choice rows:
 * service categories, registered units and a form for a new unit. The selected categories, the
 * chosen unit id, the last unit list and the busy flag are shared by the render, state and save
 * methods. Saving the profile sends the categories plus an approved active unit. If the unit form
 * has any content, the unit is created first and the profile save runs again afterwards. Every
 * subscription goes into one container that is cleared on destroy.
 */
package com.talrazo.driver.ui.assist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.talrazo.driver.R;
import com.talrazo.driver.data.network.AssistClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AssistSetupActivity extends AppCompatActivity {

    /**
     * Three uppercase letters, an optional hyphen, a digit, a letter or digit, then two digits:
     * "ABC1D23" and "ABC-1234" both match. saveUnit uppercases the input and strips spaces before
     * testing it.
     */
    private static final Pattern PLATE = Pattern.compile("^[A-Z]{3}-?[0-9][A-Z0-9][0-9]{2}$");

    /**
     * Cleared in onDestroy, so pending requests are disposed and their callbacks never touch a
     * finished screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Insertion-ordered and duplicate-free, so category_codes are sent in load or click order with
     * each code once.
     */
    private final Set<String> selectedCategories = new LinkedHashSet<>();
    /**
     * Vehicle classes for the unit form. render does not reset them, so they survive a reload and
     * are cleared only after a unit is created.
     */
    private final Set<String> selectedClasses = new LinkedHashSet<>();
    /**
     * Equipment code to row, so a click on one row can uncheck all the others. Rebuilt on every
     * renderForm.
     */
    private final Map<String, View> equipmentRows = new LinkedHashMap<>();

    private ScrollView svSetup;
    private TextView tvSetupState;
    private TextView tvServicesCount;
    private TextView btnAddUnit;
    private LinearLayout llCategories;
    private LinearLayout llUnits;
    private LinearLayout llUnitForm;
    private LinearLayout llEquipment;
    private LinearLayout llVehicleClasses;
    private EditText etPlate;
    private EditText etModel;
    private EditText etMaxWeight;
    private View btnSave;
    private View btnSaveUnit;

    /**
     * Unit list from the most recent load. isApproved, hasPendingUnit and renderUnits read it, so
     * it is stale until the next load finishes.
     */
    private JsonArray units = new JsonArray();
    /**
     * Null means no equipment chosen. Both unitFormFilled and the unit validation check this.
     */
    private String selectedEquipment;
    /**
     * 0 means no unit. renderUnits keeps only the id of an approved unit here.
     */
    private long selectedUnitId;
    /**
     * Denominator of the "selected of total" count text. It is set in renderCategories before
     * updateState reads it.
     */
    private int totalCategories;
    /**
     * True while a request is in flight. Both save methods return immediately while it is set.
     */
    private boolean busy;
    // Indica que uma unidade acabou de ser enviada como parte do salvamento do perfil.
    private boolean pendingUnitSent;

    public static Intent intent(Context context) {
        return new Intent(context, AssistSetupActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist_setup);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.assist_setup_title);
        }
        svSetup = findViewById(R.id.svSetup);
        tvSetupState = findViewById(R.id.tvSetupState);
        tvServicesCount = findViewById(R.id.tvServicesCount);
        btnAddUnit = findViewById(R.id.btnAddUnit);
        llCategories = findViewById(R.id.llCategories);
        llUnits = findViewById(R.id.llUnits);
        llUnitForm = findViewById(R.id.llUnitForm);
        llEquipment = findViewById(R.id.llEquipment);
        llVehicleClasses = findViewById(R.id.llVehicleClasses);
        etPlate = findViewById(R.id.etPlate);
        etModel = findViewById(R.id.etModel);
        etMaxWeight = findViewById(R.id.etMaxWeight);
        btnSave = findViewById(R.id.btnSave);
        btnSaveUnit = findViewById(R.id.btnSaveUnit);
        btnAddUnit.setOnClickListener(v -> showForm(true));
        findViewById(R.id.btnCloseForm).setOnClickListener(v -> showForm(false));
        btnSave.setOnClickListener(v -> saveProfile());
        btnSaveUnit.setOnClickListener(v -> saveUnit());
        // Called last, because setBusy and the render path use the views bound above.
        load();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private void load() {
        setBusy(true);
        // zip emits only once all three calls have succeeded. If any one fails, the error handler
        // runs once and the state line shows the message in place of the setup status.
        disposables.add(Observable.zip(
                AssistClient.get().me(),
                AssistClient.get().categories(),
                AssistClient.get().reference(),
                (me, categories, reference) -> {
                    Data d = new Data();
                    d.me = me;
                    d.categories = categories;
                    d.reference = reference;
                    return d;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                    setBusy(false);
                    render(d);
                }, e -> {
                    setBusy(false);
                    tvSetupState.setText(AssistErrors.message(e));
                    showError(AssistErrors.message(e));
                }));
    }

    private void render(Data d) {
        JsonObject profile = Json.obj(d.me, "profile");
        selectedCategories.clear();
        for (JsonElement e : Json.arr(profile, "category_codes")) {
            selectedCategories.add(e.getAsString());
        }
        selectedUnitId = Json.num(profile, "active_unit_id", 0L);
        units = Json.arr(d.me, "units");
        JsonArray categories = Json.arr(d.categories, "data");
        // remove seleções de categorias que o serviço não oferece mais
        Set<String> available = new LinkedHashSet<>();
        for (JsonElement e : categories) {
            available.add(Json.str(e.getAsJsonObject(), "code"));
        }
        // Drops saved codes the catalogue no longer lists. A profile with A and B against a
        // catalogue offering only A keeps just A, so the count and the next save both reflect A.
        selectedCategories.retainAll(available);

        // Order matters: renderCategories sets totalCategories and renderUnits may replace
        // selectedUnitId, and updateState reads both.
        renderCategories(categories);
        renderUnits();
        renderForm(d.reference);
        updateState();
    }

    private void renderCategories(JsonArray categories) {
        llCategories.removeAllViews();
        totalCategories = categories.size();
        // Groups keep the order in which they first appear. A category without a group goes under
        // "OTHER".
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            String group = Json.str(c, "group", "OTHER");
            if (!groups.containsKey(group)) groups.put(group, new ArrayList<>());
            groups.get(group).add(c);
        }
        for (Map.Entry<String, List<JsonObject>> entry : groups.entrySet()) {
            llCategories.addView(groupLabel(groupName(entry.getKey())));
            for (JsonObject c : entry.getValue()) {
                final String code = Json.str(c, "code");
                final View row = choiceRow(Json.str(c, "name", code), null, false);
                setChecked(row, selectedCategories.contains(code), false);
                // Toggles membership, then updateState refreshes the count, the status line and
                // whether Save is enabled.
                row.setOnClickListener(v -> {
                    boolean on = !selectedCategories.contains(code);
                    if (on) selectedCategories.add(code); else selectedCategories.remove(code);
                    setChecked(row, on, false);
                    updateState();
                });
                llCategories.addView(row);
            }
        }
    }

    /**
     * Any key other than the two known ones, "OTHER" included, gets the generic group title.
     */
    private String groupName(String group) {
        if ("TOWING".equals(group)) return getString(R.string.assist_setup_group_towing);
        if ("ONSITE".equals(group)) return getString(R.string.assist_setup_group_onsite);
        return getString(R.string.assist_setup_group_other);
    }

    private TextView groupLabel(String title) {
        TextView label = text(title, R.color.ds_text_tertiary, 13);
        LinearLayout.LayoutParams lp = matchWrap();
        lp.topMargin = dp(20);
        lp.bottomMargin = dp(2);
        label.setLayoutParams(lp);
        return label;
    }

    private void renderUnits() {
        llUnits.removeAllViews();
        // A stored unit that is unapproved or no longer listed is dropped, and the first approved
        // unit in list order takes its place. With units [5 pending, 7 approved] and active id 5,
        // the selection becomes 7.
        if (!isApproved(selectedUnitId)) selectedUnitId = 0L;
        if (selectedUnitId == 0L) {
            for (JsonElement e : units) {
                JsonObject u = e.getAsJsonObject();
                if (Json.bool(u, "approved")) {
                    selectedUnitId = Json.num(u, "id", 0L);
                    break;
                }
            }
        }
        // With no units, a placeholder line replaces the list and no rows are built.
        if (units.size() == 0) {
            TextView empty = text(getString(R.string.assist_setup_no_units_row), R.color.ds_text_tertiary, 15);
            empty.setPadding(0, dp(12), 0, dp(4));
            llUnits.addView(empty);
            return;
        }
        for (JsonElement e : units) {
            JsonObject u = e.getAsJsonObject();
            final long id = Json.num(u, "id", 0L);
            boolean approved = Json.bool(u, "approved");
            String subtitle = Json.str(u, "plate", "") + " · " + Json.str(u, "model", "");
            final View row = choiceRow(Json.str(u, "equipment_label", ""), subtitle, true);
            if (approved) {
                setChecked(row, id == selectedUnitId, true);
                // Radio-style: a click stores the id and rebuilds the whole list so the check
                // moves.
                row.setOnClickListener(v -> {
                    selectedUnitId = id;
                    renderUnits();
                    updateState();
                });
            } else {
                // Pending units get no click listener, so they can't be selected. A text badge
                // replaces the indicator, widened to wrap its text.
                TextView status = row.findViewWithTag("indicator");
                status.setBackground(null);
                status.setText(R.string.assist_setup_pending_badge);
                status.setTextColor(ContextCompat.getColor(this, R.color.ds_warning));
                status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                status.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            llUnits.addView(row);
        }
    }

    /**
     * False for ids of 0 or below, for ids not in the list, and for unapproved units.
     */
    private boolean isApproved(long id) {
        if (id <= 0) return false;
        for (JsonElement e : units) {
            JsonObject u = e.getAsJsonObject();
            if (Json.num(u, "id", 0L) == id) return Json.bool(u, "approved");
        }
        return false;
    }

    private boolean hasPendingUnit() {
        for (JsonElement e : units) {
            if (!Json.bool(e.getAsJsonObject(), "approved")) return true;
        }
        return false;
    }

    private void renderForm(JsonObject reference) {
        llEquipment.removeAllViews();
        equipmentRows.clear();
        for (JsonElement e : Json.arr(reference, "equipment_types")) {
            JsonObject t = e.getAsJsonObject();
            final String code = Json.str(t, "code");
            View row = choiceRow(Json.str(t, "label", code), null, true);
            // selectedEquipment survives a reload, so a choice made before the reload is checked
            // again.
            setChecked(row, code.equals(selectedEquipment), true);
            row.setOnClickListener(v -> {
                selectedEquipment = code;
                // Single choice: every row is redrawn, and only the clicked code stays checked.
                for (Map.Entry<String, View> entry : equipmentRows.entrySet()) {
                    setChecked(entry.getValue(), entry.getKey().equals(code), true);
                }
            });
            equipmentRows.put(code, row);
            llEquipment.addView(row);
        }

        llVehicleClasses.removeAllViews();
        for (JsonElement e : Json.arr(reference, "vehicle_classes")) {
            JsonObject vc = e.getAsJsonObject();
            final String code = Json.str(vc, "code");
            View row = choiceRow(Json.str(vc, "label", code), null, false);
            setChecked(row, selectedClasses.contains(code), false);
            // Multi-select toggle. No updateState here, because classes don't affect the profile
            // status.
            row.setOnClickListener(v -> {
                boolean on = !selectedClasses.contains(code);
                if (on) selectedClasses.add(code); else selectedClasses.remove(code);
                setChecked(row, on, false);
            });
            llVehicleClasses.addView(row);
        }
    }

    private void showForm(boolean show) {
        llUnitForm.setVisibility(show ? View.VISIBLE : View.GONE);
        btnAddUnit.setVisibility(show ? View.GONE : View.VISIBLE);
        // Posted so the scroll runs after layout, once the newly visible form has a measured top.
        if (show) svSetup.post(() -> svSetup.smoothScrollTo(0, llUnitForm.getTop()));
    }

    /**
     * Priority order: missing services, then missing approved unit (waiting if any unit is
     * pending), then ready. Save needs only a category; no unit is required.
     */
    private void updateState() {
        int count = selectedCategories.size();
        boolean hasServices = count > 0;
        boolean hasUnit = isApproved(selectedUnitId);
        tvServicesCount.setText(getString(R.string.assist_setup_count, count, totalCategories));
        int message;
        int color;
        if (!hasServices) {
            message = R.string.assist_setup_state_need_services;
            color = R.color.ds_warning;
        } else if (!hasUnit) {
            message = hasPendingUnit() ? R.string.assist_setup_state_waiting : R.string.assist_setup_state_need_unit;
            color = R.color.ds_warning;
        } else {
            message = R.string.assist_setup_ready;
            color = R.color.ds_success;
        }
        tvSetupState.setText(message);
        tvSetupState.setTextColor(ContextCompat.getColor(this, color));
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(this, color));
        dot.setSize(dp(8), dp(8));
        tvSetupState.setCompoundDrawablesRelativeWithIntrinsicBounds(dot, null, null, null);
        // Same enable rule as setBusy, repeated because category clicks change it without a busy
        // change.
        btnSave.setEnabled(!busy && hasServices);
        btnSave.setAlpha(btnSave.isEnabled() ? 1f : 0.5f);
    }

    // Formulário de unidade aberto com algum campo preenchido: ao salvar o perfil,
    // a unidade é enviada antes.
    private boolean unitFormFilled() {
        return llUnitForm.getVisibility() == View.VISIBLE
                && (selectedEquipment != null || etPlate.length() > 0 || etModel.length() > 0
                || etMaxWeight.length() > 0 || !selectedClasses.isEmpty());
    }

    private void saveProfile() {
        if (busy) return;
        if (selectedCategories.isEmpty()) {
            showError(getString(R.string.assist_setup_missing_services));
            return;
        }
        // When the form is filled, the unit is sent first with this method as the callback. On
        // success the form is cleared and hidden, so the second pass finds it empty and doesn't
        // loop. If validation fails, the callback never runs and the profile is not saved.
        if (unitFormFilled()) {
            saveUnit(this::saveProfile);
            return;
        }
        JsonObject body = new JsonObject();
        JsonArray arr = new JsonArray();
        for (String c : selectedCategories) arr.add(c);
        body.add("category_codes", arr);
        // active_unit_id is sent only for an approved unit, so a pending or missing unit leaves
        // the field out.
        final boolean hasUnit = isApproved(selectedUnitId);
        if (hasUnit) body.addProperty("active_unit_id", selectedUnitId);
        setBusy(true);
        disposables.add(AssistClient.get().updateProfile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> {
                    setBusy(false);
                    // With an approved unit, setup is complete and the screen closes. Otherwise it
                    // reloads and explains what is still missing.
                    if (hasUnit) {
                        Toast.makeText(this, R.string.assist_setup_saved, Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // Worked out before load replaces units. pendingUnitSent covers a unit just
                    // created that the old list doesn't have yet. The flag is reset so later saves
                    // don't inherit it.
                    boolean waiting = pendingUnitSent || hasPendingUnit();
                    pendingUnitSent = false;
                    load();
                    // No dialog on a closing screen.
                    if (isFinishing()) return;
                    new AlertDialog.Builder(this)
                            .setMessage(waiting ? R.string.assist_setup_saved_waiting : R.string.assist_setup_saved_need_unit)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }, e -> {
                    setBusy(false);
                    showError(AssistErrors.message(e));
                }));
    }

    private void saveUnit() {
        saveUnit(null);
    }

    // onSent: executado após criar a unidade; null = mostra aviso e recarrega.
    private void saveUnit(Runnable onSent) {
        if (busy) return;
        // Normalises input before matching: " abc 1d23 " becomes "ABC1D23".
        String plate = etPlate.getText().toString().trim().toUpperCase().replace(" ", "");
        String model = etModel.getText().toString().trim();
        // Checks run in order (equipment, plate, model, classes, weight) and stop at the first
        // failure. Plate, model and weight errors attach to their fields and take focus.
        if (selectedEquipment == null) {
            showError(getString(R.string.assist_setup_choose_equipment));
            return;
        }
        if (!PLATE.matcher(plate).matches()) {
            etPlate.setError(getString(R.string.assist_setup_invalid_plate));
            etPlate.requestFocus();
            return;
        }
        if (model.isEmpty()) {
            etModel.setError(getString(R.string.assist_setup_invalid_model));
            etModel.requestFocus();
            return;
        }
        if (selectedClasses.isEmpty()) {
            showError(getString(R.string.assist_setup_choose_class));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("equipment_type", selectedEquipment);
        body.addProperty("plate", plate);
        body.addProperty("model", model);
        String weight = etMaxWeight.getText().toString().trim();
        // Maximum weight is optional and is sent as an integer only when the field is not empty;
        // one that is no integer is refused on its field, like the plate.
        try {
            if (!TextUtils.isEmpty(weight)) body.addProperty("max_weight_kg", Integer.parseInt(weight));
        } catch (NumberFormatException e) {
            etMaxWeight.setError(getString(R.string.assist_setup_invalid_weight));
            etMaxWeight.requestFocus();
            return;
        }
        JsonArray classes = new JsonArray();
        for (String c : selectedClasses) classes.add(c);
        body.add("vehicle_classes", classes);
        body.addProperty("active", true);

        setBusy(true);
        disposables.add(AssistClient.get().createUnit(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(u -> {
                    // Busy is cleared before the callback, so the chained saveProfile passes its
                    // busy guard.
                    setBusy(false);
                    // Clearing the fields, equipment and classes, and then hiding the form, makes
                    // unitFormFilled false afterwards.
                    etPlate.setText("");
                    etModel.setText("");
                    etMaxWeight.setText("");
                    selectedEquipment = null;
                    selectedClasses.clear();
                    showForm(false);
                    // Chained path: the flag marks that a pending unit now exists, and the caller
                    // continues instead of showing a toast and reloading.
                    if (onSent != null) {
                        pendingUnitSent = true;
                        onSent.run();
                        return;
                    }
                    Toast.makeText(this, R.string.assist_setup_unit_sent, Toast.LENGTH_LONG).show();
                    load();
                }, e -> {
                    setBusy(false);
                    showError(AssistErrors.message(e));
                }));
    }

    /**
     * Also refreshes both buttons: Save unit depends on busy alone, while Save also needs at least
     * one category.
     */
    private void setBusy(boolean value) {
        busy = value;
        btnSaveUnit.setEnabled(!value);
        btnSaveUnit.setAlpha(value ? 0.5f : 1f);
        btnSave.setEnabled(!value && !selectedCategories.isEmpty());
        btnSave.setAlpha(btnSave.isEnabled() ? 1f : 0.5f);
    }

    private void showError(String message) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Builds a vertical row: a horizontal part with weighted title and subtitle texts and a 22dp
     * indicator tagged "indicator", then a 1dp divider. setChecked and renderUnits find the
     * indicator by that tag.
     */
    private View choiceRow(String title, String subtitle, boolean single) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setMinimumHeight(dp(52));
        content.setPadding(0, dp(10), 0, dp(10));
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = text(title, R.color.ds_text_primary, 15);
        texts.addView(tvTitle);
        if (subtitle != null) {
            TextView tvSub = text(subtitle, R.color.ds_text_tertiary, 13);
            tvSub.setPadding(0, dp(2), 0, 0);
            texts.addView(tvSub);
        }
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView indicator = new TextView(this);
        indicator.setTag("indicator");
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(22), dp(22));
        ilp.setMarginStart(dp(12));
        content.addView(indicator, ilp);
        row.addView(content);
        View divider = new View(this);
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.ds_divider));
        row.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        TypedValue ripple = new TypedValue();
        // Resolves the theme's selectable background and uses it as the foreground, so the touch
        // ripple draws over the row's content.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
        row.setForeground(ContextCompat.getDrawable(this, ripple.resourceId));
        row.setClickable(true);
        return row;
    }

    /**
     * single draws an oval, radio-style; otherwise a rounded square, checkbox-style. Checked fills
     * with the primary colour and shows a check mark. Unchecked is transparent with a 2dp outline
     * and no text.
     */
    private void setChecked(View row, boolean checked, boolean single) {
        TextView indicator = row.findViewWithTag("indicator");
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(single ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        if (!single) shape.setCornerRadius(dp(6));
        if (checked) {
            shape.setColor(ContextCompat.getColor(this, R.color.ds_primary));
            indicator.setText("✓");
            indicator.setTextColor(ContextCompat.getColor(this, R.color.ds_on_primary));
        } else {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(dp(2), ContextCompat.getColor(this, R.color.ds_text_tertiary));
            indicator.setText("");
        }
        indicator.setBackground(shape);
    }

    private TextView text(String value, int color, int sp) {
        TextView t = new TextView(this);
        t.setText(value);
        t.setTextColor(ContextCompat.getColor(this, color));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Loads the font on every call and keeps the default typeface when it resolves to null.
        Typeface f = ResourcesCompat.getFont(this, R.font.clanpro_book);
        if (f != null) t.setTypeface(f);
        return t;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to pixels, rounded. At density 2.0, dp(22) gives 44 and dp(1) gives 2.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Holds the three zip results so they reach render together.
     */
    private static class Data {
        JsonObject me;
        JsonObject categories;
        JsonObject reference;
    }
}
