/*
 * Drives the home grid, search, settings and About screens under Robolectric and checks counts,
 * started intents, dialogs, and the AppData flags and files they change. Entries go in through
 * Database before a screen is built. Results are read from the shadow activity's started intents,
 * the latest dialog, and AppData. Backups are checked by comparing the stored database file byte
 * for byte with the copy in Constant.external_path. Dialogs and list rows are read only after
 * running the main looper, where their work is posted.
 */
package com.fenvotix.personalassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotix.personalassistant.activity.AboutActivity;
import com.fenvotix.personalassistant.activity.BankDetailActivity;
import com.fenvotix.personalassistant.activity.ClassicHomeActivity;
import com.fenvotix.personalassistant.activity.ListingActivity;
import com.fenvotix.personalassistant.activity.SearchActivity;
import com.fenvotix.personalassistant.activity.SettingActivity;
import com.fenvotix.personalassistant.activity.SplashScreen;
import com.fenvotix.personalassistant.custom.CustomAlertDialog;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.BankDetailModel;
import com.fenvotix.personalassistant.service.BackupService;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Constant;
import com.fenvotix.personalassistant.util.Mode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home grid, search, settings (terms, backup and restore, auto backup, theme) and About,
 * driven through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Context shared by Database, AppData, the shadows and resource lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The external backup copy that manual and auto backup write and that restore reads.
     */
    private File backup;

    @Before
    public void setUp() {
        // Set before each test, so every screen starts with these AppData flags already true.
        AppData.save(app, AppData.is_intro_shown, true);
        AppData.save(app, AppData.APP_UPDATE_01, true);
        // The backup target is named after the package inside Constant.external_path; deleting it
        // lets each test see whether its own action wrote one.
        backup = new File(Constant.external_path, app.getPackageName());
        backup.delete();
    }

    @Test
    public void homeTilesShowCountsAndOpenTheirScreens() throws Exception {
        add(CategoryType.Cards, "1", "Visa");
        add(CategoryType.Cards, "2", "Amex");
        add(CategoryType.WarrantyManager, "3", "Fridge");
        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerView);

        // Each tile's value is the count of entries in its category; row() finds tiles by title,
        // not position, so these checks do not depend on the grid's order.
        assertEquals("2", text(row(grid, R.id.text_title, "Cards"), R.id.text_value));
        assertEquals("1", text(row(grid, R.id.text_title, "Warranty"), R.id.text_value));
        assertEquals("0", text(row(grid, R.id.text_title, "Document"), R.id.text_value));
        // The Setting tile has no count, so its value view is hidden.
        assertEquals(View.GONE, row(grid, R.id.text_title, "Setting").findViewById(R.id.text_value).getVisibility());

        Intent list = click(home, row(grid, R.id.text_title, "Cards"));
        assertEquals(ListingActivity.class.getName(), list.getComponent().getClassName());
        // The Cards tile opens the listing with the category passed as the type extra.
        assertEquals(CategoryType.Cards, list.getSerializableExtra("type"));
        assertEquals(SettingActivity.class.getName(),
                click(home, row(grid, R.id.text_title, "Setting")).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(),
                click(home, row(grid, R.id.text_title, "About")).getComponent().getClassName());
        // Rate App starts ACTION_VIEW on the market details URI for this package.
        Intent rate = click(home, row(grid, R.id.text_title, "Rate App"));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        shadowOf(home).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fifthOpeningAsksForRating() {
        // With the open count preset to 3, the next opening shows no dialog and the one after it,
        // the fifth, asks for a rating.
        AppData.save(app, AppData.APP_OPEN_COUNT, 3);
        Robolectric.buildActivity(ClassicHomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        ClassicHomeActivity home = Robolectric.buildActivity(ClassicHomeActivity.class).setup().get();
        // Accepting the rating dialog opens the same market URI as the Rate App tile.
        yes();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void destroyingHomeWithAutoBackupWritesBackup() throws Exception {
        add(CategoryType.Cards, "1", "Visa");
        // Destroying home while auto backup is off starts no service.
        Robolectric.buildActivity(ClassicHomeActivity.class).setup().destroy();
        assertNull(shadowOf(app).getNextStartedService());

        AppData.save(app, AppData.AUTO_BACKUP, true);
        Robolectric.buildActivity(ClassicHomeActivity.class).setup().destroy();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackupService.class.getName(), service.getComponent().getClassName());
        // Runs BackupService's create and start command here, because the shadow only records the
        // started service intent.
        Robolectric.buildService(BackupService.class, service).create().startCommand(0, 1);
        byte[] stored = Files.readAllBytes(app.getFileStreamPath(Constant.fileName).toPath());
        // Waits up to 100 times 50 ms for the backup to reach the stored file's length, so a write
        // that ends after startCommand returns is complete before bytes are compared.
        for (int i = 0; i < 100 && !(backup.exists() && backup.length() == stored.length); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(stored, Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void searchFindsTitlesAcrossCategoriesAndOpensHit() throws Exception {
        add(CategoryType.BankDetails, "1", "Home Savings");
        add(CategoryType.Cards, "2", "savings card");
        add(CategoryType.Document, "3", "Passport");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ed_search)).setText("SAVINGS");
        RecyclerView hits = search.findViewById(R.id.recyclerView);
        assertEquals(2, hits.getAdapter().getItemCount());
        // Called only for its check: row() throws if no hit shows this title.
        row(hits, R.id.txt_title, "savings card");

        // Opening a hit starts the category's detail screen in VIEW mode, with the entry's model
        // as a serializable extra.
        Intent open = click(search, row(hits, R.id.txt_title, "Home Savings"));
        assertEquals(BankDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Mode.VIEW, open.getSerializableExtra(Constant.mode));
        assertEquals("Home Savings", ((BankDetailModel) open.getSerializableExtra(Constant.model)).getTitle());
    }

    @Test
    public void termsShowTheRawText() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.txt_tc).performClick();
        idle();
        // Only the first line of the raw terms resource is compared, as a prefix of the dialog's
        // message.
        String first = new BufferedReader(new InputStreamReader(
                app.getResources().openRawResource(R.raw.terms))).readLine();
        String message = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
        assertFalse(message.isEmpty());
        assertTrue(message.startsWith(first));
    }

    @Test
    public void backupAfterGrantThenRestoreBringsEntriesBack() throws Exception {
        add(CategoryType.Cards, "1", "Visa");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.backup_layout).performClick();
        // Confirming backup leads to a WRITE_EXTERNAL_STORAGE request, and nothing is written
        // before the grant.
        yes();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(backup.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback is invoked by hand with the request's code; only then is the database file
        // copied to the backup path byte for byte.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        File stored = app.getFileStreamPath(Constant.fileName);
        assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(backup.toPath()));

        // Deleting the stored database file leaves restore as the only way the Visa entry can come
        // back.
        assertTrue(stored.delete());
        settings.findViewById(R.id.restore_layout).performClick();
        yes();
        assertTrue(stored.exists());
        assertEquals("Visa", new Database(app).getCategoryList(CategoryType.Cards).getJSONObject(0).getString("title"));
    }

    @Test
    public void autoBackupStaysOffUntilReviewed() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SwitchCompat auto = controller.get().findViewById(R.id.switch_auto_backup);
        auto.performClick();
        idle();
        // Toggling the switch first shows a review dialog fragment and keeps both the switch and
        // AUTO_BACKUP off until the review is accepted.
        CustomAlertDialog review = (CustomAlertDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag("");
        assertNotNull(review);
        assertFalse(auto.isChecked());
        assertFalse(AppData.getBoolean(app, AppData.AUTO_BACKUP));

        ((AlertDialog) review.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppData.getBoolean(app, AppData.AUTO_BACKUP_REVIEW));
        // After accepting and a pause and resume, a second toggle turns the switch and AUTO_BACKUP
        // on with no further review.
        controller.pause().resume();
        auto.performClick();
        assertTrue(auto.isChecked());
        assertTrue(AppData.getBoolean(app, AppData.AUTO_BACKUP));
    }

    @Test
    public void themeConfirmFlipsAndRestartsThroughSplash() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.theme_layout).performClick();
        // Confirming the theme change sets is_classic_theme, finishes settings and restarts
        // through SplashScreen.
        yes();
        assertTrue(AppData.getBoolean(app, AppData.is_classic_theme));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
        // After idling, the splash opens the classic home, matching the flag just set.
        idle();
        assertEquals(ClassicHomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsNameVersionAndFeatures() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.txt_app_name));
        // The version text shown on About; below it, four feature rows must carry these
        // descriptions in this order.
        assertEquals("5.0.0", text(about.getWindow().getDecorView(), R.id.txt_version));
        ListView features = about.findViewById(R.id.listView);
        int[] descs = {R.string.app_intro_no_internet, R.string.app_intro_bank_detail,
                R.string.app_intro_web_accont, R.string.app_intro_keep_copy};
        // getView is called directly with no recycled view, so rows are checked without laying out
        // the list.
        assertEquals(4, features.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(app.getString(descs[i]), text(features.getAdapter().getView(i, null, features), R.id.txt_desc));
        }
    }

    private void add(CategoryType type, String id, String title) throws Exception {
        // A minimal entry with the id, title and pin fields these tests read.
        new Database(app).addData(type, new JSONObject().put("id", id).put("title", title).put("is_pinned", false));
    }

    /** The row of a list whose text view shows the text, scrolled into view. */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls each position into view before looking it up, since the RecyclerView only
            // holds view holders for laid-out rows; the first matching row is returned.
            list.scrollToPosition(i);
            idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (text.equals(text(item, textId))) {
                return item;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // Returns null if the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the latest dialog. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the button's handler, and whatever it posts, runs before the test checks
        // results.
        idle();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
