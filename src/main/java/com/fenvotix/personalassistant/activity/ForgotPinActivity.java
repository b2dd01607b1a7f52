package com.fenvotix.personalassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.util.HashPassword;

/**
 * Without extras it sets the security question and its answer (after a first-time password).
 * With "FORGOT_PIN" it asks the saved question; the right answer leads to a new password, and
 * that result is passed back to the caller.
 */
public class ForgotPinActivity extends BaseActivity {

    TextView txt_question;
    EditText ed_question, ed_answer;
    Button btn_submit;
    boolean isForgotPin;
    Context mContext;
    final int RC_NEW_PWD = 3002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Security Question");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);

        txt_question = findViewById(R.id.txt_question);
        ed_question = findViewById(R.id.ed_question);
        ed_answer = findViewById(R.id.ed_answer);
        btn_submit = findViewById(R.id.btn_submit);

        isForgotPin = getIntent().getBooleanExtra("FORGOT_PIN", false);
        if (isForgotPin) {
            ed_question.setVisibility(View.GONE);
            txt_question.setText(AppData.get(mContext, "SEC_QUESTION"));
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = ed_answer.getText().toString().trim();
                if (isForgotPin) {
                    // The stored answer is a hash, so the typed one is hashed before comparing.
                    if (HashPassword.hash(answer).equals(AppData.get(mContext, "SEC_ANSWER"))) {
                        hideKeyboard();
                        Intent intent = new Intent(ForgotPinActivity.this, CreatePasswordActivity.class);
                        intent.putExtra("FORGOT_PIN", true);
                        startActivityForResult(intent, RC_NEW_PWD);
                    } else {
                        showSnackBar("Wrong answer");
                    }
                } else {
                    String question = ed_question.getText().toString().trim();
                    if (question.isEmpty() || answer.isEmpty()) {
                        showSnackBar("Please enter a question and an answer.");
                    } else {
                        AppData.save(mContext, "SEC_QUESTION", question);
                        AppData.save(mContext, "SEC_ANSWER", HashPassword.hash(answer));
                        hideKeyboard();
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new password is set; the caller lets the user in.
        if (requestCode == RC_NEW_PWD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
