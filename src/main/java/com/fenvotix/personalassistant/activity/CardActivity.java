/*
 * Form for a payment card entry: title, card type, name on card, number, PIN, CVV, expiry month
 * and year, and a remark. onCreate reads the mode and, for VIEW or EDIT, a serialized model from
 * the intent extras and fills all nine fields, making them read-only in VIEW. setListener makes a
 * long press on any field copy its trimmed text to the clipboard, in every mode. save turns the
 * form into a new CardModel, serialises it with Gson and adds it to Database, replacing the old
 * entry when editing.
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
import com.fenvotix.personalassistant.model.CardModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Mode;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends BaseActivity {
    EditText ed_title,ed_type,ed_name_on_card,ed_remark,ed_cvv,ed_pin,ed_card_number;
    EditText ed_month,ed_year;
    Mode mode;
    CardModel selectedModel;
    /**
     * Holds the activity itself so the anonymous long-press listeners can pass a Context to
     * copyToClipboard.
     */
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.add_card_toolbar);
        setToolbar(CategoryType.Cards,toolbar,null);

        ed_remark = findViewById(R.id.ed_remark);
        ed_year = findViewById(R.id.ed_year);
        ed_month = findViewById(R.id.ed_month);
        ed_cvv = findViewById(R.id.ed_cvv);
        ed_pin = findViewById(R.id.ed_pin);
        ed_card_number = findViewById(R.id.ed_card_number);
        ed_type = findViewById(R.id.ed_type);
        ed_name_on_card = findViewById(R.id.ed_name_on_card);
        ed_title = findViewById(R.id.ed_title);
        // Listeners are attached before the mode is read, so copying by long press also works in
        // VIEW, where the fields cannot be typed into.
        setListener();
        // NEW leaves selectedModel null; save reads it only in the EDIT branches.
        mode = (Mode) getIntent().getSerializableExtra("mode");
        if (mode == Mode.VIEW || mode == Mode.EDIT){
            selectedModel = (CardModel) getIntent().getSerializableExtra("model");
            ed_title.setText(selectedModel.getTitle());
            ed_remark.setText(selectedModel.getRemark());
            ed_year.setText(selectedModel.getExpiryYear());
            ed_month.setText(selectedModel.getExpiryMonth());
            ed_cvv.setText(selectedModel.getCvv());
            ed_pin.setText(selectedModel.getPin());
            ed_card_number.setText(selectedModel.getCardNumber());
            ed_type.setText(selectedModel.getCardType());
            ed_name_on_card.setText(selectedModel.getNameOnCard());
            // Removing the key listeners stops typing but leaves the long-press copy listeners
            // from setListener in place.
            if (mode == Mode.VIEW){
                ed_title.setKeyListener(null);
                ed_remark.setKeyListener(null);
                ed_year.setKeyListener(null);
                ed_month.setKeyListener(null);
                ed_cvv.setKeyListener(null);
                ed_pin.setKeyListener(null);
                ed_type.setKeyListener(null);
                ed_card_number.setKeyListener(null);
                ed_name_on_card.setKeyListener(null);
            }
        }
    }

    private void setListener() {
        // Empty or whitespace-only text is not copied; returning false leaves the long press
        // unconsumed, so the field's default long-press handling still runs after the copy.
        ed_remark.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_remark.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        // The listeners below repeat the same pattern, one per field, each reading and copying
        // only its own field.
        ed_year.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_year.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_month.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_month.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_cvv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_cvv.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_pin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_pin.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_card_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_card_number.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_type.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_type.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_name_on_card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_name_on_card.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });

        ed_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = ed_title.getText().toString().trim();
                if (!text.isEmpty()) {
                    copyToClipboard(mContext, text);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is inflated only outside VIEW, so save is reachable only in NEW and EDIT.
        if (mode != Mode.VIEW) {
            getMenuInflater().inflate(R.menu.save_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes without saving anything typed.
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        hideKeyboard();
        // Only the title is checked; all other fields may be empty and are then stored as empty
        // strings.
        if (ed_title.getText().toString().trim().isEmpty()){
            showSnackBar(getString(R.string.title_field_is_empty));
        }else{
            CardModel model = new CardModel();
            // A new id from the current time is used even in EDIT, so the replacement entry is
            // added under a different id from the one deleted.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(ed_title.getText().toString().trim());
            // Every value is stored as trimmed text exactly as typed; number, PIN, CVV and expiry
            // are not checked for format or range.
            model.setNameOnCard(ed_name_on_card.getText().toString().trim());
            model.setCardType(ed_type.getText().toString().trim());
            model.setCardNumber(ed_card_number.getText().toString().trim());
            model.setPin(ed_pin.getText().toString().trim());
            model.setCvv(ed_cvv.getText().toString().trim());
            model.setExpiryMonth(ed_month.getText().toString().trim());
            model.setExpiryYear(ed_year.getText().toString().trim());
            model.setRemark(ed_remark.getText().toString().trim());
            if (mode == Mode.EDIT){
                // Only the pinned flag comes from the old entry when editing; everything else is
                // taken from the form.
                model.setIs_pinned(selectedModel.is_pinned());
            }
            Gson gson = new Gson();
            String jsonObject = gson.toJson(model);
            // Gson output is parsed into a JSONObject below because Database.addData accepts that
            // type.
            Database database = new Database(this);
            try {
                if (mode == Mode.NEW){
                    database.addData(CategoryType.Cards,new JSONObject(jsonObject));
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                }else if(mode == Mode.EDIT){
                    // The new entry is added only if deleting the old id reports success;
                    // otherwise a message is shown, nothing is added and the activity stays open.
                    boolean status = database.delete(CategoryType.Cards,selectedModel.getId());
                    if (status) {
                        database.addData(CategoryType.Cards, new JSONObject(jsonObject));
                        showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
                    }else {
                        showSnackBar(getString(R.string.something_went_wrong));
                    }
                }
            } catch (JSONException e) {
                // A JSONException from parsing the Gson output is only printed; no dialog or
                // message is shown.
                e.printStackTrace();
            }
        }
    }
}
