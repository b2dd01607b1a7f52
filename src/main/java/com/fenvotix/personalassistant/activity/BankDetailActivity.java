/*
 * Shows a form for a bank-details entry in one of three modes read from the launching intent: NEW
 * gives a blank form, while EDIT and VIEW fill it from a serialised BankDetailModel. VIEW makes
 * several fields read-only and hides the save menu. In the other modes the save item runs save,
 * which builds a model from the trimmed field text, serialises it via Gson and writes it to the
 * Database under BankDetails. Long-pressing a filled field copies its text to the clipboard, and a
 * confirmation dialog closes the screen after a successful write.
 */
package com.fenvotix.personalassistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.BankDetailModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Mode;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailActivity extends BaseActivity {

    EditText ed_title, ed_acc_no, ed_userid, ed_isfc_code, ed_micr, ed_website, ed_holder_name, ed_sort_code, ed_iban_no, ed_bic_code, ed_swift_code, ed_remark;
    Context mContext;
    /**
     * Read from the intent extra "mode". It decides the prefill, which fields are read-only,
     * whether the save menu appears and how save writes.
     */
    Mode mode;
    CategoryType categoryType;
    /**
     * Set only in VIEW and EDIT. EDIT uses its id to delete the old entry and carries over its
     * pinned flag.
     */
    BankDetailModel selectedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_bank_detail);
        setToolbar(CategoryType.BankDetails, toolbar, null);
        categoryType = (CategoryType) getIntent().getSerializableExtra("type");

        ed_title = findViewById(R.id.ed_title);
        ed_website = findViewById(R.id.ed_website);
        ed_acc_no = findViewById(R.id.ed_acc_no);
        ed_userid = findViewById(R.id.ed_userid);
        ed_isfc_code = findViewById(R.id.ed_isfc_code);
        ed_micr = findViewById(R.id.ed_micr);
        ed_remark = findViewById(R.id.ed_remark);
        ed_holder_name = findViewById(R.id.ed_holder_name);
        ed_sort_code = findViewById(R.id.ed_sort_code);
        ed_iban_no = findViewById(R.id.ed_iban_no);
        ed_bic_code = findViewById(R.id.ed_bic_code);
        ed_swift_code = findViewById(R.id.ed_swift_code);
        setListener();


        mode = (Mode) getIntent().getSerializableExtra("mode");
        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            // The "model" extra has to be present in these modes, because its getters are called
            // straight away.
            selectedModel = (BankDetailModel) getIntent().getSerializableExtra("model");
            ed_title.setText(selectedModel.getTitle());
            ed_website.setText(selectedModel.getWebsite());
            ed_acc_no.setText(selectedModel.getAccNumber());
            ed_userid.setText(selectedModel.getUserId());
            ed_isfc_code.setText(selectedModel.getIfscCode());
            ed_micr.setText(selectedModel.getMicr());
            ed_remark.setText(selectedModel.getRemark());
            ed_holder_name.setText(selectedModel.getAccountHolderName());
            ed_sort_code.setText(selectedModel.getSort_code());
            ed_iban_no.setText(selectedModel.getIban_no());
            ed_bic_code.setText(selectedModel.getBic());
            ed_swift_code.setText(selectedModel.getSwift_code());

            if (mode == Mode.VIEW) {
                // A null key listener blocks typing in these fields while their text stays visible
                // and long-press copy still works.
                ed_title.setKeyListener(null);
                ed_website.setKeyListener(null);
                ed_acc_no.setKeyListener(null);
                ed_userid.setKeyListener(null);
                ed_isfc_code.setKeyListener(null);
                ed_remark.setKeyListener(null);
                ed_holder_name.setKeyListener(null);
            }
        }
    }

    private void setListener() {
        // Each long-press listener copies the trimmed text only when it is not empty. It returns
        // false so that the field's default long-press handling still runs.
        ed_remark.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = ed_remark.getText().toString().trim();
                if (!str.isEmpty()) copyToClipboard(mContext, str);
                return false;
            }
        });
        ed_isfc_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = ed_isfc_code.getText().toString().trim();
                if (!str.isEmpty()) copyToClipboard(mContext, str);
                return false;
            }
        });

        ed_userid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = ed_userid.getText().toString().trim();
                if (!str.isEmpty()) copyToClipboard(mContext, str);
                return false;
            }
        });
        ed_acc_no.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = ed_acc_no.getText().toString().trim();
                if (!str.isEmpty()) copyToClipboard(mContext, str);
                return false;
            }
        });
        ed_website.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = ed_website.getText().toString().trim();
                if (!str.isEmpty()) copyToClipboard(mContext, str);
                return false;
            }
        });
        ed_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String str = ed_title.getText().toString().trim();
                if (!str.isEmpty()) copyToClipboard(mContext, str);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save is offered only outside VIEW, so save cannot run on a read-only form.
        if (mode != Mode.VIEW) getMenuInflater().inflate(R.menu.save_menu, menu);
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
        // Both handled items still fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }


    private void save() {
        hideKeyboard();
        // The title is the only required field; an empty one shows a snackbar and nothing is
        // saved.
        if (ed_title.getText().toString().trim().isEmpty()) {
            showSnackBar(getString(R.string.empty_field));
        } else {
            BankDetailModel model = new BankDetailModel();
            // A new id from the current milliseconds is assigned in both NEW and EDIT, so an
            // edited entry is stored under a fresh id.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(ed_title.getText().toString().trim());
            model.setAccNumber(ed_acc_no.getText().toString().trim());
            model.setIfscCode(ed_isfc_code.getText().toString().trim());
            model.setMicr(ed_micr.getText().toString().trim());
            model.setRemark(ed_remark.getText().toString().trim());
            model.setUserId(ed_userid.getText().toString().trim());
            model.setWebsite(ed_website.getText().toString().trim());
            model.setAccountHolderName(ed_holder_name.getText().toString().trim());
            model.setSort_code(ed_sort_code.getText().toString().trim());
            model.setIban_no(ed_iban_no.getText().toString().trim());
            model.setBic(ed_bic_code.getText().toString().trim());
            model.setSwift_code(ed_swift_code.getText().toString().trim());

            // The pinned state is not on the form, so in EDIT it is copied from the original
            // model; a new entry keeps the model's default.
            if (mode == Mode.EDIT)
                model.setIs_pinned(selectedModel.is_pinned());

            Gson gson = new Gson();
            String jsonObject = gson.toJson(model);
            Database database = new Database(this);

            try {
                if (mode == Mode.NEW) {
                    JSONObject mainObject = new JSONObject(jsonObject);
                    database.addData(CategoryType.BankDetails, mainObject);
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });

                } else if (mode == Mode.EDIT) {
                    // An edit deletes the entry under its old id and then adds the rebuilt entry.
                    database.delete(CategoryType.BankDetails, selectedModel.getId());
                    JSONObject mainObject = new JSONObject(jsonObject);
                    database.addData(CategoryType.BankDetails, mainObject);
                    showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                }
            } catch (JSONException e) {
                // A JSON parse failure is only printed; no dialog is shown and the screen stays
                // open.
                e.printStackTrace();
            }
        }
    }
}
