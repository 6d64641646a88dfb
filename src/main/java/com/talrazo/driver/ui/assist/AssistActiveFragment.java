/*
 * Shows the provider's active assistance job and moves it forward. While the fragment is resumed,
 * a single poll Runnable fetches the job by its code every 5 s, or every 10 s after a failure.
 * Each result is stored in job and re-renders the status, customer, vehicle, price, unread badge
 * and a three-step progress bar. The swipe button's label and action both come from the last
 * fetched job: the server's next_step, a PIN dialog before assessing, or a cash confirmation. Each
 * status change or cash confirmation sets busy, notifies the host activity and triggers an
 * immediate poll, so the screen follows the server state.
 */
package com.talrazo.driver.ui.assist;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chaos.view.PinView;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseFragment;
import com.talrazo.driver.common.swipe_button.SwipeButton;
import com.talrazo.driver.data.network.AssistClient;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * The agreed job once the customer has accepted. The big button walks the
 * server-advised {@code next_step}; the PIN and the cash confirmation open
 * their own dialogs because they send more than a status.
 */
public class AssistActiveFragment extends BaseFragment {

    private static final String ARG_CODE = "code";
    /**
     * Poll interval in milliseconds; after a failed load the wait is doubled to 10 s.
     */
    private static final long POLL_MS = 5000L;

    /** Statuses in which the provider is at the customer. */
    private static final List<String> AT_CUSTOMER = Arrays.asList(
            "ARRIVED", "ASSESSING", "IN_SERVICE", "LOADED", "IN_TRANSIT");
    /** Statuses in which the service is finishing. */
    private static final List<String> FINISHING =
            Arrays.asList("AT_DESTINATION", "COMPLETED", "UNDER_REVIEW");

    /**
     * Holds the running requests; it is cleared in onDestroyView so no callback touches the views
     * of a destroyed layout.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets removeCallbacks cancel any pending poll; each load schedules
     * the next run itself.
     */
    private final Runnable poll = this::load;

    private String code;
    /**
     * Last job returned by the server; it is null until the first successful load, and render and
     * onStatusClick return early while it is null.
     */
    private JsonObject job;
    /**
     * Set while a status or cash request is running, so the swipe button cannot send twice.
     */
    private boolean busy;

    private TextView tvStatus, tvCustomer, tvVehicle, tvService, tvError, tvUnread;
    private ImageView ivCustomer, imgCall, stepArrived, stepService, stepFinished;
    private View lineArrived, lineService;
    private SwipeButton sbStatus;
    /**
     * Kept in a field so onPause can dismiss an open PIN dialog.
     */
    private AlertDialog pinDialog;

    /**
     * Only the job code travels in the arguments; the full job is fetched by the first poll.
     */
    public static AssistActiveFragment newInstance(JsonObject job) {
        AssistActiveFragment f = new AssistActiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CODE, Json.str(job, "code"));
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assist_active;
    }

    @Override
    public View initView(View rootView) {
        // Without arguments, code stays null; loading, chat and details then do nothing.
        code = getArguments() == null ? null : getArguments().getString(ARG_CODE);

        tvStatus = rootView.findViewById(R.id.tvActiveStatus);
        tvCustomer = rootView.findViewById(R.id.tvCustomer);
        ivCustomer = rootView.findViewById(R.id.ivCustomer);
        tvVehicle = rootView.findViewById(R.id.tvVehicle);
        tvService = rootView.findViewById(R.id.tvService);
        tvError = rootView.findViewById(R.id.tvActiveError);
        tvUnread = rootView.findViewById(R.id.tvUnread);
        imgCall = rootView.findViewById(R.id.imgCall);
        stepArrived = rootView.findViewById(R.id.stepArrivedImg);
        stepService = rootView.findViewById(R.id.stepServiceImg);
        stepFinished = rootView.findViewById(R.id.stepFinishedImg);
        lineArrived = rootView.findViewById(R.id.stepArrivedLine);
        lineService = rootView.findViewById(R.id.stepServiceLine);
        sbStatus = rootView.findViewById(R.id.sbStatus);

        // Hidden until the first job arrives so the button never flashes empty.
        sbStatus.setVisibility(View.INVISIBLE);

        imgCall.setOnClickListener(v -> call());
        rootView.findViewById(R.id.imgMsg).setOnClickListener(v -> {
            if (code != null) startActivity(AssistChatActivity.intent(requireContext(), code));
        });
        View.OnClickListener openJob = v -> {
            if (code != null) startActivity(AssistJobActivity.intent(requireContext(), code));
        };
        rootView.findViewById(R.id.btnDetails).setOnClickListener(openJob);
        rootView.findViewById(R.id.rowCustomer).setOnClickListener(openJob);
        sbStatus.setOnActiveListener(this::onStatusClick);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single poll loop even if a poll is still queued when onResume
        // runs.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    public void onPause() {
        // Stops the loop while the fragment is hidden; onResume restarts it at once.
        handler.removeCallbacks(poll);
        if (pinDialog != null && pinDialog.isShowing()) pinDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(poll);
        // clear, unlike dispose, leaves the container usable if a new view is created later. A
        // request it drops never clears busy, and a new view shows no picture or label yet.
        disposables.clear();
        busy = false;
        shownAction = shownPicture = null;
        super.onDestroyView();
    }

    private void load() {
        // With no code there is no request and no rescheduling, so polling stops.
        if (code == null) return;
        disposables.add(AssistClient.get().job(code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(j -> {
                    job = j;
                    render();
                    // Each response schedules the next poll itself, one at most and only while
                    // resumed; the failure path waits twice as long.
                    handler.removeCallbacks(poll);
                    if (isResumed()) handler.postDelayed(poll, POLL_MS);
                }, e -> {
                    // The last rendered job data stays on screen; only the error line is added.
                    tvError.setText(AssistErrors.message(e));
                    tvError.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(poll);
                    if (isResumed()) handler.postDelayed(poll, POLL_MS * 2);
                }));
    }

    private void render() {
        // Responses can arrive after the fragment is detached, and getString, Glide and
        // requireContext need it attached.
        if (!isAdded() || job == null) return;
        tvError.setVisibility(View.GONE);

        String status = Json.str(job, "status", "");
        // A status_label sent by the server wins; otherwise the local label for the raw status is
        // used.
        tvStatus.setText(Json.str(job, "status_label", AssistStatusLabels.label(status)));

        JsonObject customer = Json.obj(job, "customer");
        tvCustomer.setText(Json.str(customer, "name", getString(R.string.assist_job_title)));
        String picture = Json.str(customer, "picture");
        // Relative picture paths are turned into full URLs by adding the storage base address in
        // front.
        if (picture != null && !picture.startsWith("http")) picture =
                "https://api.example/storage/" + picture;
        // Glide is called only when the URL changes, so the 5 s polls do not restart the image
        // load.
        if (picture != null && !picture.equals(shownPicture)) {
            shownPicture = picture;
            Glide.with(this).load(picture)
                    .apply(RequestOptions
                            .placeholderOf(R.drawable.ic_user_placeholder)
                            .error(R.drawable.ic_user_placeholder).dontAnimate())
                    .into(ivCustomer);
        }

        JsonObject vehicle = Json.obj(job, "vehicle");
        // Example: brand B, model M and plate P give "B M · P"; with only plate P the text is " ·
        // P". With a vehicle present the text always contains the separator, so the view is hidden
        // only when the vehicle object is absent.
        String vehicleText = vehicle == null ? "" : (Json.str(vehicle, "brand", "") + " "
                + Json.str(vehicle, "model", "")).trim()
                + " · " + Json.str(vehicle, "plate", "");
        tvVehicle.setText(vehicleText);
        tvVehicle.setVisibility(vehicleText.isEmpty() ? View.GONE : View.VISIBLE);

        JsonObject category = Json.obj(job, "category");
        JsonObject amounts = Json.obj(job, "amounts");
        // Missing amounts fall back to 0 cents before Json.money formats them; category and
        // payment labels fall back to empty text.
        tvService.setText(Json.str(category, "name", "") + " · "
                + Json.money(Json.num(amounts, "current_cents", 0L)) + " · "
                + Json.str(job, "payment_mode_label", ""));

        // The call icon is shown only when the customer has a phone field; call() still checks for
        // an empty value.
        imgCall.setVisibility(Json.str(customer, "phone") == null ? View.GONE : View.VISIBLE);

        // Unread message badge.
        long unread = Json.num(job, "unread_messages", 0L);
        tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        tvUnread.setText(String.valueOf(unread));

        renderSteps(status);

        // No action hides the button. The text is set only when the label changes, and shownAction
        // is updated even while hidden, so the label is set again when the button reappears.
        String action = primaryAction();
        if (action == null) {
            sbStatus.setVisibility(View.GONE);
        } else {
            sbStatus.setVisibility(View.VISIBLE);
            if (!action.equals(shownAction)) sbStatus.setText(action);
        }
        shownAction = action;
    }

    // Last values shown, so unchanged ones are not set again.
    private String shownAction;
    private String shownPicture;

    /**
     * Lights the three steps cumulatively. Example: ARRIVED lights only the arrived step.
     * IN_SERVICE also lights the service step and the first line. COMPLETED lights all three steps
     * and both lines. A status in neither list, such as one before arrival, lights nothing.
     */
    private void renderSteps(String status) {
        boolean withCustomer = AT_CUSTOMER.contains(status);
        boolean atCustomer = withCustomer || FINISHING.contains(status);
        boolean serving = !"ARRIVED".equals(status) && atCustomer;
        boolean finished = FINISHING.contains(status);

        stepArrived.setImageResource(atCustomer ? R.drawable.ic_arrived_select : R.drawable.ic_arrived);
        stepService.setImageResource(serving ? R.drawable.ic_pickup_select : R.drawable.ic_pickup);
        stepFinished.setImageResource(finished ? R.drawable.ic_finished_select : R.drawable.ic_finished);

        int on = ContextCompat.getColor(requireContext(), R.color.ds_primary);
        int off = ContextCompat.getColor(requireContext(), R.color.ds_border);
        lineArrived.setBackgroundColor(serving ? on : off);
        lineService.setBackgroundColor(finished ? on : off);
    }

    /** True when moving on to assessing needs the customer's PIN first. */
    private boolean needsPin() {
        return Json.bool(job, "pin_required")
                && "ARRIVED".equals(Json.str(job, "status"))
                && "ASSESSING".equals(Json.str(job, "next_step"));
    }

    /** True when the provider must confirm having received the cash payment. */
    private boolean cashPending() {
        String status = Json.str(job, "status", "");
        return "CASH".equals(Json.str(job, "payment_mode"))
                && ("COMPLETED".equals(status) || "UNDER_REVIEW".equals(status))
                && !"PAID".equals(Json.str(job, "payment_status"));
    }

    /** The button label — the server's advised step, or the cash confirmation. */
    private String primaryAction() {
        // next_step takes precedence; the cash confirmation appears only when the server advises
        // no further step.
        String next = Json.str(job, "next_step");
        if (next != null && !next.isEmpty()) return AssistStatusLabels.action(next);
        if (cashPending()) return getString(R.string.assist_confirm_cash);
        return null;
    }

    /**
     * The PIN check must come first, because in that case next_step is also ASSESSING and the
     * plain branch would send it without a PIN.
     */
    private void onStatusClick() {
        if (busy || job == null) return;
        String next = Json.str(job, "next_step");
        if (needsPin()) {
            showPinDialog();
        } else if (next != null && !next.isEmpty()) {
            sendStatus(next, null);
        } else if (cashPending()) {
            // Ask before confirming the cash payment.
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.assist_cash_question)
                    .setPositiveButton(R.string.assist_confirm, (d, w) -> confirmCash())
                    .setNegativeButton(R.string.assist_cancel, null)
                    .show();
        }
    }

    private void showPinDialog() {
        // Reuses the OTP dialog layout, retitled and relabelled for the customer's PIN.
        View dv = getLayoutInflater().inflate(R.layout.otp_dialog, null);
        PinView pinView = dv.findViewById(R.id.pinView);
        TextView title = findTitle(dv);
        if (title != null) title.setText(R.string.assist_pin_title);
        Button submit = dv.findViewById(R.id.submit_btn);
        submit.setText(R.string.assist_confirm_pin);

        pinDialog = new AlertDialog.Builder(requireContext()).setView(dv).create();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        if (pinDialog.getWindow() != null) {
            pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        submit.setOnClickListener(v -> {
            String pin = pinView.getText() == null ? "" : pinView.getText().toString().trim();
            // PINs shorter than 4 characters are rejected here, and the dialog stays open.
            if (pin.length() < 4) {
                Toast.makeText(requireContext(), R.string.assist_pin_short, Toast.LENGTH_SHORT).show();
                return;
            }
            pinDialog.dismiss();
            // The PIN travels in the same request as the ASSESSING status.
            sendStatus("ASSESSING", pin);
        });
        pinDialog.show();
    }

    /** Finds the first plain TextView (not a Button or PinView) by walking the tree. */
    private static TextView findTitle(View root) {
        // Walks depth-first, parent before children, so the first matching view in layout order
        // wins. Button extends TextView and is excluded; PinView is excluded so the input field is
        // never retitled.
        if (root instanceof TextView && !(root instanceof Button)
                && !(root instanceof PinView)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTitle(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The request body is {status: target}, plus pin when one is given. On success the host is
     * told and polling restarts at once. On failure busy is cleared and an error dialog is shown,
     * with the job left as last rendered.
     */
    private void sendStatus(String target, String pin) {
        setBusy(true);
        JsonObject body = new JsonObject();
        body.addProperty("status", target);
        if (pin != null) body.addProperty("pin", pin);
        disposables.add(AssistClient.get().updateStatus(code, body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    setBusy(false);
                    notifyHost();
                    reload();
                }, e -> {
                    setBusy(false);
                    showError(e);
                }));
    }

    /**
     * Same success and failure handling as sendStatus, with a confirmation toast shown before the
     * host is notified.
     */
    private void confirmCash() {
        setBusy(true);
        disposables.add(AssistClient.get().confirmCash(code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    setBusy(false);
                    Toast.makeText(requireContext(), R.string.assist_cash_done, Toast.LENGTH_LONG).show();
                    notifyHost();
                    reload();
                }, e -> {
                    setBusy(false);
                    showError(e);
                }));
    }

    private void call() {
        String phone = Json.str(Json.obj(job, "customer"), "phone");
        if (phone == null || phone.isEmpty()) {
            Toast.makeText(requireContext(), R.string.assist_no_phone, Toast.LENGTH_LONG).show();
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Cancels the scheduled poll and runs one now, so the new state shows without waiting up to 5
     * s.
     */
    private void reload() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    /**
     * Hosts that do not implement AssistOfferFragment.Host are skipped.
     */
    private void notifyHost() {
        // Let the host activity react to the job change.
        if (getActivity() instanceof AssistOfferFragment.Host) {
            ((AssistOfferFragment.Host) getActivity()).onAssistJobChanged();
        }
    }

    private void setBusy(boolean value) {
        busy = value;
        // Half opacity marks a running request; sbStatus is null-checked for calls made before
        // initView.
        if (sbStatus != null) sbStatus.setAlpha(value ? 0.5f : 1f);
    }

    private void showError(Throwable e) {
        // Skipped when detached, since the dialog needs an activity.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(AssistErrors.message(e))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
