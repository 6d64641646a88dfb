/*
 * Bottom sheet for rating the rider of a finished trip: the rider's picture, stars and a comment.
 * Submitting rates the trip; then the main screen goes on.
 */
package com.talrazo.driver.ui.bottomsheetdialog.rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.talrazo.driver.R;
import com.talrazo.driver.data.network.model.Datum;
import com.talrazo.driver.data.network.model.Rating;
import com.talrazo.driver.ui.activity.main.MainActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.util.HashMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The fragment owns its presenter: onCreateView attaches it and reads the trip, onViewClicked
 * submits, and the presenter answers through onSuccess or onError.
 */
public class RatingDialogFragment extends BottomSheetDialogFragment implements RatingDialogIView {

    /**
     * The trip is stored as a JSON string in the arguments, so it is rebuilt from them if the
     * fragment is recreated.
     */
    private static final String ARG_DATUM = "datum";

    TextView rateWithTxt;
    ImageView userImg;
    RatingBar userRating;
    EditText comments;
    Button btnSubmit;

    private final RatingDialogPresenter<RatingDialogFragment> presenter = new RatingDialogPresenter<>();
    private Unbinder unbinder;
    /**
     * A copy decoded from the arguments, not the caller's object.
     */
    private Datum datum;

    public static RatingDialogFragment newInstance(Datum datum) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATUM, new Gson().toJson(datum));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rating, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        presenter.onAttach(this);
        // Back and outside taps do not close the sheet; only a successful submit dismisses it.
        setCancelable(false);
        datum = new Gson().fromJson(requireArguments().getString(ARG_DATUM), Datum.class);
        // The trip must carry a user, since its first name and picture are read with no check.
        rateWithTxt.setText(getString(R.string.rate_with, datum.getUser().getFirstName()));
        // The placeholder shows while loading and also when loading fails.
        Glide.with(this).load(datum.getUser().getPicture())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_user_placeholder)
                        .error(R.drawable.ic_user_placeholder).dontAnimate())
                .into(userImg);
        return view;
    }

    public void onViewClicked() {
        // The button stays disabled until the call answers, so a second tap can't send a second
        // rating; onError enables it again.
        btnSubmit.setEnabled(false);
        HashMap<String, Object> params = new HashMap<>();
        // The stars are rounded to a whole number and at least 1 is sent, e.g. 0 gives 1 and 3.5
        // gives 4.
        params.put("rating", Math.max(1, Math.round(userRating.getRating())));
        // The comment is trimmed and may be sent empty.
        params.put("comment", comments.getText().toString().trim());
        presenter.rate(params, datum.getId());
    }

    @Override
    public void onSuccess(Rating rating) {
        // The status re-check only happens when the host is MainActivity.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).checkStatus();
        // State loss is allowed because the answer can arrive after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onError(Throwable e) {
        btnSubmit.setEnabled(true);
        // Enabled again so the driver can retry after the toast.
        Toast.makeText(requireContext(), AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        // Clearing first disposes a pending rating call, so no callback reaches views that are
        // about to be unbound.
        presenter.getCompositeDisposable().clear();
        unbinder.unbind();
        super.onDestroyView();
    }
}
