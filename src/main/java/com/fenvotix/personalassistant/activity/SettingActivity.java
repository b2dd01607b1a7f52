/*
 * Builds the settings screen and keeps each control in step with flags held in AppData: theme, app
 * lock password, pin display, fingerprint access and auto backup. onCreate reads the stored flags
 * to set up the views, and onResume attaches most of the listeners that write changes back. Backup
 * and restore go through a confirm dialog and then a storage permission check via EasyPermissions.
 * A granted request comes back through onPermissionsGranted, which picks createBackup or restore
 * by request code. The fingerprint helper is created only on API 23 and above, started in onResume
 * and stopped in onStop, and its callbacks hide or disable the fingerprint row.
 */
package com.fenvotix.personalassistant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.custom.CustomAlertDialog;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.util.ConfirmCallback;
import com.fenvotix.personalassistant.util.Utils;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own EasyPermissions and fingerprint callback target, so both libraries report back
 * into methods of this activity.
 */
public class SettingActivity extends BaseActivity implements pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks, FingerPrintAuthCallback {
    SwitchCompat switch_set_pwd;
    private SwitchCompat switch_secure_pwd;
    LinearLayout backup_layout;
    RelativeLayout change_pwd_layout;
    /**
     * Set to this activity in onCreate; the anonymous listeners use it as the Context for dialogs,
     * AppData and toasts.
     */
    Context mContext;
    SwitchCompat switch_auto_backup;
    RelativeLayout finger_print_layout;
    /**
     * Assigned only on API 23 and above, so it stays null on older devices; the password listener
     * checks for that.
     */
    SwitchCompat switch_finger_print_access;
    /**
     * Created only on API 23 and above; every call to it in this class sits behind the same
     * version check.
     */
    private FingerPrintAuthHelper mFingerPrintAuthHelper;

    TextView txt_app_version;

    /**
     * Assigned only on API 23 and above, in the same branch as the fingerprint switch.
     */
    TextView txt_finger_print_warning;
    TextView txt_tc;
    LinearLayout theme_layout;
    /**
     * Request codes for the two storage permission requests; they only need to differ from each
     * other so onPermissionsGranted can tell backup from restore.
     */
    final int RC_WRITE_EXTERNAL = 2001;
    final int RC_READ_EXTERNAL = 20002;
    LinearLayout restore_layout;

    LinearLayout lang_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        txt_app_version = findViewById(R.id.txt_app_version);
        try {
            // Reads the installed version name of this package; if the lookup throws, the label
            // keeps whatever text the layout gave it.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            txt_app_version.setText(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);
        // The label offers the opposite of the stored theme: with is_classic_theme true it reads
        // Switch to Basic Theme.
        boolean isClassic = AppData.getBoolean(SettingActivity.this, "is_classic_theme");
        TextView theme_label = findViewById(R.id.theme_label);
        change_pwd_layout = findViewById(R.id.change_pwd_layout);
        if (isClassic) {
            theme_label.setText("Switch to Basic Theme");
        } else {
            theme_label.setText("Switch to Classic Theme");
        }
        theme_layout = findViewById(R.id.theme_layout);
        theme_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.showConfirmDialog(mContext, "You are about to change theme?", new ConfirmCallback() {
                    @Override
                    public void yesClicked() {
                        // Reads the flag again at click time rather than reusing the value from
                        // onCreate, then stores its negation, so true becomes false and false
                        // becomes true.
                        boolean isClassic = AppData.getBoolean(SettingActivity.this, "is_classic_theme");
                        AppData.save(SettingActivity.this, "is_classic_theme", !isClassic);
                        Intent intent = new Intent(SettingActivity.this, SplashScreen.class);
                        // NEW_TASK together with CLEAR_TASK drops the current task, so the app
                        // restarts from the splash screen and the new theme flag is read from
                        // scratch; this screen is then finished.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void noClicked() {

                    }
                });


            }
        });
        txt_tc = findViewById(R.id.txt_tc);
        switch_set_pwd = findViewById(R.id.switch_set_pwd);
        switch_secure_pwd = findViewById(R.id.switch_secure_pwd);
        // The pin display switch is only usable once a password exists, and its checked state
        // mirrors is_secure_show_pin. No listener is attached yet, so these setChecked calls write
        // nothing back.
        if (AppData.getBoolean(this, "is_password_set")) {
            switch_set_pwd.setChecked(true);
            switch_secure_pwd.setEnabled(true);
            if (AppData.getBoolean(this, "is_secure_show_pin")) {
                switch_secure_pwd.setChecked(true);
            } else {
                switch_secure_pwd.setChecked(false);
            }
        } else {
            switch_secure_pwd.setEnabled(false);
        }
        backup_layout = findViewById(R.id.backup_layout);
        backup_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showConfirmDialog(mContext, "You are about to backup?", new ConfirmCallback() {
                    @Override
                    public void yesClicked() {

                        // Backup writes to external storage. With the permission already held the
                        // backup runs at once; otherwise the result arrives later in
                        // onPermissionsGranted or onPermissionsDenied under RC_WRITE_EXTERNAL.
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(mContext, perms)) {
                            createBackup();
                        } else {
                            EasyPermissions.requestPermissions(SettingActivity.this,
                                    getString(R.string.external_storage_permission), RC_WRITE_EXTERNAL, perms);
                        }


                    }

                    @Override
                    public void noClicked() {

                    }
                });

            }
        });
        restore_layout = findViewById(R.id.restore_layout);
        restore_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showConfirmDialog(mContext, "You are about to restore?", new ConfirmCallback() {
                    @Override
                    public void yesClicked() {
                        // Restore needs read access, requested under RC_READ_EXTERNAL so that a
                        // grant leads to restore rather than createBackup.
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};

                        if (EasyPermissions.hasPermissions(mContext, perms)) {
                            restore();
                        } else {
                            EasyPermissions.requestPermissions(SettingActivity.this,
                                    getString(R.string.external_storage_permission), RC_READ_EXTERNAL, perms);
                        }


                    }

                    @Override
                    public void noClicked() {

                    }
                });

            }
        });
        // Changing the password only makes sense when one is set, so the row is hidden otherwise;
        // turning the password switch off hides it again.
        if (AppData.getBoolean(this, "is_password_set")) {
            change_pwd_layout.setVisibility(View.VISIBLE);
        } else {
            change_pwd_layout.setVisibility(View.GONE);
        }
        change_pwd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CreatePasswordActivity.class);
                // The CHANGE_PWD extra marks this start as a change of an existing password,
                // unlike the start from the password switch, which passes no extra.
                intent.putExtra("CHANGE_PWD", true);
                startActivity(intent);
            }
        });
        lang_layout= findViewById(R.id.lang_layout);
        lang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(SettingActivity.this,ChangeLanguageActivity.class);
                startActivity(intent);
            }
        });
        switch_auto_backup = findViewById(R.id.switch_auto_backup);
        finger_print_layout = findViewById(R.id.finger_print_layout);
        // Below API 23 the fingerprint row is hidden and the helper, switch and warning text are
        // never assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            finger_print_layout.setVisibility(View.VISIBLE);
            mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);
            txt_finger_print_warning = findViewById(R.id.txt_finger_print_warning);
            switch_finger_print_access = findViewById(R.id.switch_finger_print_access);
            // Fingerprint access depends on a set password, so the switch is disabled without one.
            if (AppData.getBoolean(mContext, "is_password_set")) {
                switch_finger_print_access.setEnabled(true);
            } else {
                switch_finger_print_access.setEnabled(false);
            }
            if (AppData.getBoolean(mContext, "FINGER_PRINT_ENABLE")) {
                switch_finger_print_access.setChecked(true);
            } else {
                switch_finger_print_access.setChecked(false);
            }
            // Unlike the other switches, this listener is attached in onCreate, but still after
            // setChecked, so restoring the stored state does not save it again.
            switch_finger_print_access.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppData.save(mContext, "FINGER_PRINT_ENABLE", isChecked);
                }
            });
        } else {
            finger_print_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Routes a granted request to the action that asked for it; a grant under any other code
        // does nothing.
        if (requestCode == RC_WRITE_EXTERNAL) {
            createBackup();
        } else if (requestCode == RC_READ_EXTERNAL) {
            restore();
        }
    }

    private void restore() {
        // Waits for the boolean result of restoreFromExternal and shows one toast for it.
        Database database = new Database(mContext);
        boolean status = database.restoreFromExternal();
        if (status) {
            TastyToast.makeText(mContext, "Success", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
        } else {
            TastyToast.makeText(mContext, "Failed", 3, TastyToast.ERROR).show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shown for both request codes, so the user is not told which action was blocked.
        TastyToast.makeText(mContext, "Permission denied", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
    }

    public void createBackup() {
        // Same pattern as restore: the boolean result of the backup call picks the success or
        // error toast.
        Database database = new Database(mContext);
        boolean status = database.createBackup();
        if (status) {
            TastyToast.makeText(mContext, "Backup successfully done.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS).show();
        } else {
            TastyToast.makeText(mContext, "No data to backup or something went wrong.", 3, TastyToast.ERROR).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Authentication starts each time the screen resumes and is stopped in onStop; the
            // helper reports missing hardware or fingerprints through the callbacks below.
            mFingerPrintAuthHelper.startAuth();
        }
        // Listeners are attached here, after onCreate has set the stored states, so those initial
        // setChecked calls do not fire them. Each resume replaces the listener set by the previous
        // one.
        switch_set_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the password on hands over to CreatePasswordActivity and finishes
                    // this screen; nothing is saved here.
                    Intent intent = new Intent(SettingActivity.this, CreatePasswordActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Turning it off disables the dependent switches and clears every stored
                    // password value: the fingerprint, set and pin flags become false, and the
                    // password, security question and answer become empty.
                    switch_secure_pwd.setEnabled(false);
                    // Only bound on devices with fingerprint support (API 23+)
                    if (switch_finger_print_access != null) {
                        switch_finger_print_access.setEnabled(false);
                    }
                    AppData.save(SettingActivity.this, "FINGER_PRINT_ENABLE", false);
                    AppData.save(SettingActivity.this, "is_password_set", false);
                    AppData.save(SettingActivity.this, "is_secure_show_pin", false);
                    AppData.save(SettingActivity.this, "password", "");
                    AppData.save(SettingActivity.this, "SEC_ANSWER", "");
                    AppData.save(SettingActivity.this, "SEC_QUESTION", "");
                    change_pwd_layout.setVisibility(View.GONE);
                }
            }
        });
        switch_secure_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved straight away on each change of the switch.
                AppData.save(SettingActivity.this, "is_secure_show_pin", isChecked);
            }
        });
        txt_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the terms text read by getData as one string without line breaks;
                // dismissing the dialog has no further effect.
                showDefaultNativeDialog(getData(), new DialogCallback() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        // Both flags are read once per resume. The listener below uses the review flag captured
        // here, so a change to it takes effect only after the next onResume.
        boolean isAutoBackup = AppData.getBoolean(mContext, "AUTO_BACKUP");
        boolean isAutoBackupReview = AppData.getBoolean(mContext, "AUTO_BACKUP_REVIEW");
        switch_auto_backup.setChecked(isAutoBackup);
        switch_auto_backup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Until AUTO_BACKUP_REVIEW is set, turning the switch on shows
                    // CustomAlertDialog instead and flips the switch back. That setChecked(false)
                    // fires this listener again with isChecked false, which saves AUTO_BACKUP as
                    // false.
                    if (!isAutoBackupReview) {
                        CustomAlertDialog dialog = new CustomAlertDialog();
                        dialog.show(getSupportFragmentManager(), "");
                        switch_auto_backup.setChecked(false);
                    } else {
                        AppData.save(mContext, "AUTO_BACKUP", true);
                    }
                } else {
                    AppData.save(mContext, "AUTO_BACKUP", false);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the authentication begun in onResume; the version check matches the one that
        // created the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            mFingerPrintAuthHelper.stopAuth();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
        // Fingerprint access cannot work without the hardware, so the row is hidden and the helper
        // stopped.
        finger_print_layout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper.stopAuth();
        }
    }

    @Override
    public void onNoFingerPrintRegistered() {
        // Keeps the row visible but explains why the switch is disabled, then stops the helper.
        txt_finger_print_warning.setVisibility(View.VISIBLE);
        txt_finger_print_warning.setText("No finger prints registered on this device. Please register your finger from settings.");
        switch_finger_print_access.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerPrintAuthHelper.stopAuth();
        }
    }

    @Override
    public void onBelowMarshmallow() {
        // Only hides the row; on these versions onCreate never creates the helper.
        finger_print_layout.setVisibility(View.GONE);
    }

    /**
     * Success and failure are ignored; this screen uses the helper only to learn whether
     * fingerprints can be used at all.
     */
    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow, enabled in onCreate, closes this screen; the item is still
            // passed on to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the raw terms resource for the terms dialog. readLine strips line breaks, so the lines
     * are joined without separators. If the read fails, an empty string is returned. The stream is
     * closed either way.
     */
    public String getData() {
        InputStream is = getResources().openRawResource(R.raw.terms);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuffer data = new StringBuffer();
        String s = null;
        try {
            while ((s = br.readLine()) != null) {
                data.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data.toString();
    }
}
