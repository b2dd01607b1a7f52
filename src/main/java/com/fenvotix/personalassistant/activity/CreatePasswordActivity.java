/*
 * Sets the app's lock password, either for the first time or, with the CHANGE_PWD extra, as a
 * replacement for an existing one after checking the old one. The extras read in onCreate decide
 * whether the old-password field is shown and where the screen goes after success. The save
 * listener, set in onResume, validates the fields in a fixed order, then stores only a hash of the
 * new password and a flag that a password is set. A non-cancelable success dialog then finishes
 * the screen, returns RESULT_OK, or moves on to ForgotPinActivity.
 */
package com.fenvotix.personalassistant.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.util.HashPassword;

/**
 * This Activity manages to set new Password(when user is setting first time) and change password(when user want to add
 * new Password).
 */

public class CreatePasswordActivity extends BaseActivity {

    /**
     * True when opened with FORGOT_PIN; after success the screen then returns RESULT_OK to its
     * caller.
     */
    boolean isForgotPin;
    EditText ed_new_pwd, ed_confirm_pwd, ed_old_pwd;
    TextView txt_set_lock;
    LinearLayout old_layout;
    /**
     * True when opened with CHANGE_PWD; turns on the old-password row and its check.
     */
    boolean isChangePwd;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.set_password);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_new_pwd = findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd = findViewById(R.id.ed_confirm_pwd);
        ed_old_pwd = findViewById(R.id.ed_old_pwd);
        txt_set_lock = findViewById(R.id.txt_set_lock);
        old_layout = findViewById(R.id.old_layout);

        isForgotPin = getIntent().getBooleanExtra("FORGOT_PIN", false);
        isChangePwd = getIntent().getBooleanExtra("CHANGE_PWD", false);
        // The old-password row is hidden outside change mode, since that check is skipped there.
        if (isChangePwd) {
            old_layout.setVisibility(View.VISIBLE);
        } else {
            old_layout.setVisibility(View.GONE);
        }
        Typeface font = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        txt_set_lock.setTypeface(font);
    }

    @Override protected void onResume() {
        super.onResume();
        // Set on each resume, and a new listener replaces the previous one, so only one handles
        // the tap.
        txt_set_lock.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks stop at the first failure, each with its own snackbar: an empty old
                // password (change mode only), then new or confirm under 4 characters, then a
                // mismatch. For example, new abcd with confirm abce passes the length checks and
                // fails the match.
                if (isChangePwd && ed_old_pwd.getText().toString().isEmpty()) {
                    showSnackBar("Empty old password field.");
                } else if (ed_new_pwd.getText().toString().length() < 4) {
                    showSnackBar("New password should be minimum 4 char");
                } else if (ed_confirm_pwd.getText().toString().length() < 4) {
                    showSnackBar("Confirm password should be minimum 4 char");
                } else if (!ed_new_pwd.getText().toString().equals(ed_confirm_pwd.getText().toString())) {
                    showSnackBar(getString(R.string.confirm_not_match));
                } else {
                    hideKeyboard();
                    boolean isCheck = false;
                    if (isChangePwd) {
                        // The stored value is a hash, so the typed old password is hashed the same
                        // way and the two hashes are compared.
                        String oldPwd = AppData.get(CreatePasswordActivity.this, "password");
                        String inputOldHash = HashPassword.hash(ed_old_pwd.getText().toString());
                        if (oldPwd.equals(inputOldHash)) {
                            isCheck = true;
                        } else {
                            showSnackBar("Old password does not match.");
                        }
                    } else {
                        isCheck = true;
                    }
                    if (isCheck) {
                        // Confirm equals new at this point, so hashing either gives the same
                        // value, and only the hash is saved, never the typed text.
                        String pwdHash = HashPassword.hash(ed_confirm_pwd.getText().toString());
                        AppData.save(CreatePasswordActivity.this, "password", pwdHash);
                        // is_password_set records that a lock exists, alongside the hash saved
                        // under password.
                        AppData.save(CreatePasswordActivity.this, "is_password_set", true);
                        SweetAlertDialog      dialog = new SweetAlertDialog(CreatePasswordActivity.this, SweetAlertDialog
                                .SUCCESS_TYPE);
                        SweetAlertDialog.OnSweetClickListener listener = new SweetAlertDialog.OnSweetClickListener() {
                            // Change mode is checked first, so if both flags are set the screen
                            // just finishes without a result. A first-time setup continues to
                            // ForgotPinActivity and removes this screen from the back stack.
                            @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                                if (isChangePwd) {
                                    finish();
                                } else if (isForgotPin) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    Intent intent = new Intent(CreatePasswordActivity.this, ForgotPinActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        };
                        dialog.setTitleText(getString(R.string.good_job))
                                .setContentText(getString(R.string.password_set_successfully))
                                .setConfirmText(getString(R.string.ok_button))
                                .setConfirmClickListener(listener);
                        // Back presses and outside taps can't dismiss the dialog, so its confirm
                        // button is the only way to reach the navigation above.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen without saving.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
