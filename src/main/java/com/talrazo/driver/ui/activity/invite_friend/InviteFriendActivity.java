/*
 * Invite friends: the invite text, the provider's referral code and, in llReferral, how many
 * referrals it brought and what they earned; share sends the invite text with the code.
 */
package com.talrazo.driver.ui.activity.invite_friend;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.model.UserResponse;
import com.talrazo.driver.ui.assist.AssistErrors;
import com.talrazo.driver.ui.assist.Json;

public class InviteFriendActivity extends BaseActivity implements InviteFriendIView {

    TextView invite_friend;
    TextView referral_code;
    RelativeLayout referralLayout;
    TextView referralCountText;
    TextView referralAmountText;

    private final InviteFriendPresenter<InviteFriendActivity> presenter = new InviteFriendPresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        invite_friend.setText(R.string.account_invite_text);
        presenter.profile();
    }

    void onClickAction(View view) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                getString(R.string.account_invite_share, invite_friend.getText(), referral_code.getText()));
        startActivity(Intent.createChooser(send, getString(R.string.account_share)));
    }

    @Override
    public void onSuccess(UserResponse userResponse) {
        referral_code.setText(userResponse.getReferralCode());
        referralCountText.setText(getString(R.string.account_referral_count, userResponse.getReferralCount()));
        referralAmountText.setText(getString(R.string.account_referral_amount,
                Json.money(userResponse.getReferralAmountCents())));
        referralLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
