/*
 * Robolectric tests that drive the category list and each entry screen the way a user would, then
 * check what reached the store through Database and what the screens show. A test builds a
 * ListingActivity for one category and follows the Intent it started to build the next screen. The
 * private helpers then type, save, answer dialogs and grant permissions. After each click the main
 * looper is idled, so posted work has run before anything is asserted. FakeCalendar is registered
 * under the calendar authority and records inserted rows in a static list, so the warranty tests
 * clear it first.
 */
package com.fenvotix.personalassistant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotix.personalassistant.activity.AudioRecordingActivity;
import com.fenvotix.personalassistant.activity.BankDetailActivity;
import com.fenvotix.personalassistant.activity.CardActivity;
import com.fenvotix.personalassistant.activity.ListingActivity;
import com.fenvotix.personalassistant.activity.WarrantyManager;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Constant;
import com.fenvotix.personalassistant.util.DatePickerFragment;
import com.fenvotix.personalassistant.util.Mode;
import com.fenvotix.personalassistant.util.PlayAudioDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entries through their screens: the category list, bank details, payment cards, warranty with its
 * calendar reminder, recording and playing a saved recording.
 */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {
    /**
     * The test application: every Database, clipboard and permission call goes through it, and the
     * store file sits in its private files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A calendar provider with one calendar; it keeps the events inserted into it. */
    public static class FakeCalendar extends ContentProvider {
        /**
         * Static so the test can read rows inserted by an instance the framework creates; it
         * persists across tests, hence the clear at the start of each warranty test.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Answers every query, whatever its uri or selection, with one calendar of id 3, so
         * pushToCalendar's first-row lookup finds 3.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            cursor.addRow(new Object[]{3L});
            return cursor;
        }

        /**
         * Event rows and reminder rows both land in this one list, so events.size() counts both
         * kinds.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // parseId on this uri yields 42, the calendarId the warranty test expects to see
            // saved.
            return ContentUris.withAppendedId(uri, 42);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void bankDetailAddedFromListIsListedViewedReadOnlyAndCopied() throws Exception {
        ActivityController<ListingActivity> lc = list(CategoryType.BankDetails);
        lc.get().findViewById(R.id.fab).performClick();
        BankDetailActivity add = follow(lc.get(), BankDetailActivity.class, Mode.NEW);
        // Saving with empty fields must leave the screen open and write nothing to the store.
        save(add);
        assertFalse(add.isFinishing());
        assertEquals(0, db(CategoryType.BankDetails).length());
        type(add, R.id.ed_title, "Savings");
        type(add, R.id.ed_acc_no, "12345");
        save(add);
        // The screen is expected to be finishing once the success dialog is confirmed.
        confirm();
        assertTrue(add.isFinishing());

        // Pause then resume is relied on to reload the list from the store so the new entry
        // appears.
        lc.pause().resume();
        assertEquals("Savings", title(lc.get(), 0));
        row(lc.get(), 0).performClick();
        BankDetailActivity view = follow(lc.get(), BankDetailActivity.class, Mode.VIEW);
        EditText acc = view.findViewById(R.id.ed_acc_no);
        assertEquals("12345", acc.getText().toString());
        // In view mode the field has no key listener, so it cannot be edited, and the toolbar
        // offers no save item.
        assertNull(acc.getKeyListener());
        assertNull(((Toolbar) view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save));
        // A long press on the account number puts it on the system clipboard.
        acc.performLongClick();
        assertEquals("12345", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void bankEditReplacesKeepingPinAndDeleteNeedsYes() throws Exception {
        // The seeded entry is pinned; the edit must carry is_pinned over to its replacement.
        seed(CategoryType.BankDetails, "{id:'1',title:'Old',accountHolderName:'',is_pinned:true}");
        ActivityController<ListingActivity> lc = list(CategoryType.BankDetails);
        // Menu item 0 of the long-press menu opens the edit screen.
        longPressMenu(lc.get(), 0, 0);
        BankDetailActivity edit = follow(lc.get(), BankDetailActivity.class, Mode.EDIT);
        assertNotNull(((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save));
        type(edit, R.id.ed_title, "New");
        save(edit);
        confirm();
        JSONArray saved = db(CategoryType.BankDetails);
        // Still one entry, so the edit replaced the old one instead of appending.
        assertEquals(1, saved.length());
        assertEquals("New", saved.getJSONObject(0).getString("title"));
        assertTrue(saved.getJSONObject(0).getBoolean("is_pinned"));

        lc.pause().resume();
        // Item 1 asks about deleting. No leaves the entry in place, and Yes removes it from both
        // the store and the adapter.
        longPressMenu(lc.get(), 0, 1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db(CategoryType.BankDetails).length());
        longPressMenu(lc.get(), 0, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db(CategoryType.BankDetails).length());
        assertEquals(0, ((RecyclerView) lc.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pinMovesEntryFirstAndTypesWithoutScreenHaveNoAdd() throws Exception {
        seed(CategoryType.Cards, "{id:'1',title:'A'}");
        seed(CategoryType.Cards, "{id:'2',title:'B'}");
        ListingActivity first = list(CategoryType.Cards).get();
        // Pinning the second row should place it first the next time the list is built.
        row(first, 1).findViewById(R.id.img_pinned).performClick();
        // A fresh ListingActivity, so the order comes from the store and not from the old adapter.
        ListingActivity again = list(CategoryType.Cards).get();
        assertEquals("B", title(again, 0));
        assertEquals("A", title(again, 1));
        // The pinned entry is stored first with is_pinned set.
        assertTrue(db(CategoryType.Cards).getJSONObject(0).getBoolean("is_pinned"));

        assertEquals(View.VISIBLE, again.findViewById(R.id.fab).getVisibility());
        // PasswordManager entries open no add screen here, so their list hides the add button.
        assertEquals(View.GONE, list(CategoryType.PasswordManager).get().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void unreadableStoreIsKeptAndArrayGoesIntoEmptyStore() throws Exception {
        seed(CategoryType.Cards, "{id:'1',title:'A'}");
        // The file Database writes these entries to.
        File store = app.getFileStreamPath("aaa.txt");
        // Keeps the first half of the bytes, for example 20 of 40, leaving text that no longer
        // parses.
        byte[] half = Arrays.copyOf(Files.readAllBytes(store.toPath()), (int) store.length() / 2);
        Files.write(store.toPath(), half);
        seed(CategoryType.Cards, "{id:'2',title:'B'}");
        // Adding to an unparsable store must leave the file byte for byte as it was instead of
        // overwriting it.
        assertArrayEquals(half, Files.readAllBytes(store.toPath()));

        // With the file gone, addJSonArray must create the store from the given array.
        assertTrue(store.delete());
        new Database(app).addJSonArray(CategoryType.Cards, new JSONArray().put(new JSONObject("{id:'3',title:'C'}")));
        assertEquals("C", db(CategoryType.Cards).getJSONObject(0).getString("title"));
    }

    @Test
    public void cardIsListedItsNumberCopiedAndEditReplaces() throws Exception {
        ActivityController<ListingActivity> lc = list(CategoryType.Cards);
        lc.get().findViewById(R.id.fab).performClick();
        CardActivity add = follow(lc.get(), CardActivity.class, Mode.NEW);
        type(add, R.id.ed_title, "Visa");
        type(add, R.id.ed_card_number, "4111");
        save(add);
        confirm();

        lc.pause().resume();
        assertEquals("Visa", title(lc.get(), 0));
        row(lc.get(), 0).performClick();
        CardActivity view = follow(lc.get(), CardActivity.class, Mode.VIEW);
        // Card numbers are copied on a long press, like account numbers.
        view.findViewById(R.id.ed_card_number).performLongClick();
        assertEquals("4111", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        longPressMenu(lc.get(), 0, 0);
        CardActivity edit = follow(lc.get(), CardActivity.class, Mode.EDIT);
        type(edit, R.id.ed_card_number, "4222");
        save(edit);
        confirm();
        // One stored card, with cardNumber replaced by the edited value.
        JSONArray saved = db(CategoryType.Cards);
        assertEquals(1, saved.length());
        assertEquals("4222", saved.getJSONObject(0).getString("cardNumber"));
    }

    @Test
    public void warrantyDatesAndGrantedReminderWriteCalendarEvent() throws Exception {
        FakeCalendar.events.clear();
        // CalendarContract uris use this authority, so pushToCalendar's queries and inserts reach
        // FakeCalendar.
        Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        ActivityController<ListingActivity> lc = list(CategoryType.WarrantyManager);
        lc.get().findViewById(R.id.fab).performClick();
        WarrantyManager w = follow(lc.get(), WarrantyManager.class, Mode.NEW);
        type(w, R.id.ed_title, "TV");
        // Months are zero-based: (2024, 0, 15) is saved as 15/01/2024, and (2026, 5, 30) as
        // 30/06/2026.
        pickDate(w, R.id.ed_purchase_date, 2024, 0, 15);
        pickDate(w, R.id.ed_expire_on, 2026, 5, 30);
        ((CheckBox) w.findViewById(R.id.cb_reminder)).performClick();
        // Ticking the reminder asks for both calendar permissions; grant answers that request.
        grant(w, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        save(w);
        confirm();

        JSONObject saved = db(CategoryType.WarrantyManager).getJSONObject(0);
        assertEquals("15/01/2024", saved.getString("purchaseDate"));
        assertEquals("30/06/2026", saved.getString("dueDate"));
        // Exactly one row reached the provider.
        assertEquals(1, FakeCalendar.events.size());
        // The event starts at 00:00 local time on the expiry day.
        assertEquals(new GregorianCalendar(2026, 5, 30).getTimeInMillis(),
                (long) FakeCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        // 42 is the id FakeCalendar returned from its insert.
        assertEquals(42, saved.getLong("calendarId"));
    }

    @Test
    public void warrantyEditShowsFieldsKeepsPinAndReplacesWithReminderOnStoredExpiry() throws Exception {
        FakeCalendar.events.clear();
        Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        // Every field is seeded so the edit screen can be checked to show each one.
        seed(CategoryType.WarrantyManager, "{id:'1',title:'Fridge',purchaseDate:'01/02/2023',billAmount:'300',"
                + "hasWarranty:true,dueDate:'01/02/2025',remark:'shop',is_pinned:true}");
        ActivityController<ListingActivity> lc = list(CategoryType.WarrantyManager);
        longPressMenu(lc.get(), 0, 0);
        WarrantyManager w = follow(lc.get(), WarrantyManager.class, Mode.EDIT);
        // The five text fields are compared at once, joined with |.
        assertEquals("Fridge|01/02/2023|300|01/02/2025|shop", text(w, R.id.ed_title) + "|"
                + text(w, R.id.ed_purchase_date) + "|" + text(w, R.id.ed_amount) + "|"
                + text(w, R.id.ed_expire_on) + "|" + text(w, R.id.ed_remark));
        assertTrue(((CheckBox) w.findViewById(R.id.cb_warranty)).isChecked());
        type(w, R.id.ed_title, "Fridge 2");
        ((CheckBox) w.findViewById(R.id.cb_reminder)).performClick();
        // The expiry date is not picked again, so the reminder must come from the stored dueDate.
        grant(w, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        save(w);
        confirm();
        // GregorianCalendar(2025, 1, 1) is 1 February 2025 at local midnight, the stored
        // "01/02/2025" read as dd/MM/yyyy.
        assertEquals(new GregorianCalendar(2025, 1, 1).getTimeInMillis(),
                (long) FakeCalendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        JSONArray saved = db(CategoryType.WarrantyManager);
        assertEquals(1, saved.length());
        assertEquals("Fridge 2", saved.getJSONObject(0).getString("title"));
        assertEquals("01/02/2025", saved.getJSONObject(0).getString("dueDate"));
        assertTrue(saved.getJSONObject(0).getBoolean("is_pinned"));
    }

    @Test
    public void recordingStartsAfterGrantStopsAndIsSavedUnderTitle() throws Exception {
        ActivityController<ListingActivity> lc = list(CategoryType.RecordingManager);
        lc.get().findViewById(R.id.fab).performClick();
        AudioRecordingActivity rec = follow(lc.get(), AudioRecordingActivity.class, Mode.NEW);
        // The first tap only asks for permissions; recording is expected to start once they are
        // granted.
        rec.findViewById(R.id.stop_layout).performClick();
        grant(rec, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Recording Started", ShadowToast.getTextOfLatestToast());
        // isRecording and audioPath are private, so they are read through reflection.
        assertTrue(field(rec, "isRecording", Boolean.class));
        rec.findViewById(R.id.stop_layout).performClick();
        assertFalse(field(rec, "isRecording", Boolean.class));

        File audio = field(rec, "audioPath", File.class);
        audio.getParentFile().mkdirs();
        // createNewFile returns true only if nothing existed at audioPath; an empty file is made
        // there before saving.
        assertTrue(audio.createNewFile());
        rec.findViewById(R.id.txt_done).performClick();
        // Done opens a dialog asking for a title, typed into the first EditText found in it.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(ask.getWindow().getDecorView()).setText("Memo");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog click run, so the success dialog exists before
        // confirm looks it up.
        idle();
        confirm();
        JSONObject saved = db(CategoryType.RecordingManager).getJSONObject(0);
        assertEquals("Memo", saved.getString("title"));
        assertEquals(audio.getAbsolutePath(), saved.getString("path"));
    }

    @Test
    public void closingTheScreenWhileRecordingStopsTheRecorder() throws Exception {
        // Built directly in new mode, without going through the list.
        ActivityController<AudioRecordingActivity> rc = Robolectric.buildActivity(AudioRecordingActivity.class,
                new Intent(app, AudioRecordingActivity.class).putExtra("mode", Mode.NEW)).setup();
        AudioRecordingActivity rec = rc.get();
        rec.findViewById(R.id.stop_layout).performClick();
        grant(rec, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File audio = field(rec, "audioPath", File.class);
        audio.getParentFile().mkdirs();
        assertTrue(audio.createNewFile());
        // Back while recording asks a question; answering No is expected to finish the screen.
        rec.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rec.isFinishing());
        // Taking the lifecycle through destroy must stop the recorder, shown by the flag and the
        // toast.
        rc.pause().stop().destroy();
        assertFalse(field(rec, "isRecording", Boolean.class));
        assertEquals("Recording stopped.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedRecordingOpensPlayerThatPlaysIt() throws Exception {
        String path = new File(app.getFilesDir(), "memo.mp3").getAbsolutePath();
        // Registers the path with the shadow media player as 3000 ms long with no preparation
        // delay, so 3000 / 1000 shows as "3 sec".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Built with put calls, so the file path needs no escaping inside a JSON literal.
        seed(CategoryType.RecordingManager, new JSONObject().put("id", "1").put("title", "Memo")
                .put("path", path).toString());
        ListingActivity list = list(CategoryType.RecordingManager).get();
        row(list, 0).performClick();
        // Lets the fragment transaction run so the player fragment is added before it is looked
        // up.
        idle();
        PlayAudioDialogFragment player = find(list, PlayAudioDialogFragment.class);
        // The player receives the recording's path under Constant.DATA.
        assertEquals(path, player.getArguments().getString(Constant.DATA));
        player.getView().findViewById(R.id.btn_Play).performClick();
        assertEquals("3 sec", ((TextView) player.getView().findViewById(R.id.time_end)).getText().toString());
    }

    private ActivityController<ListingActivity> list(CategoryType type) {
        // The category travels in the "type" extra; setup takes the activity through create, start
        // and resume.
        Intent intent = new Intent(app, ListingActivity.class).putExtra("type", type);
        ActivityController<ListingActivity> controller = Robolectric.buildActivity(ListingActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The screen that `from` started, checked for its class and mode, then built. */
    private <T extends Activity> T follow(Activity from, Class<T> screen, Mode mode) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getSerializableExtra("mode"));
        // The screen is built from that same Intent, so it receives the extras the list put in.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private View row(ListingActivity list, int position) {
        // Idle first so rows are laid out; findViewHolderForAdapterPosition returns null for a row
        // not laid out, and itemView would then throw.
        idle();
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(ListingActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_title)).getText().toString();
    }

    /** Long press on a row, then the menu's item (0 edit, 1 delete). */
    private void longPressMenu(ListingActivity list, int position, int item) {
        row(list, position).performLongClick();
        // The long press opens a list dialog; clickOnItem picks an entry by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * Acts on whichever dialog was shown last, so it must directly follow the action that opened
     * the dialog.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void save(Activity activity) {
        // Calls the menu handler directly with a RoboMenuItem whose id is save, without opening
        // the toolbar menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        idle();
    }

    /** Clicks the success dialog's confirm button. */
    private void confirm() {
        // The id comes from the SweetAlert library's resources, because that library builds the
        // success dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    /** Checks that exactly these permissions were asked for, grants them and hands the result back. */
    private void grant(Activity activity, String... perms) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Compared as sets, so the order of the request does not matter.
        assertEquals(new HashSet<>(Arrays.asList(perms)), new HashSet<>(Arrays.asList(request.requestedPermissions)));
        // Granting on the shadow application makes later permission checks pass.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        idle();
    }

    private void pickDate(AppCompatActivity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        idle();
        // The picker is the dialog held by the DatePickerFragment; updateDate takes a zero-based
        // month.
        DatePickerDialog dialog = (DatePickerDialog) find(activity, DatePickerFragment.class).getDialog();
        dialog.updateDate(year, month, day);
        // The positive button makes the dialog call onDateSet with the updated date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private <T extends Fragment> T find(AppCompatActivity activity, Class<T> type) {
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last match in the manager's list, so a later fragment of the same type
            // wins.
            if (type.isInstance(fragment)) found = type.cast(fragment);
        }
        // Fails the test when no fragment of that type is attached.
        assertNotNull(found);
        return found;
    }

    private EditText findEditText(View view) {
        // Depth-first search that returns the first EditText reached, or null when there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // Field.get wraps primitives, so a boolean field comes back as Boolean, which is why
        // callers pass Boolean.class.
        return type.cast(field.get(owner));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void seed(CategoryType type, String json) throws Exception {
        // Writes straight through a new Database on the test app, without any screen.
        new Database(app).addData(type, new JSONObject(json));
    }

    private JSONArray db(CategoryType type) {
        return new Database(app).getCategoryList(type);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment transactions and dialog work,
        // before the next step checks their result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
