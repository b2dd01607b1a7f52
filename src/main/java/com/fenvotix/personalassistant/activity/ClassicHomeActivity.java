/*
 * Builds the home screen as a three-column grid of category tiles, each showing how many entries
 * are stored in that category. onCreate sets up the toolbar and grid once, and may show the rating
 * dialog and the birthday reminder. onResume runs on every return to the screen: it rereads the
 * stored JSON and attaches a new adapter, so counts changed elsewhere appear. Tile taps arrive in
 * onClicked, which opens the settings, about or listing screen, or the store page. When the
 * activity is destroyed, a backup service is started if the auto-backup setting is on.
 */
package com.fenvotix.personalassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.adapter.ClassicAdapter;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.service.BackupService;
import com.fenvotix.personalassistant.util.CategoryType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows all listed categories in a grid, together with their entry counts.
 */
public class ClassicHomeActivity extends BaseActivity {

    /**
     * Found in onCreate and given a fresh adapter in each onResume, so onResume relies on onCreate
     * having run first.
     */
    RecyclerView recyclerView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);

        recyclerView = findViewById(R.id.recyclerView);
        // Three columns, so the thirteen tiles added in onResume fill five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // increaseRating returns whether the rating prompt is due, and the dialog is shown only
        // when it returns true.
        boolean status = increaseRating(ClassicHomeActivity.this);
        if (status) {
            showRatingDialog();
        }

        birthdayReminder();
    }

    @Override protected void onResume() {
        super.onResume();

        // The whole store comes back as one JSON string whose top-level keys are category names,
        // each holding an array of entries.
        String json = new Database(this).readFromPackage();
        // Every count starts at 0. A category missing from the store, or a store that is empty or
        // unreadable, therefore shows 0 on its tile.
        int documentSize = 0, cardSize = 0, passwordSize = 0, bankSize = 0, noteSize = 0, visitingSize = 0, fileSize =
                0,
                recordingSize = 0, insuranceSize = 0, warrantySize = 0;

        // An empty string means nothing is stored, null a store that cannot be read. Parsing is
        // skipped because new JSONObject("") would throw.
        if (json != null && !json.isEmpty()) {
            JSONObject mainObject;
            try {
                mainObject = new JSONObject(json);
                // Each category is looked up by its enum's toString name and counted by array
                // length. For example, a Cards key holding three entries gives cardSize 3.
                if (mainObject.has(CategoryType.Document.toString())) {
                    documentSize = mainObject.getJSONArray(CategoryType.Document.toString()).length();
                }
                if (mainObject.has(CategoryType.Cards.toString())) {
                    cardSize = mainObject.getJSONArray(CategoryType.Cards.toString()).length();
                }
                if (mainObject.has(CategoryType.PasswordManager.toString())) {
                    passwordSize = mainObject.getJSONArray(CategoryType.PasswordManager.toString()).length();
                }
                if (mainObject.has(CategoryType.BankDetails.toString())) {
                    bankSize = mainObject.getJSONArray(CategoryType.BankDetails.toString()).length();
                }
                if (mainObject.has(CategoryType.SecretNotes.toString())) {
                    noteSize = mainObject.getJSONArray(CategoryType.SecretNotes.toString()).length();
                }
                if (mainObject.has(CategoryType.BusinessCard.toString())) {
                    visitingSize = mainObject.getJSONArray(CategoryType.BusinessCard.toString()).length();
                }
                if (mainObject.has(CategoryType.FileManager.toString())) {
                    fileSize = mainObject.getJSONArray(CategoryType.FileManager.toString()).length();
                }
                if (mainObject.has(CategoryType.RecordingManager.toString())) {
                    recordingSize = mainObject.getJSONArray(CategoryType.RecordingManager.toString()).length();
                }
                if (mainObject.has(CategoryType.InsuraceManager.toString())) {
                    insuranceSize = mainObject.getJSONArray(CategoryType.InsuraceManager.toString()).length();
                }
                if (mainObject.has(CategoryType.WarrantyManager.toString())) {
                    warrantySize = mainObject.getJSONArray(CategoryType.WarrantyManager.toString()).length();
                }
            } catch (JSONException e) {
                // On a parse error, counts read before the failure are kept and the rest stay 0,
                // and the grid is still built below.
                e.printStackTrace();
            }
        }

        // List order is grid order: Document, Cards and Password form the first row, and Rate App
        // alone the last.
        ArrayList<ClassicModel> list = new ArrayList<>();

        list.add(new ClassicModel("Document", "#898CFF", R.drawable.ic_insert_drive_file_white_48dp,
                CategoryType.Document, documentSize));
        list.add(new ClassicModel("Cards", "#FE89B5", R.drawable.ic_credit_card_white_48dp, CategoryType.Cards,
                cardSize));
        list.add(new ClassicModel("Password", "#E9CD83", R.drawable.ic_lock_outline_white_48dp,
                CategoryType.PasswordManager, passwordSize));
        list.add(new ClassicModel("Bank", "#8FD4F5", R.drawable.ic_classic_bank, CategoryType.BankDetails, bankSize));
        list.add(new ClassicModel("Notes", "#65D589", R.drawable.ic_event_note_white_48dp, CategoryType.SecretNotes,
                noteSize));
        list.add(new ClassicModel("Visiting", "#F4A36E", R.drawable.ic_credit_card_white_48dp,
                CategoryType.BusinessCard, visitingSize));
        list.add(new ClassicModel("File", "#EC6D78", R.drawable.ic_insert_drive_file_white_48dp,
                CategoryType.FileManager, fileSize));
        list.add(new ClassicModel("Record", "#58CFE3", R.drawable.ic_settings_voice_white_48dp,
                CategoryType.RecordingManager,
                recordingSize));
        list.add(new ClassicModel("Insurance", "#D997DF", R.drawable.ic_insert_drive_file_white_48dp,
                CategoryType.InsuraceManager,
                insuranceSize));
        list.add(new ClassicModel("Warranty", "#A1887F", R.drawable.ic_insert_drive_file_white_48dp,
                CategoryType.WarrantyManager, warrantySize));
        // Setting, About and Rate App carry -1 instead of a count, since they hold no stored
        // entries.
        list.add(new ClassicModel("Setting", "#4DD69E", R.drawable.ic_settings_white_48dp, CategoryType.Setting, -1));
        list.add(new ClassicModel("About", "#B6DB69", R.drawable.ic_info_outline_white_48dp, CategoryType.About, -1));
        list.add(new ClassicModel("Rate App", "#E3B42A", R.drawable.ic_rate_review_white_48dp, CategoryType.RateReview,
                -1));

        // A new adapter is made on each resume, so the tiles show the counts just read.
        ClassicAdapter adapter = new ClassicAdapter(this, list);
        recyclerView.setAdapter(adapter);

        // Runs on every resume, after the grid is in place.
        showUpdateDialog();
    }

    /**
     * Receives the tapped tile's model, and the branch is chosen by its category type alone.
     */
    public void onClicked(ClassicModel model) {
        CategoryType type = model.getType();
        Intent intent = null;
        if (type == CategoryType.Setting) {
            intent = new Intent(this, SettingActivity.class);
        } else if (type == CategoryType.About) {
            intent = new Intent(this, AboutActivity.class);
        } else if (type == CategoryType.Help) {
            // Help has no screen to open
        } else if (type == CategoryType.RateReview) {
            // Rate App opens the store page for this package and returns before any intent is
            // built or extras are set.
            openPlayStore(getPackageName());
            return;
        } else
            intent = new Intent(this, ListingActivity.class);

        // intent stays null only for Help, so that tile starts nothing.
        if (intent != null) {
            // The enum type is passed as a Serializable extra, and classic_view is always true
            // when launched from here.
            intent.putExtra("type", type);
            intent.putExtra("classic_view", true);
            startActivity(intent);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.classic_home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Only the search item starts an activity; every item is still passed on to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.search:
                intent = new Intent(this, SearchActivity.class);
                break;
        }
        if (intent != null)
            startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onDestroy() {
        try {
            // Reads the AUTO_BACKUP flag from app settings and, when it is true, starts the backup
            // service as the screen goes away.
            boolean isAutoBackup = AppData.getBoolean(this, "AUTO_BACKUP");
            if (isAutoBackup) {
                Intent intent = new Intent(this, BackupService.class);
                startService(intent);
            }
        } catch (Exception e) {
            // A failure reading the flag or starting the service is only printed, so
            // super.onDestroy below still runs.
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
