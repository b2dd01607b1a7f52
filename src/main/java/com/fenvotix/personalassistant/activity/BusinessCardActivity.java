/*
 * Lets the user create, edit or view a business card entry made of a title and optional front and
 * rear photos. onCreate reads the mode, and for VIEW or EDIT a serialized model, from the
 * launching intent and fills the form. onResume wires clicks that open the image picker or show a
 * preview full screen. Each picked image passes through onActivityResult twice: first as the
 * picker result, which stores its path in selectedModel and starts the cropper, then as the crop
 * result, which replaces that path with the cropped file. save builds a new model from the form
 * and those paths and stores it as JSON through Database.
 */
package com.fenvotix.personalassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvotix.personalassistant.MyApplication;
import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.BusinessCardModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Mode;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class BusinessCardActivity extends BaseActivity {
    EditText ed_title;
    ImageView front_preview, rear_preview;
    ImageView img_front, img_rear;
    Mode mode;
    Context context;
    BusinessCardModel selectedModel;
    /**
     * Request codes handed to the image picker; onActivityResult compares requestCode with them to
     * tell which side was picked.
     */
    final int FRONT = 101, REAR = 102;

    final int FRONT_CROP = 101;

    ArrayList<Image> images = new ArrayList<Image>();
    /**
     * The cropper returns one request code for both sides, so this flag, set when a picker result
     * arrives, is what tells the later crop result whether it belongs to the front or the rear.
     */
    boolean isFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.add_business_card_toolbar);
        setToolbar(CategoryType.BusinessCard, toolbar, null);
        ed_title = findViewById(R.id.ed_title);
        img_front = findViewById(R.id.img_front);
        img_rear = findViewById(R.id.img_rear);
        front_preview = findViewById(R.id.front_preview);
        rear_preview = findViewById(R.id.rear_preview);
        mode = (Mode) getIntent().getSerializableExtra("mode");
        if (mode == Mode.NEW) {
            // A new entry starts with an empty model that only collects picked image paths until
            // save reads them.
            selectedModel = new BusinessCardModel();
        } else if (mode == Mode.VIEW || mode == Mode.EDIT) {
            selectedModel = (BusinessCardModel) getIntent().getSerializableExtra("model");
            ed_title.setText(selectedModel.getTitle());
            if (selectedModel.getFrontPath() != null && !selectedModel.getFrontPath().isEmpty()) {
                ImageLoader.getInstance().displayImage("file:///" + selectedModel.getFrontPath(), front_preview, MyApplication.options);
            } else {
                front_preview.setVisibility(View.GONE);
            }
            if (selectedModel.getRearPath() != null && !selectedModel.getRearPath().isEmpty()) {
                ImageLoader.getInstance().displayImage("file:///" + selectedModel.getRearPath(), rear_preview, MyApplication.options);
            } else {
                rear_preview.setVisibility(View.GONE);
            }
            // VIEW makes the title read-only by dropping its key listener and hides both pick
            // buttons, leaving only the full-screen previews as actions.
            if (mode == Mode.VIEW) {
                ed_title.setKeyListener(null);
                img_front.setVisibility(View.GONE);
                img_rear.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set in onResume, so they are set again each time the picker or cropper
        // returns; each call replaces the previous listener on that view.
        img_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(FRONT);
            }
        });

        img_rear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(REAR);
            }
        });

        // Reads the front path at click time, so after a crop it shows the cropped file;
        // FullImageView gets a one-element list and an empty title.
        front_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> list = new ArrayList<>();
                list.add(selectedModel.getFrontPath());
                Intent intent = new Intent(context, FullImageView.class);
                intent.putExtra("images", list);
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
        });
        // Same as the front preview, using whatever rear path selectedModel holds when tapped.
        rear_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> list = new ArrayList<>();
                list.add(selectedModel.getRearPath());
                Intent intent = new Intent(context, FullImageView.class);
                intent.putExtra("images", list);
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
        });
    }

    /**
     * The request code is passed straight through so onActivityResult can route the result; images
     * is reset first so the picker opens with nothing preselected, and limit(1) with single()
     * means at most one image comes back.
     */
    public void pickImage(int REQUEST_CODE_PICKER) {
        images = new ArrayList<Image>();
        ImagePicker imagePicker = ImagePicker.create(this)
                .returnAfterFirst(false) // set whether pick or camera action should return immediate result or not
                .folderMode(true) // set folder mode
                .folderTitle(getString(R.string.folder)) // folder selection title
                .limit(1) // max images can be selected
                .single() // single mode
                .returnAfterFirst(true) // set whether pick action or camera action should return immediate result or not
                .imageTitle(getString(R.string.tap_to_select));
        imagePicker.showCamera(true) // show camera or not
                .imageDirectory(getString(R.string.camera)) // directory name for captured image
                .origin(images) // original selected images
                .start(REQUEST_CODE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker result for the rear: the uncropped image is shown and stored at once, then the
        // cropper is started on that same file; isFront is cleared so the crop result updates the
        // rear.
        if (requestCode == REAR && resultCode == RESULT_OK && data != null) {
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            ImageLoader.getInstance().displayImage("file:///" + images.get(0).getPath(), rear_preview, MyApplication.options);
            selectedModel.setRearPath(images.get(0).getPath());
            CropImage.activity(Uri.fromFile(new File(selectedModel.getRearPath()))).start(this);
            isFront = false;
        } else if ((requestCode == FRONT) && resultCode == RESULT_OK && data != null) {
            images = (ArrayList<Image>) ImagePicker.getImages(data);
            ImageLoader.getInstance().displayImage("file:///" + images.get(0).getPath(), front_preview, MyApplication.options);
            selectedModel.setFrontPath(images.get(0).getPath());
            isFront = true;
            CropImage.activity(Uri.fromFile(new File(selectedModel.getFrontPath()))).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (isFront) {
                    selectedModel.setFrontPath(resultUri.getPath());
                    ImageLoader.getInstance().displayImage(resultUri.toString(), front_preview, MyApplication.options);
                    front_preview.setVisibility(View.VISIBLE);
                } else {
                    selectedModel.setRearPath(resultUri.getPath());
                    ImageLoader.getInstance().displayImage(resultUri.toString(), rear_preview, MyApplication.options);
                    rear_preview.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item exists only outside VIEW, so save can run only in NEW and EDIT.
        if (mode != Mode.VIEW) {
            getMenuInflater().inflate(R.menu.save_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes without saving, so picked or cropped images not yet saved are
            // dropped.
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
        // Only the title is required; a blank or whitespace-only title shows a message and stores
        // nothing.
        if (ed_title.getText().toString().trim().isEmpty()) {
            showSnackBar(getString(R.string.empty_field));
        } else {
            BusinessCardModel model = new BusinessCardModel();
            // The id comes from the current time in milliseconds even in EDIT, so an edited entry
            // is stored under a new id after the old one is deleted.
            model.setId(String.valueOf(System.currentTimeMillis()));
            model.setTitle(ed_title.getText().toString().trim());
            // Each non-empty path is handed to writeFileToInternalStorage, and the name it
            // returns, not the picked path, is what goes into the saved model.
            if (selectedModel.getFrontPath() != null && !selectedModel.getFrontPath().isEmpty()) {
                String fName = writeFileToInternalStorage(selectedModel.getFrontPath());
                Log.e("Path", getFilesDir().getAbsolutePath() + "/" + fName);
                model.setFrontPath(fName);
            }
            if (selectedModel.getRearPath() != null && !selectedModel.getRearPath().isEmpty()) {
                String fName = writeFileToInternalStorage(selectedModel.getRearPath());
                Log.e("Path", getFilesDir().getAbsolutePath() + "/" + fName);
                model.setRearPath(fName);
            }
            if (mode == Mode.EDIT) {
                // In EDIT only the pinned flag is carried over from the old entry; every other
                // value comes from the form and the current paths.
                model.setIs_pinned(selectedModel.is_pinned());
            }
            Gson gson = new Gson();
            // Gson output is parsed into a JSONObject because that is the type Database.addData
            // accepts.
            String mainObject = gson.toJson(model);
            try {
                Database database = new Database(this);
                if (mode == Mode.NEW) {
                    database.addData(CategoryType.BusinessCard, new JSONObject(mainObject));
                    showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                } else if (mode == Mode.EDIT) {
                    // EDIT is done as delete-then-add; the return value of delete is not checked
                    // here, so the add runs either way.
                    database.delete(CategoryType.BusinessCard, selectedModel.getId());
                    database.addData(CategoryType.BusinessCard, new JSONObject(mainObject));
                    showDefaultDialog(getString(R.string.entry_updated_successfully), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure is only printed; no dialog appears and the activity stays open.
                e.printStackTrace();
            }
        }
    }
}
