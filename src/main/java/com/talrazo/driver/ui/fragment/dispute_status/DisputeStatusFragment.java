/*
 * A trip's dispute: what was disputed, its status and, when there is one, the admin's comment.
 * The call image dials the support phone from the app's settings.
 */
package com.talrazo.driver.ui.fragment.dispute_status;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseFragment;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.driver.data.network.model.DisputeResponse;
import com.talrazo.driver.ui.assist.AssistErrors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows one dispute passed in its arguments and fetches nothing until the call image is tapped.
 */
public class DisputeStatusFragment extends BaseFragment implements DisputeStatusIView {

    private static final String DISPUTE = "dispute";

    LinearLayout disputeStatusContainer;
    ImageView callImage;
    TextView userDispute;
    TextView adminComment;
    TextView disputeStatus;
    LinearLayout adminCommentLayout;

    private final DisputeStatusPresenter<DisputeStatusFragment> presenter = new DisputeStatusPresenter<>();

    /**
     * The dispute travels as a Serializable argument, so it must be serializable.
     */
    public static DisputeStatusFragment newInstance(DisputeResponse dispute) {
        Bundle args = new Bundle();
        args.putSerializable(DISPUTE, dispute);
        DisputeStatusFragment fragment = new DisputeStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dispute_status;
    }

    @Override
    public View initView(View view) {
        // Attached first because the call handler adds its subscription to the presenter's
        // composite disposable.
        presenter.onAttach(this);
        // The argument must be present; the fragment has no other source for the dispute.
        DisputeResponse dispute = (DisputeResponse) requireArguments().getSerializable(DISPUTE);
        userDispute.setText(dispute.getDispute_name());
        // Only the exact lowercase "closed" counts as closed; any other status, including null,
        // shows as open.
        disputeStatus.setText(getString(R.string.dispute_status, getString(
                "closed".equals(dispute.getStatus()) ? R.string.dispute_closed : R.string.dispute_open)));
        // The text is set even when there is no comment, because the next line hides the whole row
        // in that case.
        adminComment.setText(getString(R.string.dispute_admin_comment, dispute.getAdminComment()));
        // TextUtils.isEmpty treats null and "" alike, so both hide the admin comment row.
        adminCommentLayout.setVisibility(TextUtils.isEmpty(dispute.getAdminComment()) ? View.GONE : View.VISIBLE);
        // Settings are fetched on each tap, so the current support phone is used. ACTION_DIAL
        // opens the dialer with the number filled in and leaves the call to the user.
        callImage.setOnClickListener(v -> presenter.getCompositeDisposable().add(APIClient.getAPIClient().getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + settings.getSupportPhone()))), this::onError)));
        return view;
    }

    @Override
    public void onError(Throwable e) {
        // A failed settings fetch only shows a toast; no dialer opens.
        Toast.makeText(requireContext(), AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
