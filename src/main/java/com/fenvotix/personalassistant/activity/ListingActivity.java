/*
 * Shows the stored entries of one category in a list, and adds a button that opens the category's
 * add screen in Mode.NEW when the category has one. The list is rebuilt from a new Database read
 * on every onResume. A delete reloads the list again once the user confirms it. PDF export starts
 * in askPermission, which keeps the entry in pendingExport. It exports at once when write-storage
 * access is already held; otherwise it asks through EasyPermissions, and the grant callback
 * exports the kept entry only when the request code is RC_WRITE_EXTERNAL.
 */
package com.fenvotix.personalassistant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.adapter.ListingAdapter;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.DocumentModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.ConfirmCallback;
import com.fenvotix.personalassistant.util.Constant;
import com.fenvotix.personalassistant.util.Mode;
import com.fenvotix.personalassistant.util.Utils;
import com.google.gson.Gson;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists the entries of one category (the "type" extra). ListingAdapter calls back into
 * onItemClick, onItemDelete and askPermission.
 */
public class ListingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    RecyclerView recyclerView;
    FloatingActionButton fab;
    CategoryType type;
    Context mContext;
    /**
     * The document waiting for the storage permission before it is exported as PDF.
     */
    JSONObject pendingExport;
    /**
     * Request code passed to requestPermissions and checked in onPermissionsGranted, so a grant
     * for any other request does not start an export.
     */
    final int RC_WRITE_EXTERNAL = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        mContext = this;
        // Read before getCategoryTitle and getAddScreen, which both switch on it. If the extra is
        // missing, type is null and a switch on a null enum throws a NullPointerException.
        type = (CategoryType) getIntent().getSerializableExtra("type");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getCategoryTitle(type));
        setToolbar(type, toolbar, null);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fab = findViewById(R.id.fab);
        // Final so that the click listener below can use it.
        final Class<?> addScreen = getAddScreen(type);
        // Types without a screen of their own only show what is stored.
        if (addScreen == null) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, addScreen);
                    intent.putExtra("mode", Mode.NEW);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Reloaded on every return, so entries added, edited or deleted elsewhere show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    private void loadList() {
        // A new adapter is built on each call instead of the old one being updated, so the rows
        // always come from a fresh read of the category.
        ListingAdapter adapter = new ListingAdapter(new Database(this).getCategoryList(type), this, type);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Gives the toolbar title for a type, for example Cards becomes "Cards". A type not listed
     * here falls back to its toString().
     */
    private String getCategoryTitle(CategoryType type) {
        switch (type) {
            case Document:
                return "Documents";
            case Cards:
                return "Cards";
            case PasswordManager:
                return "Passwords";
            case BankDetails:
                return "Bank Details";
            case SecretNotes:
                return "Notes";
            case BusinessCard:
                return "Business Cards";
            case FileManager:
                return "Files";
            case RecordingManager:
                return "Recordings";
            case InsuraceManager:
                return "Insurance";
            case WarrantyManager:
                return "Warranty/Bill";
            default:
                return type.toString();
        }
    }

    /**
     * The screen that adds an entry of this type, or null when the type has none.
     */
    private Class<?> getAddScreen(CategoryType type) {
        // PasswordManager, SecretNotes, InsuraceManager and any type not listed reach the default
        // and return null, and onCreate then hides the add button.
        switch (type) {
            case Document:
                return DocumentActivity.class;
            case Cards:
                return CardActivity.class;
            case BankDetails:
                return BankDetailActivity.class;
            case BusinessCard:
                return BusinessCardActivity.class;
            case FileManager:
                return FileManagerActivity.class;
            case RecordingManager:
                return AudioRecordingActivity.class;
            case WarrantyManager:
                return WarrantyManager.class;
            default:
                return null;
        }
    }

    /**
     * Passes the entry and the mode that the adapter chose straight to openEntry, which picks the
     * screen that shows it.
     */
    public void onItemClick(JSONObject object, CategoryType type, Mode mode) {
        openEntry(object, type, mode);
    }

    /**
     * Nothing changes until the user answers yes. The entry is then removed by its "id" field and
     * the list is read again, so the row disappears.
     */
    public void onItemDelete(final JSONObject object, final CategoryType type) {
        Utils.showConfirmDialog(mContext, "Are you sure you want to delete?", new ConfirmCallback() {
            @Override
            public void yesClicked() {
                new Database(mContext).delete(type, object.optString("id"));
                loadList();
            }

            @Override
            public void noClicked() {

            }
        });
    }

    /**
     * Export as PDF: runs at once when the storage permission is held, otherwise after
     * onPermissionsGranted.
     */
    public void askPermission(JSONObject object, CategoryType type) {
        // Stored before the permission check so that onPermissionsGranted can find the entry after
        // the user answers the request.
        pendingExport = object;
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            exportPdf(object);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.external_storage_permission),
                    RC_WRITE_EXTERNAL, perms);
        }
    }

    /**
     * Writes the document's images, one a page and scaled to fit it, to
     * Constant.external_path/<title>.pdf.
     */
    private void exportPdf(JSONObject object) {
        // Gson maps the entry's JSON onto DocumentModel, which supplies the title and the list of
        // image names.
        DocumentModel model = new Gson().fromJson(object.toString(), DocumentModel.class);
        // The file is named after the title, so two entries with the same title write to the same
        // file. The later export replaces the earlier one, because FileOutputStream truncates an
        // existing file.
        File pdfFile = new File(Constant.external_path, model.getTitle() + ".pdf");
        Document document = new Document();
        try {
            // The folder is created before the writer opens its stream, since FileOutputStream
            // fails when the parent directory is missing.
            if (!Constant.external_path.exists())
                Constant.external_path.mkdirs();
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            // This is the usable box inside the margins. For example, a 595 by 842 page with 36 on
            // each side leaves 523 by 770.
            float width = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
            float height = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();
            // Stored names are relative to getFilesDir().
            for (String name : model.getFilePath()) {
                Image image = Image.getInstance(new File(getFilesDir(), name).getAbsolutePath());
                // scaleToFit keeps the aspect ratio, so a 1046 by 770 image in a 523 by 770 box
                // becomes 523 by 385.
                image.scaleToFit(width, height);
                document.add(image);
                // A new page is started after each image, so the next image never shares a page
                // with this one.
                document.newPage();
            }
            document.close();
            toast("PDF saved to " + pdfFile.getAbsolutePath());
        } catch (Exception e) {
            // Any failure ends the export, including a missing image file, a folder that cannot be
            // written or a name Image cannot read. The failure shows up only as this stack trace
            // and the toast.
            e.printStackTrace();
            toast("Failed to export PDF.");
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
        // pendingExport stays null until askPermission has run at least once.
        if (requestCode == RC_WRITE_EXTERNAL && pendingExport != null) {
            exportPdf(pendingExport);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denied request shows the same toast. The waiting entry stays in pendingExport.
        toast("Permission denied");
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
