/*
 * Shows, creates or edits a document entry made of a title and a list of image files, depending on
 * the mode extra. In VIEW and EDIT, onCreate fills the title and file list from the passed model;
 * only NEW and EDIT get the adapter header and the save menu. Images come from a multi-select
 * picker in pickImage and are merged into the shared list in onActivityResult, while
 * onSelectedImageRemove drops them by position. save copies every listed file into internal
 * storage, serializes the model with Gson and writes it to the Document category, replacing the
 * old entry when editing.
 */
package com.fenvotix.personalassistant.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.adapter.DocumentAdapter;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.DocumentModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Mode;
import com.fenvotix.personalassistant.util.SpacesItemDecoration;
import com.fenvotix.personalassistant.util.Utils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This Activity manages Document Details
 */

public class DocumentActivity extends BaseActivity {

    /**
     * Title input: read-only in VIEW mode, and copied to the clipboard on long press.
     */
    EditText                ed_title;
    /**
     * Read once from the intent in onCreate; it decides the layout, the menu and how save stores
     * the entry.
     */
    Mode                    mode;
    RecyclerView            recyclerView;
    DocumentAdapter         adapter;
    DocumentModel           selectedModel;
    /**
     * Files shown in the grid. The list is shared with the adapter and changed by the initial
     * load, by picking and by removing.
     */
    ArrayList<File>         list;
    /**
     * Request code for the multi-select image picker, the only code onActivityResult acts on.
     */
    final int               REQUEST_CODE_PICKER = 1001;
    /**
     * The last set returned by the picker, passed back to it as origin so those images start out
     * selected.
     */
    ArrayList<Image>        images              = new ArrayList<>();
    Context                 mContext;
    /**
     * Request code for the system gallery pick started in openGallery.
     */
    private final int SELECT_PHOTO = 101;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        mContext = this;
        recyclerView = findViewById(R.id.recyclerView);
        // The column count is computed by Utils.calculateNoOfColumns instead of being fixed.
        int mNoOfColumns = Utils.calculateNoOfColumns(getApplicationContext());
        recyclerView.setLayoutManager(new GridLayoutManager(this, mNoOfColumns));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.add_document_toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbar(CategoryType.Document, toolbar, null);
        ed_title = findViewById(R.id.ed_title);
        recyclerView.addItemDecoration(new SpacesItemDecoration(16));
        mode = (Mode) getIntent().getSerializableExtra("mode");
        // VIEW rebuilds File objects from the model's stored paths, hides the adapter header and
        // removes the title's key listener so it can't be typed into.
        if (mode == Mode.VIEW) {
            selectedModel = (DocumentModel) getIntent().getSerializableExtra("model");
            list = new ArrayList<>();
            ArrayList<String> filePath = selectedModel.getFilePath();
            for (String path : filePath) {
                list.add(new File(path));
            }
            adapter = new DocumentAdapter(this, list);
            adapter.setHeaderView(false);
            ed_title.setText(selectedModel.getTitle());
            ed_title.setKeyListener(null);
        } else if (mode == Mode.NEW) {
            list = new ArrayList<>();
            adapter = new DocumentAdapter(this, list);
            adapter.setHeaderView(true);
        } else if (mode == Mode.EDIT) {
            selectedModel = (DocumentModel) getIntent().getSerializableExtra("model");
            list = new ArrayList<>();
            ArrayList<String> filePath = selectedModel.getFilePath();
            for (String path : filePath) {
                list.add(new File(path));
            }
            adapter = new DocumentAdapter(this, list);
            adapter.setHeaderView(true);
            ed_title.setText(selectedModel.getTitle());
            ed_title.setSelection(selectedModel.getTitle().length());
        }

        // A long press copies the trimmed title when it isn't blank. Returning false leaves the
        // event unconsumed, so the field's own long-press handling still runs.
        ed_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                String data = ed_title.getText().toString().trim();
                if (data.isEmpty()) {
                    return false;
                }
                copyToClipboard(mContext, data);
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called when the user removes a selected image
     *
     * @param position position of the removed image
     */
    public void onSelectedImageRemove(int position) {
        // position indexes into list, which is then handed to the adapter again.
        list.remove(position);
        adapter.setDataChange(list);
    }

    /**
     * This method opens gallery to pick Images
     */
    public void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // In VIEW mode no save action is offered.
        if (mode != Mode.VIEW)
            getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method stores Document Details in local database
     */
    public void save() {
        hideKeyboard();
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A blank title stops here with a snackbar; the progress dialog is built but never shown.
        if (ed_title.getText().toString().trim().isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
        } else {
            dialog.show();
            DocumentModel model = new DocumentModel();
            // The id is the current time in milliseconds, in EDIT as well, so an edited entry is
            // stored under a new id rather than the deleted one's.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(ed_title.getText().toString().trim());
            ArrayList<String> filePath = new ArrayList<>();
            if (mode == Mode.EDIT) {
                // Only the pinned state is carried over from the old model when editing.
                model.setIs_pinned(selectedModel.is_pinned());
            }
            for (int i = 0; i < list.size(); i++) {
                // Each listed file is copied into internal storage and the returned name is kept;
                // the log line shows that name resolved under getFilesDir.
                String fName = writeFileToInternalStorage(list.get(i).getAbsolutePath());
                Log.e("Path", getFilesDir().getAbsolutePath() + "/" + fName);
                filePath.add(fName);
            }
            model.setFilePath(filePath);
            // Gson turns the model into a JSON string, which is then wrapped in a JSONObject, the
            // form Database.addData takes.
            Gson   gson       = new Gson();
            String jsonObject = gson.toJson(model);
            Log.e("JsonObject", jsonObject);
            try {
                Database database = new Database(this);
                if (mode == Mode.NEW) {
                    // Once added, dismissing the success dialog closes the screen.
                    database.addData(CategoryType.Document, new JSONObject(jsonObject));
                    dialog.hide();
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override public void onDismiss() {
                            finish();
                        }
                    });
                } else if (mode == Mode.EDIT) {
                    // An edit is a delete followed by an add. The add runs only when the delete
                    // reports true; otherwise the progress ends, a snackbar is shown and nothing
                    // is added.
                    boolean status = database.delete(CategoryType.Document, selectedModel.getId());
                    if (status) {
                        database.addData(CategoryType.Document, new JSONObject(jsonObject));
                        dialog.hide();
                        showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                            @Override public void onDismiss() {
                                finish();
                            }
                        });
                    } else {
                        dialog.hide();
                        showSnackBar(getString(R.string.something_went_wrong));
                    }
                }
            } catch (Exception e) {
                // An error while saving is only printed.
                e.printStackTrace();
            }
        }
    }

    public void pickImage() {
        // Multi-select picker limited to 10 images, with folder view and a camera option.
        ImagePicker imagePicker = ImagePicker.create(this)
                .returnAfterFirst(false)
                .folderMode(true) // folder mode
                .folderTitle(getString(R.string.folder)) // folder selection title
                .limit(10) // max images can be selected
                .multi() // multi select mode
                .imageTitle(getString(R.string.tap_to_select)); // image selection title
        // The result comes back to onActivityResult under REQUEST_CODE_PICKER.
        imagePicker.showCamera(true) // show camera
                .imageDirectory(getString(R.string.camera)) // captured image directory name
                .origin(images) // original selected images, used in multi mode
                .start(REQUEST_CODE_PICKER);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result with data is handled; cancels and other request codes
        // are ignored.
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            try {
                for (int i = 0; i < images.size(); i++) {
                    // New picks are added to the current list instead of replacing it, and File
                    // equality compares paths, so a file already listed is skipped. For example, a
                    // list holding a.jpg, picked again with a.jpg and b.jpg, becomes a.jpg, b.jpg.
                    if (!list.contains(new File(images.get(i).getPath()))) {
                        list.add(new File(images.get(i).getPath()));
                    }

                }
                // A fresh adapter with the header shown is attached over the updated list.
                adapter = new DocumentAdapter(this, list);
                adapter.setHeaderView(true);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
