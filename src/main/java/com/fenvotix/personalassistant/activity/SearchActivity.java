/*
 * Searches all categories as the user types. Each text change trims the query and calls search,
 * which reads the whole store as one JSON object and walks the arrays of the categories in types.
 * It then refills the list that SearchAdapter shows. The list object is shared with the adapter,
 * so it is cleared and refilled in place and the adapter is notified afterward. onItemClicked
 * opens a hit in Mode.VIEW.
 */
package com.fenvotix.personalassistant.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.adapter.SearchAdapter;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.SearchModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Mode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Finds entries of every category by title. A hit opens the same way as from the category list.
 */
public class SearchActivity extends BaseActivity {
    EditText ed_search;
    RecyclerView recyclerView;
    /**
     * Created once in onCreate and handed to the adapter. search must keep this same instance,
     * because a replacement would leave the adapter showing the old list.
     */
    ArrayList<SearchModel> list;
    SearchAdapter adapter;
    /**
     * The categories that hold entries.
     */
    final CategoryType[] types = {CategoryType.Document, CategoryType.Cards, CategoryType.PasswordManager,
            CategoryType.BankDetails, CategoryType.SecretNotes, CategoryType.BusinessCard, CategoryType.FileManager,
            CategoryType.RecordingManager, CategoryType.InsuraceManager, CategoryType.WarrantyManager};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        adapter = new SearchAdapter(list, this);
        recyclerView.setAdapter(adapter);

        ed_search = findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs a full search. After trimming, a query of only spaces counts as
                // empty and clears the results.
                search(s.toString().trim());
            }
        });
    }

    /**
     * Fills the list with every entry whose title contains the query, case ignored. The store is
     * read once per query; an empty query shows nothing.
     */
    private void search(String query) {
        list.clear();
        // An empty query skips the read and leaves json empty, so the parsing block is skipped and
        // the cleared list is shown.
        String json = query.isEmpty() ? "" : new Database(this).readFromPackage();
        if (json != null && !json.isEmpty()) {
            String lowerQuery = query.toLowerCase();
            try {
                JSONObject mainObject = new JSONObject(json);
                for (CategoryType type : types) {
                    // Each category's entries sit under the key type.toString(), and a category
                    // with no array is skipped. Results come out grouped in the order of types.
                    JSONArray array = mainObject.optJSONArray(type.toString());
                    if (array == null)
                        continue;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String title = object.optString("title");
                        // Both sides are lower-cased, so the query "visa" matches the title "My
                        // VISA Card". An entry without a title never matches, because a nonempty
                        // query is never found in an empty string.
                        if (title.toLowerCase().contains(lowerQuery)) {
                            list.add(new SearchModel(title, type, object));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onItemClicked(SearchModel model) {
        openEntry(model.getObject(), model.getType(), Mode.VIEW);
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
