/*
 * Builds a screen where the driver rates the customer of an assistance job from one to five stars,
 * with an optional comment, then posts the rating to the server for that job's code. newInstance
 * copies the job code and the customer's name and picture into the fragment arguments, and
 * initView reads them back to fill the title, avatar, star bar and label. A click on the submit
 * button passes through the busy flag, which allows only one request at a time. Success, or a 409
 * reply, shows a thanks toast and tells the hosting activity the job changed. Any other error
 * re-enables the button so the driver can retry.
 */
package com.talrazo.driver.ui.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseFragment;
import com.talrazo.driver.data.network.AssistClient;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * Collects a single rating for the customer of an assistance job, then
 * notifies the hosting activity.
 */
public class AssistRatingFragment extends BaseFragment {

    private static final String ARG_CODE = "code";
    private static final String ARG_NAME = "name";
    private static final String ARG_PICTURE = "picture";

    /**
     * Only these three strings are kept, so the fragment never holds the JsonObject itself.
     */
    public static AssistRatingFragment newInstance(JsonObject job) {
        AssistRatingFragment fragment = new AssistRatingFragment();
        JsonObject customer = Json.obj(job, "customer");
        Bundle args = new Bundle();
        args.putString(ARG_CODE, Json.str(job, "code"));
        args.putString(ARG_NAME, Json.str(customer, "name"));
        args.putString(ARG_PICTURE, Json.str(customer, "picture"));
        fragment.setArguments(args);
        return fragment;
    }

    private final CompositeDisposable disposables = new CompositeDisposable();

    private String code;
    /**
     * Set when a request starts and cleared in done or on error, so repeated taps send only one
     * request.
     */
    private boolean busy;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assist_rating;
    }

    @Override
    public View initView(View view) {
        // With no arguments, code stays null and submit then does nothing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        code = args.getString(ARG_CODE);
        String name = args.getString(ARG_NAME);
        String picture = args.getString(ARG_PICTURE);

        TextView title = view.findViewById(R.id.tvRateTitle);
        title.setText(name == null
                ? getString(R.string.assist_rate_customer)
                : getString(R.string.assist_rate_customer_named, name));

        // A null or empty picture leaves the layout's own image in place.
        if (picture != null && !picture.isEmpty()) {
            // Relative picture paths are served from the storage host.
            String url = picture.startsWith("http")
                    ? picture : "https://api.example/storage/" + picture;
            Glide.with(this).load(url)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_user_placeholder)
                            .error(R.drawable.ic_user_placeholder)
                            .dontAnimate())
                    .into((ImageView) view.findViewById(R.id.ivCustomer));
        }

        RatingBar rating = view.findViewById(R.id.rbRating);
        TextView ratingLabel = view.findViewById(R.id.tvRatingLabel);
        String[] labels = getResources().getStringArray(R.array.assist_rate_labels);
        // The label array needs at least five entries, because shown always falls in 1..5. For
        // example, a rating of 3.5 rounds to 4 and shows labels[3], and a rating of 0 is reset to
        // 1.
        rating.setOnRatingBarChangeListener((bar, stars, fromUser) -> {
            // Keep at least one star selected.
            if (stars < 1) {
                bar.setRating(1);
            }
            int shown = Math.max(1, Math.min(5, Math.round(bar.getRating())));
            ratingLabel.setText(labels[shown - 1]);
        });
        // The label starts on the fifth entry before any change arrives.
        ratingLabel.setText(labels[4]);

        EditText comment = view.findViewById(R.id.etComment);
        Button submit = view.findViewById(R.id.btnSubmitRating);
        // Rounding and the floor of 1 mean stars always reaches the server in the range 1..5 for a
        // five-star bar.
        submit.setOnClickListener(v -> submit(
                Math.max(1, Math.round(rating.getRating())),
                comment.getText().toString().trim(), submit));

        return view;
    }

    private void submit(int stars, String comment, Button submit) {
        if (busy || code == null) {
            return;
        }
        busy = true;
        submit.setEnabled(false);

        JsonObject body = new JsonObject();
        body.addProperty("rating", stars);
        // A blank or whitespace-only comment is left out of the body.
        if (!comment.isEmpty()) {
            body.addProperty("comment", comment);
        }

        // The request runs on the io scheduler and its result is handled on the main thread. It is
        // kept in disposables so onDestroyView can cancel it.
        disposables.add(AssistClient.get().rate(code, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> done(R.string.assist_rate_thanks),
                        e -> {
                            // A 409 response is treated as a successful rating.
                            if (e instanceof HttpException
                                    && ((HttpException) e).code() == 409) {
                                done(R.string.assist_rate_thanks);
                                return;
                            }
                            // Only the error path turns the button back on; after success it stays
                            // disabled.
                            busy = false;
                            submit.setEnabled(true);
                            if (isAdded()) {
                                Toast.makeText(requireContext(), AssistErrors.message(e),
                                        Toast.LENGTH_LONG).show();
                            }
                        }));
    }

    private void done(int message) {
        busy = false;
        // If the fragment has been detached, busy is still reset, but no toast or host callback
        // runs.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        if (getActivity() instanceof AssistOfferFragment.Host) {
            ((AssistOfferFragment.Host) getActivity()).onAssistJobChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests but keeps the container usable if the view is created
        // again; a request it drops never clears busy.
        disposables.clear();
        busy = false;
        super.onDestroyView();
    }
}
