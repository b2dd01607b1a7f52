/*
 * Creates, shows or edits one warranty or bill entry. onCreate reads a Mode and, for VIEW or EDIT,
 * a serialized WarrantyModel from the launching intent and fills the form from it. Two date
 * pickers write the purchase and expiry text, and the expiry picker also updates selectedTime.
 * Checking the reminder box starts the calendar permission flow, whose EasyPermissions callbacks
 * set hasPermission. The save menu item calls save, which builds a new model from the form, may
 * push a calendar reminder at selectedTime, serializes the model with Gson and stores it through
 * Database, replacing the old entry in EDIT mode.
 */
package com.fenvotix.personalassistant.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.WarrantyModel;
import com.fenvotix.personalassistant.util.CalendarReminder;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.DatePickerFragment;
import com.fenvotix.personalassistant.util.Mode;
import com.google.gson.Gson;
import com.sdsmdg.tastytoast.TastyToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WarrantyManager extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    EditText ed_title, ed_purchase_date,ed_amount, ed_expire_on, ed_remark;
    CheckBox cb_warranty, cb_reminder;
    Context mContext;
    Mode mode;
    WarrantyModel selectedModel;
    /**
     * Request code that ties the calendar permission request made in permissionRequired to the
     * result checked in onPermissionsGranted.
     */
    final int RC_CALENDAR = 101;
    /**
     * Becomes true once the calendar permissions are known to be held, and nothing in this
     * activity sets it back to false; save reads it to decide whether to create a calendar
     * reminder.
     */
    boolean hasPermission = false;
    /**
     * Expiry date in millis, used as the reminder time. Set by the expiry picker, or from the
     * stored due date when an entry is opened; -1 while no expiry is known. The purchase date
     * keeps only its text.
     */
    long selectedTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warranty_manager);
        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Warranty/Bill");

        setToolbar(CategoryType.WarrantyManager, toolbar, null);

        // Mode comes from the launching intent; VIEW and EDIT prefill the form below, and save
        // stores the entry only for NEW or EDIT.
        mode = (Mode) getIntent().getSerializableExtra("mode");

        ed_title = findViewById(R.id.ed_title);
        ed_purchase_date = findViewById(R.id.ed_purchase_date);
        ed_amount = findViewById(R.id.ed_amount);
        cb_warranty = findViewById(R.id.cb_warranty);
        cb_reminder = findViewById(R.id.cb_reminder);
        ed_expire_on = findViewById(R.id.ed_expire_on);
        ed_remark = findViewById(R.id.ed_remark);
        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            // VIEW and EDIT expect a WarrantyModel under the model extra; every form field is
            // filled from it.
            selectedModel = (WarrantyModel) getIntent().getSerializableExtra("model");
            ed_title.setText(selectedModel.getTitle());
            ed_purchase_date.setText(selectedModel.getPurchaseDate());
            ed_amount.setText(selectedModel.getBillAmount());
            cb_warranty.setChecked(selectedModel.isHasWarranty());
            ed_expire_on.setText(selectedModel.getDueDate());
            try {
                // Parses the stored due date text with the same day/month/year pattern that the
                // picker text uses, giving midnight of that day in the default time zone, in
                // millis, so a reminder can be set without reopening the picker; empty or
                // non-matching text throws and lands in the catch.
                selectedTime = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(selectedModel.getDueDate()).getTime();
            } catch (Exception e) {
                // No stored expiry: it stays -1 until the picker sets one
            }
            ed_remark.setText(selectedModel.getRemark());
        }

        // Only checking the box triggers the permission check; unchecking does nothing here, and
        // save reads the box state again when it runs.
        cb_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    permissionRequired();
                }
            }
        });

        // Both date fields are made non-focusable so that a tap opens a picker instead of the
        // keyboard; their text comes only from the pickers or from the stored model.
        ed_purchase_date.setFocusable(false);
        ed_purchase_date.setCursorVisible(false);

        ed_expire_on.setFocusable(false);
        ed_expire_on.setCursorVisible(false);

        ed_purchase_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.datePickerSelection(new DatePickerFragment.DateSelection() {
                    @Override
                    public void onDateSelected(String date, long timeInMillis) {
                        // Only the formatted text of the purchase date is kept; the millis passed
                        // to this callback are dropped.
                        ed_purchase_date.setText(date);
                    }
                });
                datePickerFragment.show(getSupportFragmentManager(), "");
            }
        });

        ed_expire_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.datePickerSelection(new DatePickerFragment.DateSelection() {
                    @Override
                    public void onDateSelected(String date, long timeInMillis) {
                        ed_expire_on.setText(date);
                        // selectedTime follows the latest expiry pick and becomes the start time
                        // later passed to the calendar reminder.
                        selectedTime = timeInMillis;
                    }
                });
                datePickerFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The flag is set when the granted list for the calendar request holds at least one
        // permission.
        if (requestCode == RC_CALENDAR) {
            if (perms.size() > 0) {
                hasPermission = true;
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast and leaves hasPermission unchanged, so a save with the box
        // checked asks for permission again.
        TastyToast.makeText(this, "Permission denied", TastyToast.LENGTH_LONG, TastyToast.ERROR);
    }

    /**
     * Checks both calendar permissions; if they are already held the flag is set at once,
     * otherwise the rationale is shown and the result arrives later through the callbacks above.
     */
    public void permissionRequired() {
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (EasyPermissions.hasPermissions(this, perms)) {
            hasPermission = true;
        } else {
            EasyPermissions.requestPermissions(this, "Require permission to add reminder calendar.", RC_CALENDAR, perms);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                save();
                break;
        }
        // Both handled items still fall through to the superclass handler after finish or save.
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        hideKeyboard();

        // The title is the only required field; a blank or whitespace-only title shows a snackbar
        // and nothing is stored.
        if (ed_title.getText().toString().trim().isEmpty()) {
            showSnackBar(getString(R.string.empty_field));
            return;
        } else {

            WarrantyModel m = new WarrantyModel();
            // Every save gets a fresh id from the current time in millis, edits included, so in
            // EDIT mode the old id is deleted before the new model is added.
            m.setId(String.valueOf(System.currentTimeMillis()));
            m.setTitle(ed_title.getText().toString().trim());
            m.setBillAmount(ed_amount.getText().toString().trim());
            // Unlike the other fields, the due date text is not trimmed; it comes from the picker
            // or from the stored model.
            m.setDueDate(ed_expire_on.getText().toString());
            m.setRemark(ed_remark.getText().toString().trim());
            m.setHasWarranty(cb_warranty.isChecked());
            m.setPurchaseDate(ed_purchase_date.getText().toString().trim());

            if (cb_reminder.isChecked()) {
                // With the permission held, an empty due date stops the save before anything is
                // stored; without it, the request is started and the save goes on with no calendar
                // id set.
                if (hasPermission) {

                    if (m.getDueDate().isEmpty()) {
                        showSnackBar("Due date field is empty.");
                        return;
                    }

                    String description = m.getTitle() + " is expiring soon.";
                    // The reminder is placed at selectedTime, which holds the millis from the
                    // expiry picker or from the parsed stored due date; the returned id is kept on
                    // the model.
                    long calendar_id = CalendarReminder.pushToCalendar(this, description, "", "", 0, selectedTime, false);
                    m.setCalendarId(calendar_id);
                } else {
                    permissionRequired();
                }
            }

            if (mode == Mode.EDIT) {
                // The new model starts from defaults, so in EDIT mode the pinned state is copied
                // over from the entry being replaced.
                m.setIs_pinned(selectedModel.is_pinned());
            }

            Gson gson = new Gson();
            // The model is stored as its Gson JSON form wrapped in a JSONObject; a JSONException
            // from that wrapping is only printed.
            String mainObject = gson.toJson(m);
            Database database = new Database(this);

            try {
                if (mode == Mode.NEW) {
                    database.addData(CategoryType.WarrantyManager, new JSONObject(mainObject));

                    // The activity closes only when the confirmation dialog is dismissed.
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });


                } else if (mode == Mode.EDIT) {
                    // An edit removes the old entry by its id and then adds the model under its
                    // new id, so the stored id changes on every edit.
                    database.delete(CategoryType.WarrantyManager, selectedModel.getId());
                    database.addData(CategoryType.WarrantyManager, new JSONObject(mainObject));

                    showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
