/*
 * Drives the document, business card, file manager and listing screens under Robolectric with
 * native graphics. Each test checks what a save writes to the Database and the app's files folder,
 * and what each screen shows or starts afterward. Screens are built with the mode or type extra
 * they read. Picker, crop and permission results are fed back through the activity shadow. The
 * main looper runs before views are read, because adapters, dialogs and image loading post their
 * work there. Test images are solid 8 by 8 PNGs, so any pixel read back identifies which file a
 * view shows.
 */
package com.fenvotix.personalassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotix.personalassistant.activity.BusinessCardActivity;
import com.fenvotix.personalassistant.activity.DocumentActivity;
import com.fenvotix.personalassistant.activity.FileManagerActivity;
import com.fenvotix.personalassistant.activity.FullImageView;
import com.fenvotix.personalassistant.activity.ListingActivity;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.DocumentModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Constant;
import com.fenvotix.personalassistant.util.Mode;
import com.lowagie.text.pdf.PdfReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Jobs 6-9 through the screens: documents with picked images, Export as PDF, business cards with
 * front and rear images, and the file manager. Native graphics so that images are real PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilesTest {
    /**
     * Shared by every test as the context for Database, folders, permissions and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps its roots in a static cache, which would point into an earlier test's folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reading the private static field by reflection and emptying its map makes the next
        // FileProvider lookup rebuild its roots from this test's application folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void documentPicksRemovesSavesViewsAndOpensFullImage() throws Exception {
        DocumentActivity doc = open(DocumentActivity.class, Mode.NEW);
        // In NEW mode position 0 is the add cell; tapping its image starts the content picker with
        // the request code checked below.
        cell(doc, 0).findViewById(R.id.imageView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(doc).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File a = png(app.getCacheDir(), "a.png", Color.RED);
        File b = png(app.getCacheDir(), "b.png", Color.BLUE);
        // Two URIs in one ClipData make a multi-select result; the adapter count going from 1 to 3
        // shows one cell is added per item, beside the add cell.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(doc).receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertEquals(3, adapter(doc).getItemCount());
        // Position 1 holds a.png, the first pick, so cancelling it leaves only b.png to be saved.
        cell(doc, 1).findViewById(R.id.img_cancel).performClick();
        assertEquals(2, adapter(doc).getItemCount());
        ((EditText) doc.findViewById(R.id.ed_title)).setText("Passport");
        saveAndConfirm(doc);

        // The stored name differs from the picked file's name yet the bytes match, so saving
        // copies each picked file into filesDir under a new name and stores that name relative to
        // the folder.
        String name = stored(CategoryType.Document).getJSONArray("filePath").getString(0);
        assertNotEquals("b.png", name);
        File copy = new File(app.getFilesDir(), name);
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(copy.toPath()));

        DocumentActivity view = openFromList(CategoryType.Document, DocumentActivity.class);
        assertEquals(1, adapter(view).getItemCount());
        ImageView thumb = cell(view, 0).findViewById(R.id.imageView);
        // Blue is b.png's colour, so the thumbnail shows the surviving copy; awaitPixel polls
        // because the image is not yet set when the cell is bound.
        assertEquals(Color.BLUE, awaitPixel(thumb));
        thumb.performClick();
        Intent full = shadowOf(view).getNextStartedActivity();
        // The full-screen intent carries absolute paths of the stored copies, not the relative
        // names kept in the entry.
        assertEquals(Collections.singletonList(copy.getAbsolutePath()), full.getSerializableExtra("images"));
        // Building FullImageView from the exact started intent checks that the receiving screen
        // reads the same images extra.
        FullImageView pager = Robolectric.buildActivity(FullImageView.class, full).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        assertEquals(1, viewPager.getAdapter().getCount());
        assertEquals(Color.BLUE, awaitPixel((ImageView) viewPager.findViewById(R.id.img_cover)));
    }

    @Test
    public void exportAsPdfAfterGrantWritesOnePagePerImage() throws Exception {
        // The images go straight into filesDir because entries store names relative to that
        // folder.
        png(app.getFilesDir(), "p1.png", Color.RED);
        png(app.getFilesDir(), "p2.png", Color.GREEN);
        new Database(app).addData(CategoryType.Document,
                new JSONObject("{id:'1',title:'Trip',filePath:['p1.png','p2.png'],is_pinned:false}"));
        ListingActivity list = list(CategoryType.Document);
        // Long-pressing a listing row opens an item dialog; item 2 is the export choice, and
        // idling lets the screen request WRITE_EXTERNAL_STORAGE before grant() reads that request.
        cell(list, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        grant(list, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The PDF is named after the title and written to Constant.external_path; two stored
        // images give two pages.
        assertEquals(2, new PdfReader(new File(Constant.external_path, "Trip.pdf").getPath()).getNumberOfPages());
    }

    @Test
    public void businessCardFrontRearCropViewAndEditKeepsPin() throws Exception {
        BusinessCardActivity card = open(BusinessCardActivity.class, Mode.NEW);
        File front = png(app.getCacheDir(), "front.png", Color.RED);
        card.findViewById(R.id.img_front).performClick();
        // Request code 101 belongs to the front pick; with no crop activity registered yet, the
        // screen keeps the picked image as it is.
        pickResult(card, 101, front);
        assertNull("no cropper, no crop request", shadowOf(card).getNextStartedActivityForResult());

        // Registers a fake activity with a CROP filter for image data, so that intent resolution
        // finds a cropper for the rear pick.
        ComponentName cropper = new ComponentName("crop.app", "crop.app.Crop");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(cropper, filter);
        card.findViewById(R.id.img_rear).performClick();
        pickResult(card, 102, png(app.getCacheDir(), "rear.png", Color.GREEN));
        ShadowActivity.IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
        // With a cropper present, the rear pick is followed by a crop request with code 203
        // instead of being used directly.
        assertEquals(203, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Both the source and the output URIs must come from the app's own FileProvider authority,
        // so the cropping app can reach files in private folders.
        for (Uri uri : new Uri[]{crop.intent.getData(), out}) {
            assertEquals("content://" + app.getPackageName() + ".fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        }
        // Grant flags apply to URIs in the data and the ClipData, so putting the output URI in
        // ClipData lets the cropper write to it, not only read the source.
        assertEquals(out, crop.intent.getClipData().getItemAt(0).getUri());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, crop.intent.getFlags()
                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Plays the cropper by writing a blue PNG into the cache folder under the output URI's
        // last segment, so the output URI has to point at a file of that name in the cache root.
        File cropped = png(app.getCacheDir(), out.getLastPathSegment(), Color.BLUE);
        // An empty result intent is enough: the rear copy below matches the cropped file, so the
        // screen reads its own output file, not the returned data.
        shadowOf(card).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ((EditText) card.findViewById(R.id.ed_title)).setText("Acme");
        saveAndConfirm(card);

        JSONObject entry = stored(CategoryType.BusinessCard);
        File frontCopy = new File(app.getFilesDir(), entry.getString("frontPath"));
        File rearCopy = new File(app.getFilesDir(), entry.getString("rearPath"));
        assertArrayEquals(Files.readAllBytes(front.toPath()), Files.readAllBytes(frontCopy.toPath()));
        // The front copy equals the uncropped pick and the rear copy equals the cropped file,
        // showing which source each side saves.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(rearCopy.toPath()));

        ListingActivity list = list(CategoryType.BusinessCard);
        // Pins the card from the listing before opening it, so the later edit can be checked for
        // keeping is_pinned.
        cell(list, 0).findViewById(R.id.img_pinned).performClick();
        cell(list, 0).performClick();
        BusinessCardActivity view = follow(list, BusinessCardActivity.class);
        assertEquals(Color.RED, awaitPixel((ImageView) view.findViewById(R.id.front_preview)));
        assertEquals(Color.BLUE, awaitPixel((ImageView) view.findViewById(R.id.rear_preview)));
        // In view mode the front and rear pick buttons are hidden while the previews show the
        // saved images.
        assertEquals(View.GONE, view.findViewById(R.id.img_front).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.img_rear).getVisibility());

        cell(list, 0).performLongClick();
        // Item 0 of the long-press dialog starts the card screen for editing; follow() builds it
        // from that intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        saveAndConfirm(follow(list, BusinessCardActivity.class));
        JSONArray cards = new Database(app).getCategoryList(CategoryType.BusinessCard);
        // Editing replaces the entry in place: still one card, the pin set from the listing
        // survives, and the title is kept.
        assertEquals(1, cards.length());
        assertTrue(cards.getJSONObject(0).getBoolean("is_pinned"));
        assertEquals("Acme", cards.getJSONObject(0).getString("title"));
    }

    @Test
    public void fileManagerAddsOnceShowsIconsSavesAndOpensPdf() throws Exception {
        FileManagerActivity fm = open(FileManagerActivity.class, Mode.NEW);
        // The file manager asks for READ_EXTERNAL_STORAGE when the add cell is tapped; the picker
        // intent is read after grant() answers that request.
        cell(fm, 0).findViewById(R.id.imageView).performClick();
        grant(fm, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = shadowOf(fm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("*/*", pick.intent.getType());
        File pdf = new File(app.getCacheDir(), "report.pdf");
        // Only PDF header bytes are written; this test checks icons and opening by type, not a
        // parseable file.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        // Two content URIs with the same file name but different paths and contents, served by the
        // shadow content resolver.
        Uri txt = Uri.parse("content://some.provider/docs/notes.txt");
        Uri sameName = Uri.parse("content://some.provider/old/notes.txt");
        shadowOf(app.getContentResolver()).registerInputStream(txt, new ByteArrayInputStream("hello".getBytes()));
        shadowOf(app.getContentResolver()).registerInputStream(sameName, new ByteArrayInputStream("old".getBytes()));
        // The same PDF URI is delivered twice; the count of 4 (add cell plus three files) shows
        // the repeat is dropped while the second notes.txt is kept as a file of its own.
        for (Uri uri : new Uri[]{Uri.fromFile(pdf), txt, Uri.fromFile(pdf), sameName}) {
            shadowOf(fm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        }
        assertEquals(4, adapter(fm).getItemCount());
        // Cells 1 and 2 are the PDF and the text file; each shows a different icon, compared by
        // its top-left pixel.
        assertEquals(0xFFD32F2F, awaitPixel((ImageView) cell(fm, 1).findViewById(R.id.imageView)));
        assertEquals(0xFF757575, awaitPixel((ImageView) cell(fm, 2).findViewById(R.id.imageView)));
        ((EditText) fm.findViewById(R.id.ed_title)).setText("Taxes");
        saveAndConfirm(fm);
        JSONArray names = stored(CategoryType.FileManager).getJSONArray("filePath");
        // Three names are saved in pick order; the two notes.txt copies hold their own contents,
        // so equal file names do not overwrite each other, and the stored name keeps its
        // extension.
        assertEquals(3, names.length());
        assertEquals("hello", new String(Files.readAllBytes(new File(app.getFilesDir(), names.getString(1)).toPath())));
        assertEquals("old", new String(Files.readAllBytes(new File(app.getFilesDir(), names.getString(2)).toPath())));
        assertTrue(names.getString(2).endsWith(".txt"));

        FileManagerActivity view = openFromList(CategoryType.FileManager, FileManagerActivity.class);
        // View mode has no add cell, so position 0 is the PDF; tapping it starts ACTION_VIEW with
        // the PDF MIME type on a FileProvider content URI.
        cell(view, 0).findViewById(R.id.imageView).performClick();
        Intent open = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content", open.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", open.getData().getAuthority());
    }

    @Test
    public void editOfEntryNoLongerStoredEndsTheProgress() throws Exception {
        // An entry whose id was never added to the Database, opened in EDIT mode as if it had
        // been.
        DocumentModel gone = new DocumentModel();
        gone.setId("9");
        gone.setTitle("Gone");
        gone.setFilePath(new ArrayList<String>());
        DocumentActivity edit = Robolectric.buildActivity(DocumentActivity.class, new Intent(app, DocumentActivity.class)
                .putExtra("mode", Mode.EDIT).putExtra("model", gone)).setup().get();
        shadowOf(edit).clickMenuItem(R.id.save);
        // Saving fails with the generic error snackbar, and the progress dialog shown during the
        // save is dismissed rather than left showing.
        assertEquals(app.getString(R.string.something_went_wrong), snackbar(edit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyTitleIsRefused() {
        // An unset title on the document screen and a blank one on the file manager give different
        // messages; no confirmation dialog opens and nothing is stored.
        DocumentActivity doc = open(DocumentActivity.class, Mode.NEW);
        shadowOf(doc).clickMenuItem(R.id.save);
        assertEquals(app.getString(R.string.title_field_is_empty), snackbar(doc));
        FileManagerActivity fm = open(FileManagerActivity.class, Mode.NEW);
        ((EditText) fm.findViewById(R.id.ed_title)).setText("  ");
        shadowOf(fm).clickMenuItem(R.id.save);
        assertEquals(app.getString(R.string.empty_field), snackbar(fm));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, new Database(app).getCategoryList(CategoryType.Document).length());
        assertEquals(0, new Database(app).getCategoryList(CategoryType.FileManager).length());
    }

    /**
     * Runs the screen through its full create-to-resume cycle with the mode extra it reads.
     */
    private <T extends Activity> T open(Class<T> screen, Mode mode) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("mode", mode)).setup().get();
    }

    /**
     * ListingActivity reads the category from the type extra and lists that category's stored
     * entries.
     */
    private ListingActivity list(CategoryType type) {
        return Robolectric.buildActivity(ListingActivity.class,
                new Intent(app, ListingActivity.class).putExtra("type", type)).setup().get();
    }

    private <T extends Activity> T openFromList(CategoryType type, Class<T> screen) {
        ListingActivity list = list(type);
        cell(list, 0).performClick();
        return follow(list, screen);
    }

    /**
     * Asserts that the last started intent targets the given screen, then builds that screen from
     * the same intent so its extras, such as mode and model, reach it.
     */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static RecyclerView.Adapter adapter(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static View cell(Activity activity, int position) {
        // Runs pending main-looper work first so adapter changes are laid out;
        // findViewHolderForAdapterPosition returns null for a position not laid out, which would
        // surface here as a NullPointerException.
        idle();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pickResult(Activity activity, int requestCode, File image) {
        // Checks that the pending request has the expected code, then answers it with a file URI
        // as the picked image.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private void grant(Activity activity, String permission) {
        // Only the first requested permission is checked; the grant is recorded on the shadow
        // application and the callback is invoked by hand with the request's code and 0, which is
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
    }

    private static void saveAndConfirm(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.save);
        // The cast fails if save showed anything other than a SweetAlertDialog; pressing confirm
        // and idling must leave the screen finishing.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private JSONObject stored(CategoryType type) throws Exception {
        JSONArray entries = new Database(app).getCategoryList(type);
        // Exactly one entry must exist in the category, so a save that duplicates or drops an
        // entry fails here.
        assertEquals(1, entries.length());
        return entries.getJSONObject(0);
    }

    private static String snackbar(Activity activity) {
        idle();
        // Returns null when no snackbar was shown, since its text view is then absent from the
        // decor view.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for ImageLoader to show an image and returns its top-left pixel. */
    private static int awaitPixel(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
        // posted image updates run; fail always throws, so the final return never runs.
        for (int i = 0; i < 200; i++) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
            }
            Thread.sleep(25);
        }
        fail("no image shown");
        return 0;
    }

    private static File png(File dir, String name, int color) throws Exception {
        // Creates the folder in case a test writes before the app has made it.
        dir.mkdirs();
        // A solid ARGB bitmap, so every pixel, the top-left one included, equals the given colour;
        // PNG is lossless, so the colour survives the round trip.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper; work posted later from other threads
        // needs another call, as awaitPixel makes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
