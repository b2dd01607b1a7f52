/*
 * Runs the first screen of the app. On the first start it pages through three tutorial fragments;
 * on later starts it goes straight to proceed. proceed opens the home screen when no password is
 * set. Otherwise it shows the lock, where a matching PIN hash, a RESULT_OK from the forgot-PIN
 * screen or a fingerprint match each lead to openHome. The fingerprint helper is created only in
 * proceed. Its scan starts in onResume, or right after the intro, and stops in onStop.
 */
package com.fenvotix.personalassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvotix.personalassistant.ForthTutorialFragment;
import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.SecondTutorialFragment;
import com.fenvotix.personalassistant.ThirdTutorialFragment;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.util.HashPassword;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;

/**
 * Launcher. The first start shows the tutorial pages; then, when a password is set, the PIN lock
 * (with fingerprint access when enabled). Once through, it opens ClassicHomeActivity and finishes.
 */
public class SplashScreen extends BaseActivity implements FingerPrintAuthCallback {

    ViewPager viewPager;
    Button btn_next, btn_unlock;
    LinearLayout lock_layout;
    EditText ed_pin;
    TextView txt_forgot_pin;
    Context mContext;
    /**
     * Stays null unless fingerprint access is enabled and the device runs API 23 or later, so
     * every use below checks for null.
     */
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    /**
     * Request code that matches onActivityResult to the forgot-PIN screen.
     */
    final int RC_FORGOT_PIN = 3001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mContext = this;
        viewPager = findViewById(R.id.viewPager);
        btn_next = findViewById(R.id.btn_next);
        lock_layout = findViewById(R.id.lock_layout);
        ed_pin = findViewById(R.id.ed_pin);
        btn_unlock = findViewById(R.id.btn_unlock);
        txt_forgot_pin = findViewById(R.id.txt_forgot_pin);

        // When the intro was seen before, proceed runs inside onCreate, before onResume, so
        // onResume can start the fingerprint scan for the helper proceed created.
        if (AppData.getBoolean(mContext, "is_intro_shown")) {
            viewPager.setVisibility(View.GONE);
            btn_next.setVisibility(View.GONE);
            proceed();
        } else {
            showIntro();
        }
    }

    /**
     * Tutorial pages in order; the button goes to the next page and, on the last, marks the intro
     * as shown and moves on.
     */
    private void showIntro() {
        // The same three instances are returned for each position. The listeners below also read
        // this final array for its length.
        final Fragment[] pages = {new SecondTutorialFragment(), new ThirdTutorialFragment(), new ForthTutorialFragment()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, positions 0 and 1 show "Next" and position 2 shows "Get
                // Started".
                btn_next.setText(position == pages.length - 1 ? "Get Started" : "Next");
            }
        });
        btn_next.setText("Next");
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 or 1 a tap moves one page on. On page 2 it saves the intro flag, so
                // later starts skip the tutorial.
                int current = viewPager.getCurrentItem();
                if (current < pages.length - 1) {
                    viewPager.setCurrentItem(current + 1);
                } else {
                    AppData.save(mContext, "is_intro_shown", true);
                    viewPager.setVisibility(View.GONE);
                    btn_next.setVisibility(View.GONE);
                    proceed();
                    // The screen is already resumed here, so the sensor is started at once.
                    if (mFingerPrintAuthHelper != null) mFingerPrintAuthHelper.startAuth();
                }
            }
        });
    }

    /**
     * Shows the lock when a password is set, else opens the home screen.
     */
    private void proceed() {
        if (!AppData.getBoolean(mContext, "is_password_set")) {
            openHome();
            return;
        }
        lock_layout.setVisibility(View.VISIBLE);
        // When this flag is set the PIN field takes number input; otherwise it keeps the input
        // type set elsewhere.
        if (AppData.getBoolean(mContext, "is_secure_show_pin")) {
            ed_pin.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Fingerprint support needs API 23, so the helper stays null below it.
        if (AppData.getBoolean(mContext, "FINGER_PRINT_ENABLE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
        }
        btn_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hashes are compared, so the stored "password" value must come from the same
                // HashPassword.hash. A null stored value never equals the hash.
                String hash = HashPassword.hash(ed_pin.getText().toString());
                if (hash.equals(AppData.get(mContext, "password"))) {
                    hideKeyboard();
                    openHome();
                } else {
                    showSnackBar("Wrong PIN");
                }
            }
        });
        txt_forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashScreen.this, ForgotPinActivity.class);
                intent.putExtra("FORGOT_PIN", true);
                startActivityForResult(intent, RC_FORGOT_PIN);
            }
        });
    }

    private void openHome() {
        Intent intent = new Intent(SplashScreen.this, ClassicHomeActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from the home screen does not
        // return to the lock.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new password was set through the security question.
        if (requestCode == RC_FORGOT_PIN && resultCode == RESULT_OK) {
            openHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the scan each time the screen comes back to the front, including when the
        // forgot-PIN screen closes without success.
        if (mFingerPrintAuthHelper != null) mFingerPrintAuthHelper.startAuth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scan stops whenever the screen is no longer visible, and onResume restarts it.
        if (mFingerPrintAuthHelper != null) mFingerPrintAuthHelper.stopAuth();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
        // Without fingerprint hardware, or with no fingerprints registered, the scan is stopped
        // and the PIN stays the way in.
        if (mFingerPrintAuthHelper != null) mFingerPrintAuthHelper.stopAuth();
    }

    @Override
    public void onNoFingerPrintRegistered() {
        if (mFingerPrintAuthHelper != null) mFingerPrintAuthHelper.stopAuth();
    }

    @Override
    public void onBelowMarshmallow() {
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // A matched fingerprint skips the PIN check entirely.
        openHome();
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
        // A failed touch leaves the PIN field in use.
    }
}
