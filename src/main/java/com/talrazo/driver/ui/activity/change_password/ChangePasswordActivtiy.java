/*
 * Changes the provider's password: the three fields must be filled and the new password equal to
 * its confirmation, else the field says what is wrong; the server checks the current password.
 * The screen closes on success.
 */
package com.talrazo.driver.ui.activity.change_password;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talrazo.driver.R;
import com.talrazo.driver.base.BaseActivity;
import com.talrazo.driver.ui.assist.AssistErrors;

import java.util.HashMap;

public class ChangePasswordActivtiy extends BaseActivity implements ChangePasswordIView {

    Toolbar toolbar;
    EditText txtCurrentPassword;
    EditText txtNewPassword;
    EditText txtConfirmPassword;
    Button btnChangePassword;

    private final ChangePasswordPresenter<ChangePasswordActivtiy> presenter = new ChangePasswordPresenter<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {
        presenter.onAttach(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account_change_password);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    void onViewClicked() {
        for (EditText field : new EditText[]{txtCurrentPassword, txtNewPassword, txtConfirmPassword}) {
            if (field.getText().toString().isEmpty()) {
                field.setError(getString(R.string.account_required));
                return;
            }
        }
        String password = txtNewPassword.getText().toString();
        if (!password.equals(txtConfirmPassword.getText().toString())) {
            txtConfirmPassword.setError(getString(R.string.account_password_mismatch));
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("password_old", txtCurrentPassword.getText().toString());
        body.put("password", password);
        presenter.changePassword(body);
    }

    @Override
    public void onSuccess(Object object) {
        Toast.makeText(this, R.string.account_password_changed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(this, AssistErrors.message(e), Toast.LENGTH_LONG).show();
    }
}
