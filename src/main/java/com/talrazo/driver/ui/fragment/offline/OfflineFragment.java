/*
 * The panel shown while the provider is offline: tells the account's approval state and, once
 * approved, lets the provider swipe to go online; the menu image opens the drawer.
 */
package com.talrazo.driver.ui.fragment.offline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseFragment;
import com.talrazo.driver.common.swipe_button.SwipeButton;
import com.talrazo.driver.ui.activity.main.MainActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.util.HashMap;

/**
 * The fragment owns its presenter: the swipe sends the availability change, and a success hands
 * control back to the main screen.
 */
public class OfflineFragment extends BaseFragment implements OfflineIView {

    /**
     * The status is passed as a string argument and read once in initView.
     */
    private static final String ARG_ACCOUNT_STATUS = "account_status";

    ImageView menuImg;
    TextView tvApprovalDesc;
    SwipeButton swipeBtnEnabled;

    private final OfflinePresenter<OfflineFragment> presenter = new OfflinePresenter<>();

    /** accountStatus: APPROVED, PENDING (documents in review) or DOCUMENTS (documents to send). */
    public static OfflineFragment newInstance(String accountStatus) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT_STATUS, accountStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_offline;
    }

    @Override
    public View initView(View view) {
        presenter.onAttach(this);
        String status = requireArguments().getString(ARG_ACCOUNT_STATUS);
        // Only the exact "APPROVED" counts; any other value, including null, keeps the swipe
        // hidden.
        boolean approved = "APPROVED".equals(status);
        // Three texts: approved, "PENDING", and any other value, including null or unknown ones,
        // which gets the documents text.
        tvApprovalDesc.setText(approved ? R.string.offline_approved
                : "PENDING".equals(status) ? R.string.offline_pending : R.string.offline_documents);
        // GONE takes the button out of the layout so it leaves no gap.
        swipeBtnEnabled.setVisibility(approved ? View.VISIBLE : View.GONE);
        swipeBtnEnabled.setText(getString(R.string.offline_go_online));
        // Completing the swipe asks the server to set the service status to ACTIVE.
        swipeBtnEnabled.setOnActiveListener(() -> {
            HashMap<String, Object> params = new HashMap<>();
            params.put("service_status", "ACTIVE");
            presenter.providerAvailable(params);
        });
        return view;
    }

    /**
     * The drawer is looked up in the host activity, which must hold a DrawerLayout with id
     * drawer_layout.
     */
    public void onViewClicked(View view) {
        ((DrawerLayout) requireActivity().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }

    @Override
    public void onSuccess(Object o) {
        // After a success the main screen re-checks its status, which decides the next panel.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).checkStatus();
    }

    @Override
    public void onError(Throwable e) {
        // The answer may arrive after the fragment has left its activity, so the toast needs a
        // context; an error does not trigger a re-check.
        if (getContext() != null) Toast.makeText(getContext(), AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        // Clearing drops a pending availability call, so its answer can't reach a destroyed view.
        presenter.getCompositeDisposable().clear();
        super.onDestroyView();
    }
}
