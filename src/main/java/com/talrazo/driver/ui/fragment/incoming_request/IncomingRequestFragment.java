/*
 * An incoming trip request: the rider's name, picture and rating, the pickup and drop places, the
 * schedule date and a countdown. Accept or reject goes to the server; when the countdown runs out
 * the request is rejected. The main screen then shows what the server says comes next.
 */
package com.talrazo.driver.ui.fragment.incoming_request;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseFragment;
import com.talrazo.driver.data.network.model.Datum;
import com.talrazo.driver.data.network.model.User;
import com.talrazo.driver.ui.activity.main.MainActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The fragment owns its presenter and a countdown; whichever answer comes first, a button or the
 * timeout, goes to the server and then hands control back to the main screen.
 */
public class IncomingRequestFragment extends BaseFragment implements IncomingRequestIView {

    /**
     * The trip is kept as a JSON string in the arguments and decoded again in initView.
     */
    private static final String ARG_DATUM = "datum";
    /** Seconds the provider has to answer. */
    private static final long SECONDS = 60L;

    Button btnReject;
    Button btnAccept;
    TextView lblCount;
    CircleImageView imgUser;
    TextView lblUserName;
    AppCompatRatingBar ratingUser;
    TextView lblLocationName;
    TextView lblDrop;
    TextView lblScheduleDate;

    private final IncomingRequestPresenter<IncomingRequestFragment> presenter = new IncomingRequestPresenter<>();
    /**
     * A copy decoded from the arguments; its id is sent with accept or reject.
     */
    private Datum datum;
    /**
     * Kept so an answer or the view's end can stop the countdown.
     */
    private CountDownTimer countDownTimer;

    public static IncomingRequestFragment newInstance(Datum datum) {
        IncomingRequestFragment fragment = new IncomingRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATUM, new Gson().toJson(datum));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_incoming_request;
    }

    @Override
    public View initView(View view) {
        presenter.onAttach(this);
        datum = new Gson().fromJson(requireArguments().getString(ARG_DATUM), Datum.class);
        User user = datum.getUser();
        // Both names are joined through the full_name string.
        lblUserName.setText(getString(R.string.full_name, user.getFirstName(), user.getLastName()));
        Glide.with(this).load(user.getPicture())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_user_placeholder)
                        .error(R.drawable.ic_user_placeholder).dontAnimate())
                .into(imgUser);
        // Without a rating the bar keeps the value from the layout.
        if (user.getRating() != null) ratingUser.setRating(user.getRating());
        lblLocationName.setText(datum.getSAddress());
        // The drop row, the label's parent, is only made visible when there is a destination;
        // otherwise it keeps its layout visibility.
        if (datum.getDAddress() != null) {
            lblDrop.setText(datum.getDAddress());
            ((View) lblDrop.getParent()).setVisibility(View.VISIBLE);
        }
        // The schedule line is shown only for scheduled requests.
        if (datum.getScheduleAt() != null) {
            lblScheduleDate.setText(getString(R.string.request_schedule, datum.getScheduleAt()));
            lblScheduleDate.setVisibility(View.VISIBLE);
        }
        // Shows the full 60 before the first tick arrives.
        lblCount.setText(String.valueOf(SECONDS));
        // 60 × 1000 = 60 000 ms in total, ticking once a second.
        countDownTimer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 59 400 ms left shows 59.
                lblCount.setText(String.valueOf(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                // The timeout sends the same reject as the reject button.
                presenter.cancel(datum.getId());
            }
        }.start();
        return view;
    }

    public void onViewClicked(View view) {
        // Stopped first so the timeout can't send a reject after the driver has answered.
        countDownTimer.cancel();
        // Any view other than btnAccept is taken as reject.
        if (view.getId() == R.id.btnAccept) presenter.accept(datum.getId());
        else presenter.cancel(datum.getId());
    }

    @Override
    public void onSuccessAccept(Object o) {
        // After an accept the main screen asks the server what comes next.
        goOn();
    }

    @Override
    public void onSuccessCancel(Object o) {
        // A reject, from the button or the timeout, also ends with the main screen's re-check.
        goOn();
    }

    @Override
    public void onError(Throwable e) {
        // The answer may come after the fragment has left its activity, so the toast is shown only
        // while a context exists.
        if (getContext() != null) Toast.makeText(getContext(), AssistErrors.message(e), Toast.LENGTH_LONG).show();
        // Even after a failure the main screen re-checks, so the server's state decides what is
        // shown next.
        goOn();
    }

    private void goOn() {
        // Only a MainActivity host is asked to re-check.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).checkStatus();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps onFinish from sending a reject after the view is gone, and
        // clearing drops calls still pending.
        countDownTimer.cancel();
        presenter.getCompositeDisposable().clear();
        super.onDestroyView();
    }
}
