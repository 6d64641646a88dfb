/*
 * The invite screen: the toolbar goes back, and the call button dials the support number that the
 * server's settings give.
 */
package com.talrazo.driver.ui.activity.invite;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.APIClient;
import com.talrazo.driver.ui.assist.AssistErrors;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InviteActivity extends BaseActivity implements InviteIView {

    Toolbar toolbar;
    Button call;

    private final InvitePresenter<InviteActivity> presenter = new InvitePresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account_invite);
        toolbar.setNavigationOnClickListener(v -> finish());
        call.setOnClickListener(v -> presenter.getCompositeDisposable().add(APIClient.getAPIClient().getSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + settings.getSupportPhone()))), this::onError)));
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
