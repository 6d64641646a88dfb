/*
 * The launcher: checks the app's version with the server; when an update is required a dialog
 * stops there, otherwise the provider's profile is loaded and the main screen opens.
 */
package com.talrazo.driver.ui.activity.splash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.data.network.model.CheckVersion;
import com.talrazo.driver.data.network.model.UserResponse;
import com.talrazo.driver.ui.activity.main.MainActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.util.HashMap;

public class SplashActivity extends BaseActivity implements SplashIView {

    private final SplashPresenter<SplashActivity> presenter = new SplashPresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        presenter.handlerCall();
    }

    @Override
    public void verifyAppInstalled() {
        HashMap<String, Object> request = new HashMap<>();
        try {
            // If the package info cannot be found, the map is sent without a version key.
            request.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        presenter.checkVersion(request);
    }

    @Override
    public void onSuccess(CheckVersion result) {
        // When no update is forced, startup goes on to load the profile, and the update dialog
        // never appears.
        if (!result.isForceUpdate()) {
            presenter.profile();
            return;
        }
        // The dialog cannot be dismissed with back or an outside tap, so startup stops here. The
        // update button opens the app's store page through a market link.
        new AlertDialog.Builder(this)
                .setTitle(R.string.update_required_title)
                .setMessage(R.string.update_required)
                .setCancelable(false)
                .setPositiveButton(R.string.update, (d, w) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()))))
                .show();
    }

    @Override
    public void onCheckVersionError(Throwable e) {
        // A failed version check does not block startup; it goes on to load the profile just as an
        // optional update does.
        presenter.profile();
    }

    @Override
    public void onSuccess(UserResponse response) {
        // The main screen opens only once the profile has loaded, and finish() takes the splash
        // off the back stack so back does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onError(Throwable e) {
        // If the profile fails to load, only a message is shown and the app stays on the splash
        // screen.
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
